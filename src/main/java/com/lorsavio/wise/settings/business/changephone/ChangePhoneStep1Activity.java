/*
 * First step of changing the phone number: the user enters a mobile number, requests an SMS code
 * and submits that code for checking. initLayout, called from onCreate, binds the views, builds a
 * CountDownHelper with a count of 60 on the code button and installs all the listeners. The code
 * button and the next button check the number by the same rules. getCheckCode asks the sms service
 * for a code, and taskCheckCode asks it to validate the entered one, opening
 * ChangePhoneStep2Activity only on a Boolean true reply.
 */
package com.lorsavio.wise.settings.business.changephone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;
import com.lorsavio.libs.wisecommonlib.util.CountDownHelper;
import com.lorsavio.wise.settings.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：更换手机-第一步
 */
public class ChangePhoneStep1Activity extends BaseActivity {


    private ImageView ivUserclear;
    private EditText etUser;
    private TextView tvCode;
    private EditText etCode;
    private QMUIRoundButton tvNext;

    /**
     * Created in initLayout during onCreate; getCheckCode starts it and clears it on error, and
     * onDestroy clears it too.
     */
    CountDownHelper countDownHelper;

    /**
     * Needs no extras; the screen takes all its input from the user.
     */
    public static void appStart(Context context) {
        Intent intent = new Intent(context, ChangePhoneStep1Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wise_set_activity_change_phone_step1);

        // initLayout is overridden below, so this single call runs the base setup and also binds
        // this screen's views and listeners.
        initLayout();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownHelper.clear();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        ivUserclear = findViewById(R.id.iv_userclear);
        etUser = findViewById(R.id.et_user);
        tvCode = findViewById(R.id.tv_code);
        etCode = findViewById(R.id.et_code);
        tvNext = findViewById(R.id.tv_next);

        // Drives tvCode with a count of 60, two label texts, two text colours and two backgrounds.
        countDownHelper = new CountDownHelper(tvCode
                , 60
                , "获取验证码"
                , "重新获取"
                , ContextCompat.getColor(activity, R.color.lorsavio_core_white)
                , ContextCompat.getColor(activity, R.color.lorsavio_core_white)
                , R.drawable.wise_common_shape_corner_theme
                , R.drawable.lorsavio_core_shape_corner_gray
        );

        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed before each check and before sending, so leading or
                // trailing spaces never reach the request.
                if (StringUtil.isEmpty(etUser.getText().toString().trim())) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                    return;
                }

                if (!StringUtil.isMobilPhoneNumber(etUser.getText().toString().trim())) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不符合，请重新输入");
                    return;
                }

                // Focus moves to the code field once the number passes both checks, before the
                // request's result is known.
                etCode.requestFocus();

                getCheckCode(etUser.getText().toString().trim());
            }
        });

        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon becomes INVISIBLE rather than GONE on an empty field, so it keeps its
                // space and the row does not shift.
                boolean Sign = s.length() == 0;
                if (Sign) {
                    ivUserclear.setVisibility(View.INVISIBLE);
                } else {
                    ivUserclear.setVisibility(View.VISIBLE);
                }
            }
        });

        EffectUtil.addClickEffect(ivUserclear);
        ivUserclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUser.requestFocus();
                // Setting empty text fires afterTextChanged above, which hides this icon again.
                etUser.setText("");
            }
        });

        EffectUtil.addClickEffect(tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked again by the same rules as on the code button, because it
                // may have been edited after a code was requested; after that the code only has to
                // be non-empty.
                String phoneString = etUser.getText().toString().trim();
                String codeString = etCode.getText().toString().trim();

                if (StringUtil.isEmpty(phoneString)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                    return;
                }

                if (!StringUtil.isMobilPhoneNumber(phoneString)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不符合，请重新输入");
                    return;
                }

                if (StringUtil.isEmpty(codeString)) {
                    etCode.requestFocus();
                    ToastUtil.toast("验证码不能为空，请输入");
                    return;
                }
                // The code's format is not checked locally; any non-empty value goes to the
                // server.
                hideKeyboard();
                taskCheckCode(phoneString, codeString);
            }
        });
    }

    private void getCheckCode(String mobileNo) {
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        // Body order is the product name, then the mobile number.
        headerMap.put("X-Service-Id", "cas.smsService");

        headerMap.put("X-Service-Method", "getIdentifyingCodeByRegister");

        List<Object> bodyList = new ArrayList<>();
        bodyList.add(ConfigUtil.getProductName());
        bodyList.add(mobileNo);

        CommonPostManager.post(this, headerMap, bodyList, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                // The countdown starts when the request is sent rather than when it succeeds, and
                // onHandleError clears it after a failure.
                countDownHelper.start();
            }

            @Override
            protected void onHandleSuccess(String vo) {
                ToastUtil.toast("已成功发送短信");
            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                countDownHelper.clear();
                showErrorToast(errorCode, errorMsg);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    private void taskCheckCode(final String mobileNo, String code) {
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.smsService");

        headerMap.put("X-Service-Method", "validateCode");

        // Same product name and number as getCheckCode, followed by the entered code.
        List<Object> bodyList = new ArrayList<>();
        bodyList.add(ConfigUtil.getProductName());
        bodyList.add(mobileNo);
        bodyList.add(code);

        CommonPostManager.post(this, headerMap, bodyList, Boolean.class, new BaseObserver<Boolean>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(Boolean isPass) {
                // Boolean.TRUE.equals treats a null reply like false, so it shows the wrong-code
                // toast instead of failing on unboxing.
                if (Boolean.TRUE.equals(isPass)) {
                    // No finish is called, so this screen stays in the back stack under step 2.
                    ChangePhoneStep2Activity.appStart(activity);
                } else {
                    etCode.requestFocus();
                    ToastUtil.toast("验证码错误，请重新输入");
                }
            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                // Request failures pass the server's code and message to showErrorToast, unlike a
                // false reply, which gets the fixed wrong-code toast.
                showErrorToast(errorCode, errorMsg);
            }

            @Override
            protected void onHandleComplete() {
                // Pairs with showLoadingDialog in onHandlePrePare; getCheckCode shows no loading
                // dialog, so its complete handler is empty.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onRefreshView() {

    }
}
