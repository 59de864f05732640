/*
 * Registration screen that collects a phone number, an SMS code and a password, checks them
 * locally, and passes requests to RegisterVm. Two LiveData streams from RegisterVm drive the UI
 * through a status value. Status 3 starts the countdown or shows the loading dialog, status 1
 * reports success, and status 2 carries an error code and message. A successful registration
 * stores the phone, the user and the access token, then calls LoginNextUtil.doLoginNext to finish
 * the login. The observers use the countdown helper and the phone field built in initView. A
 * keyboard detector and a touch handler adjust the layout and close the keyboard around typing.
 */
package com.lorsavio.libs.businessaccount.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.lorsavio.libs.businessaccount.R;
import com.lorsavio.libs.businessaccount.vm.RegisterVm;
import com.lorsavio.libs.core.data.DataRes;
import com.lorsavio.libs.core.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.DensityUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.KeyboardStatusDetector;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.core.view.dialog.CoreConfirmDialog;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseFragment;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.LoginUser;
import com.lorsavio.libs.wisecommonlib.util.CommonUtil;
import com.lorsavio.libs.wisecommonlib.util.CountDownHelper;

/**
 * 注册
 */
public class RegisterFragment extends BaseFragment {
    private ImageView ivLogo, ivUser, ivCode, ivSecret, ivUserclear;//图片
    private EditText etUser, etCode, etPwd;//输入框
    private TextView tvCode, tvGoLogin;//文字
    private CheckBox cbIfcansee;//显示密码
    private QMUIRoundButton tvNext;//下一步按钮
    private RelativeLayout rlSecretText;//密码显示按钮
    private View layTop;

    /**
     * Runs the countdown on the code button tvCode. It is started when the code request reports
     * status 3, and cleared both on an error and in onDestroy.
     */
    CountDownHelper countDownHelper;

    /**
     * Registered against this fragment in setClick. Its listener slides the header up and shrinks
     * the logo while the keyboard is showing.
     */
    KeyboardStatusDetector keyboardStatusDetector;

    /**
     * Created lazily in onStart. A non-null value means both observers are already registered.
     */
    RegisterVm registerVm;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b_account_fragment_register, container, false);
    }

    @Override
    protected void viewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        setClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so light status bar mode is set again each time the fragment comes
        // back to the foreground.
        StatusBarUtil.setLightMode(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the fragment returns to the foreground. This guard limits the
        // ViewModel lookup and the two observe calls to the first start; without it the same
        // observers would be added again on every start.
        if (registerVm != null) {
            return;
        }
        registerVm = ViewModelProviders.of(this).get(RegisterVm.class);
        registerVm.getCheckCodeLd().observe(this, new Observer<DataRes<String>>() {
            @Override
            public void onChanged(@Nullable DataRes<String> res) {
                if (res == null) {
                    return;
                }


                // Status 3 starts the countdown on tvCode, status 1 only toasts that the SMS was
                // sent, and status 2 resets the countdown and handles the error code.
                switch (res.getStatus()) {
                    case 3:
                        countDownHelper.start();
                        break;

                    case 1:
                        ToastUtil.toast("已成功发送短信");
                        break;

                    case 2:
                        // The countdown is cleared before any dialog is shown, so the code button
                        // is reset whatever the error code is.
                        countDownHelper.clear();

                        String code = res.getCode();
                        String message = res.getMessage();

                        // Code 670 shows a dialog whose confirm button opens
                        // AccountValidateFragment with the trimmed phone from the input field.
                        // Code 603 shows a dialog whose confirm button pops back to LoginFragment.
                        // Any other code goes to showErrorToast.
                        if (TextUtils.equals(code, "670")) {
                            CoreConfirmDialog.newInstance("授权提醒", message, "允许", "拒绝")
                                    .setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                                        @Override
                                        public void onComplete(boolean isSubmit, String content) {
                                            if (isSubmit) {
                                                startFragment(AccountValidateFragment.newInstance(etUser.getText().toString().trim()));
                                            }
                                        }
                                    })
                                    .show(getActivity(), "auth");
                        } else if (TextUtils.equals(code, "603")) {
                            CoreConfirmDialog.newInstance("提示", message, "登录", "取消")
                                    .setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                                        @Override
                                        public void onComplete(boolean isSubmit, String content) {
                                            if (isSubmit) {
                                                getBaseFragmentActivity().popBackStack(LoginFragment.class);
                                            }
                                        }
                                    })
                                    .show(getActivity(), "login");

                        } else {
                            showErrorToast(code, message);
                        }


                        break;

                }
            }
        });

        registerVm.getRegisterLd().observe(this, new Observer<DataRes<LoginUser>>() {
            @Override
            public void onChanged(@Nullable DataRes<LoginUser> res) {
                if (res == null) {
                    return;
                }

                // Status 3 shows the loading dialog, and statuses 1 and 2 both dismiss it before
                // doing anything else.
                switch (res.getStatus()) {
                    case 3:
                        showLoadingDialog();
                        break;

                    case 1:
                        dismissLoadingDialog();

                        LoginUser loginUser = res.getData();
                        // The phone comes from the input field as it is now, not from the
                        // response, and it overwrites loginName on the returned user.
                        String phone = etUser.getText().toString().trim();

                        // A success with no user object only shows a toast; nothing is stored and
                        // the login does not continue.
                        if (loginUser == null) {
                            ToastUtil.toast(R.string.commonbus_data_null);
                            return;
                        }
                        LocalDataUtil.getInstance().saveUserPhone(phone);
                        loginUser.loginName = phone;
                        LocalDataUtil.getInstance().saveLoginUser(loginUser);
                        // The token must be saved before doLoginNext, because its index request
                        // reads the token from LocalDataUtil for the X-Access-Token header.
                        LocalDataUtil.getInstance().saveAccessToken(loginUser.accessToken);

                        // Fetches the index, marks the user as logged in and posts LoginEvent. The
                        // request is bound to this fragment and ends when the fragment is
                        // destroyed.
                        LoginNextUtil.doLoginNext(RegisterFragment.this);
                        break;

                    case 2:
                        dismissLoadingDialog();
                        String code = res.getCode();
                        String message = res.getMessage();

                        showErrorToast(code, message);
                        break;
                }
            }

        });
    }

    public void initView(View view) {
        super.initLayout();

        ivLogo = view.findViewById(R.id.iv_logo);
        ivUser = view.findViewById(R.id.iv_user);
        ivUserclear = view.findViewById(R.id.iv_userclear);
        etUser = view.findViewById(R.id.et_user);
        tvCode = view.findViewById(R.id.tv_code);
        ivCode = view.findViewById(R.id.iv_code);
        etCode = view.findViewById(R.id.et_code);
        ivSecret = view.findViewById(R.id.iv_secret);
        cbIfcansee = view.findViewById(R.id.cb_ifcansee);
        rlSecretText = view.findViewById(R.id.rl_secret_text);
        etPwd = view.findViewById(R.id.et_pwd);
        tvNext = view.findViewById(R.id.tv_next);
        tvGoLogin = view.findViewById(R.id.tvGoLogin);
        layTop = view.findViewById(R.id.layTop);

        // Counts down from 60 on tvCode. It has a first label ("get code") and a retry label ("get
        // again"), two text colours and two rounded backgrounds, all resolved through activity.
        countDownHelper = new CountDownHelper(tvCode, 60, "获取验证码", "重新获取",
                ContextCompat.getColor(activity, R.color.lorsavio_core_white),
                ContextCompat.getColor(activity, R.color.lorsavio_core_white),
                R.drawable.wise_common_shape_corner_theme,
                R.drawable.lorsavio_core_shape_corner_gray);

    }

    void setClick() {

        keyboardStatusDetector = new KeyboardStatusDetector();
        keyboardStatusDetector.registerFragment(this).setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                if (keyboardVisible) {
                    // Slides the header up by half of 60dp in pixels and halves the logo; for
                    // example, 120 px at density 2 gives a translation of -60. The else branch
                    // animates both back to normal.
                    layTop.animate().translationY(DensityUtil.dip2px(60) / 2 * -1);
                    ivLogo.animate().scaleX(0.5f);
                    ivLogo.animate().scaleY(0.5f);
                } else {
                    layTop.animate().translationY(0);
                    ivLogo.animate().scaleX(1f);
                    ivLogo.animate().scaleY(1f);
                }
            }
        });

        // 获取验证码
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed phone is checked for emptiness before its format, so each case gets
                // its own toast, and focus goes back to the phone field.
                String phone = etUser.getText().toString().trim();
                if (StringUtil.isEmpty(phone)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                } else if (!StringUtil.isMobilPhoneNumber(phone)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不符合，请重新输入");
                } else {
                    // Focus moves to the code field before the request is sent, ready for the SMS
                    // code.
                    etCode.requestFocus();
                    registerVm.getCheckCode(phone);
                }
            }
        });

        // 手机输入监听
        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE, not GONE, keeps the clear icon's space in the layout, so the row does
                // not shift as text appears or disappears.
                if (etUser.getText().toString().length() == 0) {
                    ivUserclear.setVisibility(View.INVISIBLE);
                } else {
                    ivUserclear.setVisibility(View.VISIBLE);
                }
            }
        });

        // 手机号清除
        EffectUtil.addClickEffect(ivUserclear);
        ivUserclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUser.requestFocus();
                // Setting empty text fires afterTextChanged above, which hides the clear icon
                // again.
                etUser.setText("");
            }
        });

        EffectUtil.addClickEffect(tvGoLogin);
        tvGoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops back to LoginFragment on the back stack, the same target as the confirm
                // button in the 603 dialog.
                getBaseFragmentActivity().popBackStack(LoginFragment.class);
            }
        });

        // 观察密码是否显示
        cbIfcansee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Unchecked masks the password and checked shows it. The check reads isChecked,
                // which has the same value as the b argument.
                if (!cbIfcansee.isChecked()) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    // Changing the input type can move the cursor, so the setSelection call below
                    // puts it back at the end of the text.
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                etPwd.setSelection(etPwd.getText().length());
            }
        });


        EffectUtil.addClickEffect(tvNext);
        // 下一步
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields are trimmed, so leading and trailing spaces in the password are
                // removed before validation and before sending.
                String phone = etUser.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();

                // The checks run in field order and stop at the first failure: phone empty, phone
                // format, code empty, password empty, then CommonUtil.validatePwd. The failing
                // field gets focus and a toast.
                if (StringUtil.isEmpty(phone)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                } else if (!StringUtil.isMobilPhoneNumber(phone)) {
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
                    ToastUtil.toast(R.string.b_account_pwd_hint);
                } else {

                    // Hiding the keyboard here also makes the keyboard listener move the header
                    // and logo back before the request starts.
                    hideKeyboard();

                    // 注册
                    registerVm.registerCall(phone, pwd, code, "");
                }
            }
        });

        // 点击空白处收起键盘
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on every touch event on the main view, not only on taps.
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so the main view's other touch
                // handling still runs.
                return false;
            }
        });

    }




    @Override
    public void onDestroy() {
        // Clears the countdown before the fragment is torn down. countDownHelper is set in
        // initView, so this relies on the view having been created.
        countDownHelper.clear();
        super.onDestroy();
    }


    @Override
    protected void onRefreshView() {

    }
}
