/*
 * Runs the login screen, where a user signs in with a phone number and password or through WeChat
 * or Alipay authorisation. On success it stores the session through LocalDataUtil and hands
 * control to LoginNextUtil. Password login posts to "logon/login" with an MD5-hashed password.
 * Third-party login first obtains an auth code and then calls taskThirdLogin, which finishes the
 * login or opens BindingFragment. WeChat returns that code through a broadcast with
 * ACTION_WX_AUTH, and Alipay through a background AuthTask whose result is posted to mHandler.
 * viewCreated must run initView before setClick, because the listeners are attached to view fields
 * that initView fills. onDestroy later unregisters the receiver and drops pending handler
 * messages.
 */
package com.lorsavio.libs.businessaccount.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorsavio.libs.businessaccount.R;
import com.lorsavio.libs.businessaccount.adapter.UserAdapter;
import com.lorsavio.libs.businessaccount.model.AuthResult;
import com.lorsavio.libs.businessaccount.model.LoginResponse;
import com.lorsavio.libs.core.constants.CoreConstants;
import com.lorsavio.libs.core.core.CoreAppInit;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.net.base.BaseObserver2;
import com.lorsavio.libs.core.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.CoreUtils;
import com.lorsavio.libs.core.utils.DensityUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.FileUtil;
import com.lorsavio.libs.core.utils.KeyboardChangeListener;
import com.lorsavio.libs.core.utils.KeyboardStatusDetector;
import com.lorsavio.libs.core.utils.MD5;
import com.lorsavio.libs.core.utils.NavBarUtil;
import com.lorsavio.libs.core.utils.ScaleAnimation;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseFragment;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.LoginUser;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.upload.CheckVersionUtil;
import com.lorsavio.libs.wisecommonlib.widget.spinneredit.DropEditText;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

public class LoginFragment extends BaseFragment {
    /**
     * Argument key under which newInstance stores the SSO flag.
     */
    private static final String EXTRA_IS_SSO = "isSSO";
    /**
     * Action the WeChat result broadcast must carry for receiver to act on it; that intent is
     * expected to hold the extras "errCode" and "authCode".
     */
    private static final String ACTION_WX_AUTH = "ACTION_WX_AUTH";
    /**
     * Set on the first WeChat tap so that later taps do not register the receiver a second time.
     */
    private boolean receiverRegistered;
    private EditText etPwd;
    private CheckBox cbIfcansee;
    private LinearLayout layReg;
    private LinearLayout asllLogin;
    private QMUIRoundButton tvLogin;
    private View layTop;
    private LinearLayout layBottom;
    private QMUIRelativeLayout rlSecret;
    private ImageView ivSecret;
    private RelativeLayout rlSecretText;
    private TextView tvPassword;
    private TextView tvRegister;
    private QMUIRadiusImageView ivWx;
    private QMUIRadiusImageView ivZfb;

    /**
     * Packs the path, the extra bundle and the SSO flag into the fragment arguments, so the
     * framework restores them if it recreates the fragment.
     */
    public static LoginFragment newInstance(String path, Bundle bundle, boolean isSSO) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBundle("param", bundle);
        args.putBoolean(EXTRA_IS_SSO, isSSO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.b_account_fragment_login, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Both digit strings are read before initView, because initView installs digitsNumber as
        // the username key listener.
        digitsTxt = getString(R.string.digits_idcard);
        digitsNumber = getString(R.string.digits_number);
        initView(view);
        setClick();
        // Deleting a row in the drop-down removes that username from the list stored in
        // LocalDataUtil.
        userAdapter = new UserAdapter(new UserAdapter.OnItemViewClickListener() {
            @Override
            public void onItemDelListener(String s) {
                LocalDataUtil.getInstance().delUserList(s);
            }
        });
        ArrayList<String> list = LocalDataUtil.getInstance().getUserList();
        // The drop-down arrow appears only when at least two usernames are saved; a null, empty or
        // single-entry list hides it.
        if (list == null || list.size() <= 1) {
            ivMore.setVisibility(View.GONE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
        }
        userAdapter.setData(list);
        userInput.setAdapter(userAdapter);
        // The measured width is still zero before the first layout pass, so the read is posted;
        // the drop-down then gets the field's real width.
        userInput.post(new Runnable() {
            @Override
            public void run() {
                userAdapter.setWidth(userInput.getMeasuredWidth());
            }
        });

        setBottomH();
        updateVersion();
    }

    private void updateVersion() {
        // Starts a version check that is given the app's file store directory.
        CheckVersionUtil checkVersionUtil = new CheckVersionUtil(activity, FileUtil.getStoreDir(activity));
        checkVersionUtil.enqueue(false, false);
    }

    void setClick() {
        // Back pops this fragment. onItemClick ignores which button was tapped and always opens
        // the network-switch activity.
        lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
            @Override
            public void updateStatusBar() {

            }

            @Override
            public void onBack() {
                popBackStack();
            }

            @Override
            public void onItemClick(TitleButtonConfig buttonL) {
                CommonArouterGroup.gotoActivity("/wise_wiseChangeNet/changenet/ChangeNetActivity");
            }
        });
        // The network-switch title button is added only in debug builds.
        if (CoreConstants.isDebug) {
            TitleButtonConfig buttonConfig = new TitleButtonConfig();
            buttonConfig.id = "1";
            buttonConfig.nameColor = "#000000";
            buttonConfig.name = "切换网络";
            lorsavioCoreBosftToolbar.addButton(buttonConfig);
        }
        // The arrow simply opens the same drop-down that DropEditText shows for saved usernames.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userInput.performDropClick();
            }
        });
        EffectUtil.addClickEffect(tvPassword);
        tvPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(ForgotPwdFragment.newInstance());
            }
        });
        EffectUtil.addClickEffect(tvRegister);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(RegisterFragment.newInstance());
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
                // The clear icon is visible only while the username field holds text.
                if (etUser.getText().toString().length() == 0) {
                    ivUserclear.setVisibility(View.GONE);
                } else ivUserclear.setVisibility(View.VISIBLE);
            }
        });
        ivUserclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing, focus and the keyboard return to the field so the user can type
                // a new name at once.
                etUser.setText("");
                etUser.requestFocus();
                showKeyboard(etUser);
            }
        });

        cbIfcansee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 显示隐藏密码
                if (cbIfcansee.isChecked()) {
                    //如果选中，显示密码
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //否则隐藏密码
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // Changing the input type can move the caret, so focus is restored and the caret
                // is placed after the last character.
                etPwd.requestFocus();
                etPwd.setSelection(etPwd.getText().length());
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In debug builds the typed username is saved to the list on every tap, before any
                // validation runs.
                if (CoreConstants.isDebug) {
                    LocalDataUtil.getInstance().saveUserList(etUser.getText().toString());
                }
                // Checks run in order and the first match wins. An empty username with password
                // "debugdebug" flips the debug flag; the toast picks its text from isDebug before
                // the flip, so it names the new mode. Otherwise an empty username, then an empty
                // password, then a number that StringUtil rejects as a mobile number each show a
                // toast and focus the field. Only when all pass is login called; the checks use
                // the trimmed username but login gets the raw text.
                if (TextUtils.isEmpty(etUser.getText().toString().trim()) && TextUtils.equals("debugdebug", etPwd.getText().toString())) {
                    ToastUtil.toast(CoreConstants.isDebug ? "已切换至release模式" : "已切换至debug模式");
                    CoreUtils.setDebugVerse();
                } else if (TextUtils.isEmpty(etUser.getText().toString().trim())) {
                    etUser.requestFocus();
                    ToastUtil.toast(R.string.b_account_user_name_null);
                } else if (TextUtils.isEmpty(etPwd.getText().toString())) {
                    etPwd.requestFocus();
                    ToastUtil.toast(R.string.b_account_pwd_null);
                } else if (!StringUtil.isMobilPhoneNumber(etUser.getText().toString().trim())) {
                    etUser.requestFocus();
                    ToastUtil.toast("手机号码不合法");
                } else {
                    hideKeyboard();
                    login(etUser.getText().toString(), etPwd.getText().toString());
                }
            }
        });
        // Any touch on the main view hides the keyboard. Returning false leaves the touch
        // unconsumed, so child views still receive it.
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        keyboardStatusDetector = new KeyboardStatusDetector();
        // While the keyboard is up, the bottom area turns INVISIBLE, keeping its space, and the
        // top block slides up by half of 80dp. At a density of 3, dip2px(80) is 240 px, so
        // translationY becomes -120. Hiding the keyboard reverses both.
        keyboardStatusDetector.registerFragment(LoginFragment.this).setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                if (keyboardVisible) {
                    layBottom.setVisibility(View.INVISIBLE);
                    int height = DensityUtil.dip2px(80f) / 2;
                    layTop.animate().translationY(-1 * height);
                } else {
                    layTop.animate().translationY(0);
                    layBottom.setVisibility(View.VISIBLE);
                }
            }
        });
        EffectUtil.addClickEffect(ivZfb);
        ivZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskAlipaySign();
            }
        });
        EffectUtil.addClickEffect(ivWx);
        ivWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver is registered lazily, only once WeChat login is first tried.
                if (!receiverRegistered) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ACTION_WX_AUTH);
                    getActivity().registerReceiver(receiver, intentFilter);
                    receiverRegistered = true;
                }
                IWXAPI api = WXAPIFactory.createWXAPI(activity, getString(R.string.weixin_appid));
                // The auth request is sent only when WeChat is installed; its result comes back as
                // an ACTION_WX_AUTH broadcast handled by receiver.
                if (api.isWXAppInstalled()) {
                    api.registerApp(getString(R.string.weixin_appid));
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    api.sendReq(req);
                } else {
                    ToastUtil.toast("未安装微信");
                }
            }
        });
    }


    /**
     * Adds the virtual navigation bar height to the existing bottom padding so the bottom controls
     * are not covered. With no bar (h <= 0) nothing changes. For example, a padding of 16 px and a
     * 126 px bar give 142 px. Each call adds the height again, so it relies on a single call from
     * viewCreated.
     */
    void setBottomH() {
        int h = NavBarUtil.getVirtualBarHeight(activity);
        if (h <= 0) return;

        layBottom.setPadding(layBottom.getPaddingLeft(), layBottom.getPaddingTop(),
                layBottom.getPaddingRight(), layBottom.getPaddingBottom() + h);
    }

    KeyboardChangeListener keyboardChangeListener;
    /**
     * Kept as a field so the detector and its visibility listener stay reachable for the
     * fragment's lifetime.
     */
    KeyboardStatusDetector keyboardStatusDetector;

    @Override
    public void onDestroy() {
        // Unregistering throws IllegalArgumentException when WeChat login was never tapped. That
        // "not registered" case is swallowed, while any other IllegalArgumentException is
        // rethrown.
        if (receiver != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                    // Ignore this exception. This is exactly what is desired
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }
        // Drops any Alipay result still queued. Otherwise handleMessage could run after
        // destruction and call getString on a detached fragment, which throws.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /***********************************************************
     *
     *                      ui
     *
     **********************************************************
     */
    private QMUIRelativeLayout rlUser;
    private ImageView ivUserclear;
    private ImageView ivMore;
    private LinearLayout rlDeleText;


    /**
     * Set of characters the username field accepts; filled in viewCreated before initView uses it.
     */
    String digitsNumber;
    String digitsTxt;


    private ImageView ivUser;
    /**
     * Inner EditText of userInput, taken in initView; all username reads and writes go through it.
     */
    EditText etUser;

    private DropEditText userInput;
    UserAdapter userAdapter;

    public void initView(View view) {
        initLayout();
        ivUser = (ImageView) view.findViewById(R.id.iv_user);
        ivUserclear = (ImageView) view.findViewById(R.id.iv_userclear);
        ivMore = (ImageView) view.findViewById(R.id.ivMore);
        rlDeleText = (LinearLayout) view.findViewById(R.id.rl_dele_text);
        userInput = (DropEditText) view.findViewById(R.id.userInput);
        rlUser = (QMUIRelativeLayout) view.findViewById(R.id.rl_user);
        ivSecret = (ImageView) view.findViewById(R.id.iv_secret);
        cbIfcansee = (CheckBox) view.findViewById(R.id.cb_ifcansee);
        rlSecretText = (RelativeLayout) view.findViewById(R.id.rl_secret_text);
        etPwd = (EditText) view.findViewById(R.id.et_pwd);
        rlSecret = (QMUIRelativeLayout) view.findViewById(R.id.rl_secret);
        tvLogin = (QMUIRoundButton) view.findViewById(R.id.tv_login);
        tvRegister = view.findViewById(R.id.tv_register);
        tvPassword = view.findViewById(R.id.tv_password);
        layReg = view.findViewById(R.id.layReg);
        asllLogin = view.findViewById(R.id.asll_login);
        layTop = view.findViewById(R.id.layTop);
        ivWx = view.findViewById(R.id.ivWx);
        ivZfb = view.findViewById(R.id.ivZfb);
        layBottom = view.findViewById(R.id.layBottom);
        // The Alipay entry is shown only in debug builds.
        ivZfb.setVisibility(CoreConstants.isDebug ? View.VISIBLE : View.GONE);

        etUser = userInput.getEditText();
        etUser.setHint("请输入用户名");
        // Limits input to 11 characters, which together with the digit key listener keeps entries
        // to short digit strings.
        etUser.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.lorsavio_core_main_body));
        etUser.setLines(1);
        etUser.setTextColor(ContextCompat.getColor(activity, R.color.lorsavio_core_text_main));
        etUser.setHintTextColor(ContextCompat.getColor(activity, R.color.lorsavio_core_text_sub));
        // Replaces the default key listener, so only characters in digitsNumber can be typed.
        etUser.setKeyListener(DigitsKeyListener.getInstance(digitsNumber));
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setDarkMode(getActivity());

        // The last saved phone is filled in only when the field is empty, so text the user already
        // typed survives a resume. Focus and the keyboard then move to the password field.
        etUser.postDelayed(new Runnable() {
            @Override
            public void run() {
                String userPhone = LocalDataUtil.getInstance().getUserPhone();
                if (!TextUtils.isEmpty(userPhone)) {
                    if (TextUtils.isEmpty(etUser.getText())) {
                        etUser.setText(userPhone);
                        etPwd.requestFocus();
                        etPwd.requestFocus();
                        showKeyboard(etPwd);
                    }
                }
            }
        }, 500);

    }


    private Handler handler = new Handler();
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            System.exit(0);// 关闭整个app进程
        }
    };

    /**
     * what-code that marks Alipay auth results on mHandler; handleMessage ignores every other
     * code.
     */
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The third argument tells the server which provider issued the code: "2"
                        // for Alipay here and "1" for WeChat in receiver.
                        taskThirdLogin(getString(R.string.alipay_appid), authResult.getAuthCode(), "2");
                    } else {
                        // 授权失败
                        ToastUtil.toast("授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 接收微信授权结果
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_WX_AUTH)) {
                // A missing errCode defaults to -1, so only an explicit 0 counts as success.
                int errCode = intent.getIntExtra("errCode", -1);
                String authCode = intent.getStringExtra("authCode");
                if (errCode == 0) {
                    // A successful WeChat code goes through the same taskThirdLogin path as
                    // Alipay, with the WeChat app id.
                    taskThirdLogin(getString(R.string.weixin_appid), authCode, "1");
                } else {
                    ToastUtil.toast("授权失败");
                }
            }
        }
    };

    private ScaleAnimation scaleAnimation;

    /**
     * 支付宝快捷方式登录
     */

    private void taskAlipaySign() {
        // Asks the server for the signed Alipay auth string. The headers select the service and
        // method, and the only parameter is the Alipay app id. The loading dialog opens on
        // subscribe and closes in onHandleComplete.
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", "cas.appThirdLoginService");
        headMap.put("X-Service-Method", "getAlipaySign");

        ArrayList params = new ArrayList();
        String appid = getString(R.string.alipay_appid);
        params.add(appid);
        CommonPostManager.post(this, headMap, params, String.class, new BaseObserver<String>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String t) {
                if (!TextUtils.isEmpty(t)) {
                    try {
                        // The signed string arrives URL-encoded; if decoding throws, the
                        // still-encoded text is passed on unchanged.
                        t = URLDecoder.decode(t, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    authAlipay(t);
                } else {
                    ToastUtil.toast(R.string.commonbus_data_null);
                }
            }

            @Override
            protected void onHandleError(String errorType, String errorMsg) {
                showErrorToast(errorType, errorMsg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * 支付宝授权
     */
    public void authAlipay(final String sign) {
        // authV2 blocks while the Alipay flow runs, so it is called on a new thread. Its result
        // map travels back to mHandler under SDK_AUTH_FLAG.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 调用授权接口，获取授权结果
                AuthTask authTask = new AuthTask(activity);
                Map<String, String> result = authTask.authV2(sign, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中执行授权
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Exchanges a third-party auth code for a login. Role and product come from app resources, and
     * appId, authCode and appType from the caller. Because onHandleComplete is empty, the null,
     * unbound and error branches dismiss the loading dialog themselves.
     */
    private void taskThirdLogin(String AppId, String authCode, String AppType) {
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", "cas.appThirdLoginService");
        headMap.put("X-Service-Method", "loginByAuthcode");

        ArrayList params = new ArrayList();
        ArrayMap<String, String> parameter = new ArrayMap<>();
        parameter.put("roleId", CoreAppInit.getApplication().getString(R.string.lorsavio_roleId));
        parameter.put("productCode", CoreAppInit.getApplication().getString(R.string.lorsavio_product_name));
        parameter.put("appId", AppId);
        parameter.put("authCode", authCode);
        parameter.put("appType", AppType);
        params.add(parameter);
        CommonPostManager.post(this, headMap, params, LoginUser.class, new BaseObserver<LoginUser>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(LoginUser loginUser) {
                if (loginUser == null) {
                    dismissLoadingDialog();
                    ToastUtil.toast(R.string.commonbus_data_null);
                    return;
                }
                //binded 已绑定，false:未绑定
                if (loginUser.binded()) {
                    LocalDataUtil.getInstance().saveUserPhone(loginUser.loginName);
                    LocalDataUtil.getInstance().saveLoginUser(loginUser);
                    LocalDataUtil.getInstance().saveAccessToken(loginUser.accessToken);
                    LoginNextUtil.doLoginNext(LoginFragment.this);

                } else {
                    dismissLoadingDialog();
                    goBinding(loginUser.openId, loginUser.unionId, AppType, AppId);
                }
            }

            @Override
            protected void onHandleError(String errorType, String errorMsg) {
                dismissLoadingDialog();
                showErrorToast(errorType, errorMsg);
            }

            @Override
            protected void onHandleComplete() {
            }
        });
    }

    /**
     * 跳转第三方绑定手机号
     */
    private void goBinding(String openid, String unionid, String apptype, String appid) {
        // All four values are passed through unchanged to BindingFragment.
        startFragment(BindingFragment.newInstance(openid, unionid, apptype, appid));
    }

    /**
     * 登录
     */
    private void login(final String user, String pwd) {
        // The header map is sent empty. The password is MD5-hashed before it leaves the device,
        // and forAccessToken is sent as true; the token is later read back from the response
        // properties.
        ArrayMap<String, String> header = new ArrayMap<>();
        ArrayMap<String, Object> param = new ArrayMap<>();
        param.put("tenantId", getString(R.string.lorsavio_app_id));
        param.put("loginName", user);
        param.put("rid", "patient");
        param.put("pwd", MD5.getMD5(pwd));
        param.put("forAccessToken", true);

        CommonPostManager.post(this, "logon/login", header, param, LoginResponse.class, new BaseObserver2<LoginResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(LoginResponse t) {
                // The username is saved twice: to the drop-down list and as the phone that
                // onResume pre-fills. The access token is stored only when properties exist and
                // contain "accessToken"; otherwise the earlier token is left as it was.
                LocalDataUtil.getInstance().saveUserList(user);
                LocalDataUtil.getInstance().saveUserPhone(user);
                LocalDataUtil.getInstance().saveLoginUser(t.getDetails());

                ArrayMap<String, String> pros = t.getProperties();
                if (pros != null) {
                    if (pros.containsKey("accessToken")) {
                        String accessToken = pros.get("accessToken");
                        LocalDataUtil.getInstance().saveAccessToken(accessToken);
                    }
                }
                LoginNextUtil.doLoginNext(LoginFragment.this);
            }

            @Override
            protected void onHandleError(String errorType, String errorMsg) {
                // Error types "501" and "404" get their own messages; every other error falls back
                // to the shared error toast.
                if (TextUtils.equals(errorType, "501")) {
                    ToastUtil.toast("用户名或密码错误");
                } else if (TextUtils.equals(errorType, "404")) {
                    ToastUtil.toast("用户名不存在");
                } else {
                    showErrorToast(errorType, errorMsg);
                }
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Nothing here needs refreshing; the override is left empty.
     */
    @Override
    protected void onRefreshView() {

    }


    private void taskWxOpenId(String code) {
    }


}
