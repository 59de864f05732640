/*
 * Second step of changing the account's phone number: the user types a new number, requests an SMS
 * code for it, then submits the number with the code. initLayout binds the views and wires the
 * handlers. The code button leads to getCheckCode and the next button to taskCheckCode. Both post
 * through CommonPostManager, with headers that pick the remote service and method and a positional
 * parameter list. The shared countDownHelper starts when a code request begins and is cleared when
 * that request fails and again in onDestroy. A successful change opens the login route and posts a
 * LogoutEvent.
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
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.event.LogoutEvent;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;
import com.lorsavio.libs.wisecommonlib.util.CountDownHelper;
import com.lorsavio.wise.settings.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChangePhoneStep2Activity extends BaseActivity {

    /**
     * Created only in initLayout, so onDestroy depends on onCreate having called initLayout.
     */
    CountDownHelper countDownHelper;
    private EditText etCode;
    private TextView tvCode;
    private EditText etUser;
    private ImageView ivUserclear;
    private QMUIRoundButton tvNext;

    /**
     * The Intent carries no extras; this screen needs no input from its caller.
     */
    public static void appStart(Context context) {
        context.startActivity(new Intent(context, ChangePhoneStep2Activity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wise_set_activity_change_phone_step2);
        initLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same clear call the failed code request uses, run again on teardown so the helper
        // bound to tvCode is reset.
        countDownHelper.clear();
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void initLayout() {
        super.initLayout();
        ivUserclear = (ImageView) findViewById(R.id.iv_userclear);
        etUser = (EditText) findViewById(R.id.et_user);
        tvCode = (TextView) findViewById(R.id.tv_code);
        etCode = (EditText) findViewById(R.id.et_code);
        tvNext = (QMUIRoundButton) findViewById(R.id.tv_next);
        // Binds the helper to tvCode with a count of 60, two button labels, two text colours and
        // two backgrounds. getCheckCode starts and clears it.
        countDownHelper = new CountDownHelper(tvCode, 60
                , "获取验证码"
                , "重新获取"
                , ContextCompat.getColor(activity, R.color.lorsavio_core_white)
                , ContextCompat.getColor(activity, R.color.lorsavio_core_white)
                , R.drawable.wise_common_shape_corner_theme
                , R.drawable.lorsavio_core_shape_corner_gray);

        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check runs before the format check so blank input gets its own
                // message. Each read is trimmed, so " 123 " is checked and sent as "123".
                if (StringUtil.isEmpty(etUser.getText().toString().trim())) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                } else if (!StringUtil.isMobilPhoneNumber(etUser.getText().toString().trim())) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不符合，请重新输入");
                } else {
                    // Focus moves to the code field before the request goes out, ready for the
                    // code the user will receive.
                    etCode.requestFocus();
                    getCheckCode(etUser.getText().toString().trim());
                }
            }
        });
        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text. INVISIBLE keeps its space,
                // so the layout does not shift.
                if (etUser.getText().toString().length() == 0) {
                    ivUserclear.setVisibility(View.INVISIBLE);
                } else {
                    ivUserclear.setVisibility(View.VISIBLE);
                }
            }
        });
        EffectUtil.addClickEffect(ivUserclear);
        ivUserclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etUser.requestFocus();
                // Emptying the field fires afterTextChanged above, which hides this same icon.
                etUser.setText("");
            }
        });
        EffectUtil.addClickEffect(tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strUser = etUser.getText().toString().trim();
                String strCode = etCode.getText().toString().trim();
                // Checks run in the order phone empty, phone format, code empty. The first failure
                // focuses its field, shows a toast and stops, so no request is sent. The code's
                // length and content are left to the server.
                if (StringUtil.isEmpty(strUser)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                } else if (!StringUtil.isMobilPhoneNumber(strUser)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不符合，请重新输入");
                } else if (StringUtil.isEmpty(strCode)) {
                    etCode.requestFocus();
                    ToastUtil.toast("验证码不能为空，请输入");
                } else {
                    hideKeyboard();
                    taskCheckCode(strUser, strCode);
                }
            }
        });
    }

    /**
     * Asks the SMS service for a code sent to phoneNo. Params are positional: product name, then
     * number.
     */
    private void getCheckCode(String phoneNo) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.smsService");
        header.put("X-Service-Method", "getIdentifyingCodeByUnRegister");
        ArrayList<Object> params = new ArrayList<>();
        params.add(ConfigUtil.getProductName());
        params.add(phoneNo);
        CommonPostManager.post(this, header, params, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                // The countdown starts as the request begins, not on success. onHandleError below
                // clears it if the request fails.
                countDownHelper.start();
            }

            @Override
            protected void onHandleSuccess(String data) {
                ToastUtil.toast("已成功发送短信");
            }

            @Override
            protected void onHandleError(String errorCode, String errorMessage) {
                countDownHelper.clear();
                showErrorToast(errorCode, errorMessage);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    /**
     * Submits the new number and its code. Unlike the code request, it adds X-Access-Token from
     * AccountSharpref. Params are product name, number, code.
     */
    private void taskCheckCode(String phoneNo, String code) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.personService");
        header.put("X-Service-Method", "changePhoneNo");
        header.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        ArrayList<Object> params = new ArrayList<>();
        params.add(ConfigUtil.getProductName());
        params.add(phoneNo);
        params.add(code);
        CommonPostManager.post(this, header, params, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                // The loading dialog opened here is closed in onHandleComplete below.
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String data) {
                ToastUtil.toast("手机号修改成功");
                // Opens the login route first, then posts LogoutEvent for any subscriber to act
                // on.
                CommonArouterGroup.gotoActivity("/wise_login/LoginActivity");
                EventBus.getDefault().post(new LogoutEvent());
            }

            @Override
            protected void onHandleError(String errorCode, String errorMessage) {
                showErrorToast(errorCode, errorMessage);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }
}
