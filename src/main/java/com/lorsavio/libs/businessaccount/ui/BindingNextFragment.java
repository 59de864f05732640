/*
 * Final step of third-party binding, opened by BindingFragment when the binding call returned no
 * user. It reuses the binding layout with the phone and code rows hidden, leaving only a password
 * field and a finish button. The ids and the phone number, passed as userName, are read from the
 * arguments by initIntent and sent to a register call together with the MD5 of the entered
 * password. A non-null LoginUser from that call is stored with the phone and access token, and
 * control passes to LoginNextUtil. A null result shows a toast and leaves the user on this screen.
 */
package com.lorsavio.libs.businessaccount.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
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
import com.lorsavio.libs.core.utils.MD5;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseFragment;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.LoginUser;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.CommonUtil;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;
import com.lorsavio.libs.wisecommonlib.util.CountDownHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BindingNextFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b_account_fragment_binding, container, false);
    }

    /**
     * Same order as in BindingFragment: arguments first, then views, then listeners, because
     * setClick uses fields that initView assigns.
     */
    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        initIntent();
        initView(rootView);
        setClick();
    }

    CountDownHelper countDownHelper;

    public BindingNextFragment() {
    }

    /**
     * userName carries the phone number entered in BindingFragment; it becomes the loginName of
     * the register request and of the stored user.
     */
    public static BindingNextFragment newInstance(String openId, String unionId, String thirdType, String appid, String userName) {
        BindingNextFragment bindingNextFragment = new BindingNextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("openId", openId);
        bundle.putString("unionId", unionId);
        bundle.putString("thirdType", thirdType);
        bundle.putString("appid", appid);
        bundle.putString("userName", userName);
        bindingNextFragment.setArguments(bundle);
        return bindingNextFragment;
    }

    String openId, unionId, thirdType, appid, userName;

    private void initIntent() {
        Bundle bundle = getArguments();
        // Without arguments the method returns early and all five fields stay null.
        if (bundle == null) {
            return;
        }
        openId = bundle.getString("openId");
        unionId = bundle.getString("unionId");
        thirdType = bundle.getString("thirdType");
        appid = bundle.getString("appid");
        userName = bundle.getString("userName");
    }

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

        // The account and code rows are hidden and the button is relabelled, leaving the password
        // row that BindingFragment hides.
        tvNext.setText("完成");
        layAccount.setVisibility(View.GONE);
        layCode.setVisibility(View.GONE);
        lorsavioCoreBosftToolbar.setTitle("绑定");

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


    /**
     * Only the password toggle and the finish button get listeners; the phone, clear and code
     * views found in initView get none in this class.
     */
    void setClick() {

        //可以查看密码
        cbIfcansee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Switches between the visible and masked password types, then moves the caret
                // back to the end of the text.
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

                // The password is trimmed, so leading and trailing spaces are dropped before both
                // validation and hashing.
                String checkPwd = etPwd.getText().toString().trim();

                if (StringUtil.isEmpty(checkPwd)) {
                    etPwd.requestFocus();
                    ToastUtil.toast("密码不能为空，请输入");
                    return;
                }

                // Once the password is known to be non-empty, CommonUtil.validatePwd decides
                // whether it is acceptable. A failure shows the hint string resource and sends no
                // request.
                if (!CommonUtil.validatePwd(checkPwd)) {
                    etPwd.requestFocus();
                    ToastUtil.toast(R.string.b_account_pwd_hint);
                    return;
                }

                hideKeyboard();
                // From this screen registration is always sent with an empty invitation code.
                taskThirdRegister(checkPwd, "");
            }
        });
    }

    /**
     * Builds one named-parameter map like the binding call and adds md5Pwd, the MD5.getMD5 value
     * of the password, and invitationCode; the plain password itself is not put in the map.
     */
    private void taskThirdRegister(final String pwd, String invitationCode) {

        ArrayMap<String, String> headerInfo = new ArrayMap<>();
        headerInfo.put("X-Service-Id", "cas.appThirdLoginService");
        headerInfo.put("X-Service-Method", "registerNoCheck");

        List<Object> paramsList = new ArrayList<>();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("roleId", ConfigUtil.getRoleId());
        params.put("productCode", ConfigUtil.getProductName());
        params.put("loginName", userName);
        params.put("appId", appid);
        params.put("unionId", unionId);
        params.put("openId", openId);
        params.put("appType", thirdType);
        params.put("md5Pwd", MD5.getMD5(pwd));
        params.put("invitationCode", invitationCode);//邀请码
        paramsList.add(params);

        CommonPostManager.post(this, headerInfo, paramsList, LoginUser.class, new BaseObserver<LoginUser>(){

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                // An error only shows a toast here; dismissing the dialog is left to
                // onHandleComplete.
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleSuccess(LoginUser loginUser) {
                // A null user is reported with a toast and the user stays on this screen to try
                // again.
                if (loginUser == null) {
                    dismissLoadingDialog();
                    ToastUtil.toast(R.string.commonbus_data_null);
                    return;
                }


                LocalDataUtil.getInstance().saveUserPhone(userName);

                // As in BindingFragment, loginName is replaced with the phone passed in before the
                // user and token are stored and control passes to LoginNextUtil.
                loginUser.loginName = userName;
                LocalDataUtil.getInstance().saveLoginUser(loginUser);
                LocalDataUtil.getInstance().saveAccessToken(loginUser.accessToken);

                LoginNextUtil.doLoginNext(BindingNextFragment.this);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The countdown helper is cleared before the fragment is torn down.
        countDownHelper.clear();
        super.onDestroy();
    }

    @Override
    protected void onRefreshView() {

    }
}
