/*
 * Runs a password reset in three steps: asking for an SMS code, checking that code with the
 * server, then sending the new password as an MD5 hash. Tapping tvCode checks the phone number and
 * calls getCheckCode. Tapping tvNext checks every field, then calls taskCheckCode, which calls
 * submitPwd only when the server answers true. A successful reset pops back to LoginFragment. All
 * three requests go through CommonPostManager with service headers and a positional parameter
 * list, and countDownHelper is the shared state that locks the code button while a request is
 * pending.
 */
package com.lorsavio.libs.businessaccount.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.lorsavio.libs.businessaccount.R;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.MD5;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseFragment;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.CommonUtil;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;
import com.lorsavio.libs.wisecommonlib.util.CountDownHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Screen for resetting a forgotten password by phone number and SMS code.
 */
public class ForgotPwdFragment extends BaseFragment {
    private ImageView ivLogo;
    private ImageView ivUser;
    private ImageView ivUserclear;
    private EditText etUser;
    private TextView tvCode;
    private ImageView ivCode;
    private EditText etCode;
    private ImageView ivSecret;
    private CheckBox cbIfcansee;
    private RelativeLayout rlSecretText;
    private EditText etPwd;
    private QMUIRoundButton tvNext;
    private TextView tvGoLogin;
    private LinearLayout mainView;
    /**
     * Created in initView, started when a code request begins, and cleared on request error and in
     * onDestroy.
     */
    CountDownHelper countDownHelper;

    /**
     * Takes no arguments, so the fragment needs no Bundle state.
     */
    public static ForgotPwdFragment newInstance(){
        return new ForgotPwdFragment();
    }

    /**
     * Runs on every resume, so the status bar gets dark icons again after returning from a screen
     * that changed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        //设置状态栏黑色字体
        StatusBarUtil.setLightMode(getActivity());
    }

    /**
     * Passing false leaves attaching the view to the caller.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b_account_fragment_register,container,false);
    }

    /**
     * initView must run before setClick, because the listeners use the view fields that initView
     * assigns.
     */
    @Override
    protected void viewCreated(View root, Bundle savedInstanceState) {
        initView(root);
        setClick();
    }

    public void initView(View view) {
        super.initLayout();
        ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
        ivUser = (ImageView) view.findViewById(R.id.iv_user);
        ivUserclear = (ImageView) view.findViewById(R.id.iv_userclear);
        etUser = (EditText) view.findViewById(R.id.et_user);
        tvCode = (TextView) view.findViewById(R.id.tv_code);
        ivCode = (ImageView) view.findViewById(R.id.iv_code);
        etCode = (EditText) view.findViewById(R.id.et_code);
        ivSecret = (ImageView) view.findViewById(R.id.iv_secret);
        cbIfcansee = (CheckBox) view.findViewById(R.id.cb_ifcansee);
        rlSecretText = (RelativeLayout) view.findViewById(R.id.rl_secret_text);
        etPwd = (EditText) view.findViewById(R.id.et_pwd);
        tvNext = (QMUIRoundButton) view.findViewById(R.id.tv_next);
        tvGoLogin = (TextView) view.findViewById(R.id.tvGoLogin);
        mainView = (LinearLayout) view.findViewById(R.id.mainView);

        // The inflated layout is the register one, so the action button's label is replaced here.
        tvNext.setText("完成修改");

        //初始化获取验证码
        countDownHelper = new CountDownHelper(tvCode,60,"获取验证码",
                "重新获取", ContextCompat.getColor(activity,R.color.lorsavio_core_white)
                ,ContextCompat.getColor(activity,R.color.lorsavio_core_white)
                ,R.drawable.wise_common_shape_corner_theme,R.drawable.lorsavio_core_shape_corner_gray);
    }

    /**
     * Wires every listener; each field it touches must already be set by initView.
     */
    void setClick(){
        //获取验证码
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks for an empty number first, then its format, and shows the first failure.
                // Only a valid number moves focus to the code field and sends the request.
                if (StringUtil.isEmpty(etUser.getText().toString().trim())) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                } else if (!StringUtil.isMobilPhoneNumber(etUser.getText().toString().trim())) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不符合，请重新输入");
                }else{
                    etCode.requestFocus();
                    getCheckCode();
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
                // INVISIBLE keeps the clear icon's space in the layout, so the row does not shift
                // as text appears and disappears.
                if(etUser.getText().toString().length()==0){
                    ivUserclear.setVisibility(View.INVISIBLE);
                }else{
                    ivUserclear.setVisibility(View.VISIBLE);
                }
            }
        });
        //点击按钮有效果
        EffectUtil.addClickEffect(ivUserclear);
        ivUserclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUser.requestFocus();
                // Setting empty text fires afterTextChanged above, which hides this icon again.
                etUser.setText("");
            }
        });

        EffectUtil.addClickEffect(tvGoLogin);
        tvGoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the LoginFragment entry already on the back stack instead of opening
                // a new login screen.
                getBaseFragmentActivity().popBackStack(LoginFragment.class);
            }
        });

        cbIfcansee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between the visible and the masked password variation.
                if (cbIfcansee.isChecked() == true) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back after the last
                // character.
                etPwd.setSelection(etPwd.getText().length());
            }
        });

        //完成修改
        EffectUtil.addClickEffect(tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, which focuses that field.
                // For example, a valid phone with an empty code focuses etCode and shows the code
                // message; the password is checked last, for emptiness and then with validatePwd.
                final String phoneNo = etUser.getText().toString().trim();
                final String code = etCode.getText().toString().trim();
                final String pwd = etPwd.getText().toString().trim();
                if (StringUtil.isEmpty(phoneNo)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                    return;
                } else if (!StringUtil.isMobilPhoneNumber(phoneNo)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不符合，请重新输入");
                    return;
                } else if (StringUtil.isEmpty(code)) {
                    etCode.requestFocus();
                    ToastUtil.toast("验证码不能为空，请输入");
                    return;
                } else if (StringUtil.isEmpty(pwd)) {
                    etPwd.requestFocus();
                    ToastUtil.toast("密码不能为空，请输入");
                    return;
                } else if(!CommonUtil.validatePwd(pwd)){
                    etPwd.requestFocus();
                    ToastUtil.toast(R.string.b_account_pwd_hint);
                    return;
                }
                hideKeyboard();
                // The code is checked on the server before any password is sent; submitPwd is only
                // reached from that check's success.
                taskCheckCode(phoneNo,code,pwd);
            }
        });
    }


    /**
     * Requests an SMS code. The headers choose the remote service and method, and the list is
     * positional: product name first, then phone number.
     */
    private void getCheckCode(){
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.smsService");
        headers.put("X-Service-Method", "smsCodeProductRoleRegister");

        ArrayList<String> pars = new ArrayList<>();

        //编目号
        pars.add(ConfigUtil.getProductName());
        //电话号码
        pars.add(etUser.getText().toString().trim());

        CommonPostManager.post(this, headers, pars, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                // The countdown starts when the request is prepared, before any reply, so the
                // button is locked while the request is pending.
                countDownHelper.start();
            }

            @Override
            protected void onHandleSuccess(String data) {
                // On success the countdown keeps running, so the user waits out its length before
                // asking again.
                ToastUtil.toast("已成功发送短信");
            }

            @Override
            protected void onHandleError(String code, String message) {
                // Clearing the countdown on error frees the button for an immediate retry.
                countDownHelper.clear();
                showErrorToast(code,message);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }


    /**
     * Asks the server whether the code matches the phone. Parameters are product name, phone, then
     * code, in that order. The loading dialog is shown at prepare and dismissed at complete.
     */
    private void taskCheckCode(final String phoneNo,String verifyCode,
                               final String pwd){
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.smsService");
        headers.put("X-Service-Method", "validateCode");

        ArrayList<String> pars = new ArrayList<>();

        //编目号
        pars.add(ConfigUtil.getProductName());
        //电话号码
        pars.add(phoneNo);
        //验证码
        pars.add(verifyCode);

        CommonPostManager.post(this, headers, pars, Boolean.class, new BaseObserver<Boolean>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(Boolean isPass) {
                // Boolean.TRUE.equals treats a null reply like false, so only an explicit true
                // continues to submitPwd.
                if (Boolean.TRUE.equals(isPass)) {
                    submitPwd(phoneNo,pwd);
                } else {
                    etCode.requestFocus();
                    ToastUtil.toast("验证码不正确，请重新输入");
                }
            }

            @Override
            protected void onHandleError(String code, String message) {
                showErrorToast(code,message);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }



    /**
     * Sends the new password for the phone. The third parameter is the MD5 hash of the trimmed
     * password, so the plain text is not put in the request.
     */
    private void submitPwd(String phoneNo,String pwd){
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.registerService");
        headers.put("X-Service-Method", "findPassword");

        ArrayList<String> pars = new ArrayList<>();

        //编目号
        pars.add(ConfigUtil.getProductName());
        //电话号码
        pars.add(phoneNo);
        //密码
        pars.add(MD5.getMD5(pwd));

        CommonPostManager.post(this, headers, pars, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }
            @Override
            protected void onHandleSuccess(String data) {
                // After the toast the screen pops back to LoginFragment, ending the reset.
                ToastUtil.toast("密码设置成功");
                getBaseFragmentActivity().popBackStack(LoginFragment.class);
            }
            @Override
            protected void onHandleError(String code, String message) {
                showErrorToast(code,message);
            }
            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    public void onDestroy() {
        // Stops the countdown before the fragment is torn down, so it no longer updates tvCode.
        countDownHelper.clear();
        super.onDestroy();
    }
}
