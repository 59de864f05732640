/*
 * Resets the account password through an SMS code. The user requests a code, enters it with a new
 * password, and the code is checked before the password is sent. initLayout prefills the phone
 * field from AccountSharpref and wires the code button, the clear icon, a show-password checkbox
 * and the submit button. Submitting runs a chain of posts through CommonPostManager. taskCheckCode
 * asks the SMS service to validate the code, and only a true reply leads to submitPwd, which sends
 * an MD5 of the password. On success the BaseAppInit listener, if one is set, receives tokenError.
 * countDownHelper follows the same start, clear-on-failure and clear-on-destroy cycle as the code
 * button.
 */
package com.lorsavio.wise.settings.business.changepwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.MD5;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.init.BaseAppInit;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.CommonUtil;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;
import com.lorsavio.libs.wisecommonlib.util.CountDownHelper;
import com.lorsavio.wise.settings.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class ChangePwdActivity extends BaseActivity {

    /**
     * Built in initLayout; onDestroy calls clear on it, so initLayout must have run first.
     */
    CountDownHelper countDownHelper;
    private EditText etCode;
    private TextView tvCode;
    private EditText etUser;
    private ImageView ivUserclear;
    private CheckBox cbIfcansee;
    private EditText etPwd;
    private QMUIRoundButton tvNext;

    public static void appStart(Context context) {
        context.startActivity(new Intent(context, ChangePwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wise_set_activity_change_pwd);
        initLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        cbIfcansee = (CheckBox) findViewById(R.id.cb_ifcansee);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        tvNext = (QMUIRoundButton) findViewById(R.id.tv_next);
        // Same helper setup as the phone-change screen: tvCode, a count of 60, two labels, two
        // colours, two backgrounds.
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
                // Validates the number here, but getCheckCode reads etUser again itself rather
                // than taking this value.
                if (StringUtil.isEmpty(etUser.getText().toString().trim())) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                } else if (!StringUtil.isMobilPhoneNumber(etUser.getText().toString().trim())) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不符合，请重新输入");
                } else {
                    etCode.requestFocus();
                    // Takes no argument; the number is re-read and trimmed from etUser inside
                    // getCheckCode.
                    getCheckCode();
                }
            }
        });
        // Filled before the watcher is attached, so this prefill does not run afterTextChanged.
        // The clear icon keeps its layout visibility until the user edits the field.
        etUser.setText(AccountSharpref.getInstance().getUserPhone());
        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is visible only for a non-empty field. The clear button below empties
                // it, which hides the icon again.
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
                etUser.setText("");
            }
        });
        cbIfcansee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox state switches the field between visible and masked password input.
                // Both variants keep TYPE_CLASS_TEXT.
                if (cbIfcansee.isChecked()) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back after the last
                // character.
                etPwd.setSelection(etPwd.getText().length());
            }
        });
        EffectUtil.addClickEffect(tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNo = etUser.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                // Order is phone empty, phone format, code empty, password empty, password rule.
                // The first failure focuses its field and returns with a toast. Example: a valid
                // number and a blank code focus etCode and show the empty-code message.
                if (StringUtil.isEmpty(phoneNo)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                } else if (!StringUtil.isMobilPhoneNumber(phoneNo)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不符合，请重新输入");
                } else if (StringUtil.isEmpty(code)) {
                    etCode.requestFocus();
                    ToastUtil.toast("验证码不能为空，请输入");
                } else if (StringUtil.isEmpty(pwd)) {
                    etPwd.requestFocus();
                    ToastUtil.toast("密码不能为空，请输入");
                } else if (!CommonUtil.validatePwd(pwd)) {
                    etPwd.requestFocus();
                    ToastUtil.toast("6-20位数字和字母");
                } else {
                    hideKeyboard();
                    // Passes the trimmed values, so the password is checked and hashed without
                    // surrounding spaces.
                    taskCheckCode(phoneNo, code, pwd);
                }
            }
        });
    }

    /**
     * Requests an SMS code through a different service method than the phone-change screen. Params
     * are product name and the current trimmed etUser text.
     */
    private void getCheckCode() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.smsService");
        header.put("X-Service-Method", "smsCodeProductRoleRegister");
        ArrayList<Object> params = new ArrayList<>();
        params.add(ConfigUtil.getProductName());
        params.add(etUser.getText().toString().trim());
        CommonPostManager.post(this, header, params, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                // The countdown starts at request time; the error handler clears it again.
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
     * First step of the submit chain. It only validates the code, with params product name, number
     * and code, and expects a Boolean.
     */
    private void taskCheckCode(String phoneNo, String code, String pwd) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.smsService");
        header.put("X-Service-Method", "validateCode");
        ArrayList<Object> params = new ArrayList<>();
        params.add(ConfigUtil.getProductName());
        params.add(phoneNo);
        params.add(code);
        // The reply is parsed as Boolean, unlike the String replies of the other calls.
        CommonPostManager.post(this, header, params, Boolean.class, new BaseObserver<Boolean>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(Boolean data) {
                // Boolean.TRUE.equals treats false and null alike. Only an explicit true moves on
                // to submitPwd.
                if (Boolean.TRUE.equals(data)) {
                    submitPwd(phoneNo, pwd);
                } else {
                    // A non-true result keeps the user on the page with focus on the code field so
                    // they can retype it.
                    etCode.requestFocus();
                    ToastUtil.toast("验证码错误，请重新输入");
                }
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

    /**
     * Second step, reached only after the code validated. It sends product name, number and
     * password hash to the findPassword method.
     */
    private void submitPwd(String phoneNo, String pwd) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.registerService");
        header.put("X-Service-Method", "findPassword");
        ArrayList<Object> params = new ArrayList<>();
        params.add(ConfigUtil.getProductName());
        params.add(phoneNo);
        // Only the MD5 digest of the trimmed password is sent, never the typed text itself.
        params.add(MD5.getMD5(pwd));
        CommonPostManager.post(this, header, params, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String data) {
                ToastUtil.toast("密码修改成功");
                // With no listener registered, success shows only the toast and the user stays on
                // this screen.
                if (BaseAppInit.getInstance().getListener() != null) {
                    BaseAppInit.getInstance().getListener().tokenError(getString(R.string.wise_common_account_error2));
                }
            }

            @Override
            protected void onHandleError(String errorCode, String errorMessage) {
                showErrorToast(errorCode, errorMessage);
            }

            @Override
            protected void onHandleComplete() {
                // Closes the dialog opened in this observer's prepare step.
                dismissLoadingDialog();
            }
        });
    }

}
