/*
 * Binds a third-party login identity to a phone number. The user enters a phone number, requests
 * an SMS code and submits the code. The open id, union id, third type and app id arrive as
 * fragment arguments, are read into fields by initIntent, and are sent onward through
 * taskCheckCode and taskThirdBinding. Submitting first validates the code with the server, and
 * only a true result triggers the binding call. That call either logs the user in by storing the
 * returned LoginUser and its token, or, when no user comes back, opens BindingNextFragment with
 * the same ids and phone number.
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
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseFragment;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.LoginUser;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;
import com.lorsavio.libs.wisecommonlib.util.CountDownHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BindingFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b_account_fragment_binding, container, false);
    }

    /**
     * Order matters here: arguments are read first, then the views are looked up, and only then
     * are listeners attached, because setClick uses the view fields that initView assigns.
     */
    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        initIntent();
        initView(rootView);
        setClick();
    }

    /**
     * Drives the get-code button tvCode; getCheckCode starts it when the SMS request is prepared,
     * and it is cleared on a send error and in onDestroy.
     */
    CountDownHelper countDownHelper;

    public BindingFragment() {
    }

    /**
     * Packs the four ids into the arguments Bundle under the same keys initIntent reads back, so
     * the values survive the framework recreating the fragment through the empty constructor.
     */
    public static BindingFragment newInstance(String openId, String unionId, String thirdType, String appid) {
        BindingFragment bindingFragment = new BindingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("openId", openId);
        bundle.putString("unionId", unionId);
        bundle.putString("thirdType", thirdType);
        bundle.putString("appid", appid);
        bindingFragment.setArguments(bundle);
        return bindingFragment;
    }

    /**
     * Set only by initIntent; if there are no arguments they stay null and are sent as null values
     * in the binding request.
     */
    String openId, unionId, thirdType, appid;

    private void initIntent() {
        Bundle bundle = getArguments();
        // With no arguments the method returns early and leaves all four ids null.
        if (bundle == null) {
            return;
        }
        openId = bundle.getString("openId");
        unionId = bundle.getString("unionId");
        thirdType = bundle.getString("thirdType");
        appid = bundle.getString("appid");
    }

    /**
     * Looks up every view in the inflated binding layout; setClick relies on these fields being
     * assigned before it runs.
     */
    public void initView(View v) {
        super.initLayout();
        ivLogo = v.findViewById(R.id.iv_logo);
        ivUser = (ImageView) v.findViewById(R.id.iv_user);
        ivUserclear = (ImageView) v.findViewById(R.id.iv_userclear);
        etUser = (EditText) v.findViewById(R.id.et_user);
        tvCode = (TextView) v.findViewById(R.id.tv_code);
        ivCode = (ImageView) v.findViewById(R.id.iv_code);
        etCode = (EditText) v.findViewById(R.id.et_code);
        ivSecret = (ImageView) v.findViewById(R.id.iv_secret);
        cbIfcansee = (CheckBox) v.findViewById(R.id.cb_ifcansee);
        rlSecretText = (RelativeLayout) v.findViewById(R.id.rl_secret_text);
        etPwd = (EditText) v.findViewById(R.id.et_pwd);
        tvNext = (QMUIRoundButton) v.findViewById(R.id.tv_next);
        mainView = (LinearLayout) v.findViewById(R.id.mainView);
        layAccount = v.findViewById(R.id.layAccount);
        layPwd = v.findViewById(R.id.layPwd);
        layCode = v.findViewById(R.id.layCode);

        // This step needs only the phone and code, so the password row is hidden;
        // BindingNextFragment reuses the same layout and shows only that row.
        layPwd.setVisibility(View.GONE);
        lorsavioCoreBosftToolbar.setTitle("绑定");

        // The helper is bound to tvCode with the labels, text colours and backgrounds passed here;
        // this fragment only calls start and clear on it.
        countDownHelper = new CountDownHelper(tvCode, 60, "获取验证码", "重新获取", ContextCompat.getColor(activity, R.color.lorsavio_core_white),
                ContextCompat.getColor(activity, R.color.lorsavio_core_white), R.drawable.wise_common_shape_corner_theme,
                R.drawable.lorsavio_core_shape_corner_gray);

    }

    private LinearLayout mainView;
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
    private View layAccount;
    private View layPwd;
    private View layCode;

    @Override
    protected void onRefreshView() {

    }

    void setClick() {
        // Requesting a code applies the same two phone checks as the submit button, emptiness
        // first and then format, before calling getCheckCode; on success focus moves to the code
        // field so the user can type the code next.
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userPhone = etUser.getText().toString().trim();
                if (StringUtil.isEmpty(userPhone)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                    return;
                }
                if (!StringUtil.isMobilPhoneNumber(etUser.getText().toString().trim())) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不符合，请重新输入");
                    return;
                } else {
                    etCode.requestFocus();
                }
                getCheckCode();
            }
        });

        // 清除对话框变化
        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the clear icon with INVISIBLE rather than GONE, so the icon
                // keeps its space and the row does not shift.
                if (etUser.getText().toString().length() == 0) {
                    ivUserclear.setVisibility(View.INVISIBLE);
                } else {
                    ivUserclear.setVisibility(View.VISIBLE);
                }
            }
        });

        //监听清除按钮
        EffectUtil.addClickEffect(ivUserclear);
        ivUserclear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which then hides this clear icon.
                etUser.requestFocus();
                etUser.setText("");
            }
        });


        //可以查看密码
        cbIfcansee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Switches between the visible and masked password input types; the selection is
                // then moved to the end so the caret stays after the existing text.
                if (cbIfcansee.isChecked()) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etPwd.setSelection(etPwd.getText().length());
            }
        });

        //登录
        EffectUtil.addClickEffect(tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String account = etUser.getText().toString().trim();
                String checkCode = etCode.getText().toString().trim();
                String checkPwd = etPwd.getText().toString().trim();

                // The checks run in order: phone empty, phone format, code empty. The first
                // failure focuses its field, shows a toast and returns, so no request is sent.
                if (StringUtil.isEmpty(account)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                    return;
                }

                if (!StringUtil.isMobilPhoneNumber(account)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不符合，请重新输入");
                    return;
                }

                if (StringUtil.isEmpty(checkCode)) {
                    etCode.requestFocus();
                    ToastUtil.toast("验证码不能为空，请输入");
                    return;
                }

                hideKeyboard();

                taskCheckCode(account, checkCode, checkPwd);
            }
        });
    }


    /**
     * Requests an SMS code using positional params, the product name followed by the phone number;
     * the phone is read from etUser again when the call is made.
     */
    private void getCheckCode() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.smsService");
        header.put("X-Service-Method", "getIdentifyingCodeNoValidate");
        List<Object> params = new ArrayList<>();
        params.add(ConfigUtil.getProductName());
        params.add(etUser.getText().toString().trim());

        CommonPostManager.post(this, header, params, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                // The countdown starts before any response arrives; onHandleError clears it so
                // that a failed send does not leave it running.
                countDownHelper.start();
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                countDownHelper.clear();
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleSuccess(String data) {
                ToastUtil.toast("已成功发送短信");
            }

            @Override
            protected void onHandleComplete() {
            }
        });
    }

    /**
     * Validates the code with positional params: product name, phone, code. phoneNo is final
     * because the observer below reads it.
     */
    private void taskCheckCode(final String phoneNo, String code, final String pwd) {

        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.smsService");
        header.put("X-Service-Method", "validateCode");
        List<Object> params = new ArrayList<>();
        params.add(ConfigUtil.getProductName());
        params.add(phoneNo);
        params.add(code);

        CommonPostManager.post(this, header, params, Boolean.class, new BaseObserver<Boolean>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleSuccess(Boolean data) {
                // A null result is treated the same as false, and the null check comes first so
                // that !data never unboxes a null Boolean.
                if (data == null || !data) {
                    etCode.requestFocus();
                    ToastUtil.toast("验证码错误，请重新输入");
                    return;
                }
                // Passes the fields read by initIntent, so the binding uses the ids this fragment
                // was created with.
                taskThirdBinding(openId, unionId, thirdType, appid, phoneNo);
            }

            @Override
            protected void onHandleComplete() {
                // The loading dialog shown in onHandlePrePare is dismissed here.
                dismissLoadingDialog();
            }
        });
    }


    /**
     * The parameters shadow the fields of the same names and are final because the observer reads
     * them. The request sends one map of named values wrapped in a one-element list, unlike the
     * positional lists of the SMS calls.
     */
    private void taskThirdBinding(final String openId, final String unionId, final String thirdType, final String appid, final String phoneNo) {

        ArrayMap<String, String> headerInfo = new ArrayMap<>();
        headerInfo.put("X-Service-Id", "cas.appThirdLoginService");
        headerInfo.put("X-Service-Method", "loginByLoginName");

        List<Object> paramsList = new ArrayList<>();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("roleId", ConfigUtil.getRoleId());
        params.put("productCode", ConfigUtil.getProductName());
        params.put("loginName", phoneNo);
        params.put("appId", appid);
        params.put("unionId", unionId);
        params.put("openId", openId);
        params.put("appType", thirdType);
        paramsList.add(params);

        BaseObserver<LoginUser> subscriber = new BaseObserver<LoginUser>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                // onHandleComplete is empty in this observer, so the loading dialog is dismissed
                // explicitly here and in the null-user branch.
                dismissLoadingDialog();
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleSuccess(LoginUser loginUser) {
                // A null user sends the flow to BindingNextFragment with the same ids and the
                // phone number, which that fragment receives as userName.
                if (loginUser == null) {
                    //跳转注册界面
                    dismissLoadingDialog();
                    startFragment(BindingNextFragment.newInstance(openId, unionId, thirdType, appid, phoneNo));
                    return;
                }

                LocalDataUtil.getInstance().saveUserPhone(phoneNo);

                // loginName is overwritten with the entered phone before the user is stored, so
                // the saved record holds the number used on this screen.
                loginUser.loginName = phoneNo;
                LocalDataUtil.getInstance().saveLoginUser(loginUser);
                LocalDataUtil.getInstance().saveAccessToken(loginUser.accessToken);
                // Once the phone, user and token are stored, control passes to LoginNextUtil with
                // this fragment.
                LoginNextUtil.doLoginNext(BindingFragment.this);
            }

            @Override
            protected void onHandleComplete() {
            }
        };

        CommonPostManager.post(this, headerInfo, paramsList, LoginUser.class, subscriber);
    }

    @Override
    public void onDestroy() {
        // The countdown is cleared before the fragment is torn down.
        countDownHelper.clear();
        super.onDestroy();
    }
}
