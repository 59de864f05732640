/*
 * Has the user confirm a phone number with an SMS code and then sends an authorization request for
 * that number. newInstance stores the number in the arguments. viewCreated reads it back, shows it
 * read-only with the password row hidden, wires the listeners and requests a code at once. The
 * code button asks again after checking the number, and the next button checks the number and code
 * before posting them. A true reply saves the number locally and pops back to LoginFragment. A
 * countdown of 60 on the code button starts when a code request begins and is cleared on error and
 * in onDestroy.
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
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;
import com.lorsavio.libs.wisecommonlib.util.CountDownHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**授权*/
public class AccountValidateFragment extends BaseFragment{
    /**
     * The number is stored under the key "phoneNo", which initIntent reads back; null is stored as
     * is.
     */
    public  static AccountValidateFragment newInstance(String phoneNo){
        AccountValidateFragment fragment=new AccountValidateFragment();
        Bundle data=new Bundle();
        data.putString("phoneNo",phoneNo);
            fragment.setArguments(data);
            return fragment;
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b_account_fragment_binding,container,false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The order matters: initIntent must run before initView, which writes phoneNo into
        // etUser, and initView must run before getCheckCode, whose prepare callback starts the
        // countDownHelper that initView creates.
        initIntent();
        initView(view);
        setClick();
        // A code is requested as soon as the view exists, using the number taken from the
        // arguments, without the checks the code button applies.
        getCheckCode();
    }

    private void initIntent() {
        Bundle args=getArguments();
        // Without arguments phoneNo stays null, and that null is what etUser shows and what
        // getCheckCode sends.
        if(args==null){
            return;
        }
        phoneNo=args.getString("phoneNo");
    }

    String phoneNo=null;

    @Override
    protected void onRefreshView() {

    }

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
    private LinearLayout mainView;
    private View layAccount;
    private View layPwd;
    private View layCode;
    public void initView(View view){
        initLayout();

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
        mainView = view.findViewById(R.id.mainView);

        layAccount = view.findViewById(R.id.layAccount);
        layPwd = view.findViewById(R.id.layPwd);
        layCode =view.findViewById(R.id.layCode);
        // Only the account and code rows stay visible, so etPwd keeps whatever text it was
        // inflated with.
        layPwd.setVisibility(View.GONE);
        etUser.setText(phoneNo);
        // Disabling the field keeps the number from the arguments fixed, so the checks on etUser
        // in the click handlers always test that number.
        etUser.setEnabled(false);
        //修改标题
        lorsavioCoreBosftToolbar.setTitle("授权");
        // The helper drives the label and background of tvCode, so it must exist before any call
        // to getCheckCode.
        countDownHelper = new CountDownHelper(tvCode, 60,"获取验证码", "重新获取",
                ContextCompat.getColor(activity, R.color.lorsavio_core_white),
                ContextCompat.getColor(activity, R.color.lorsavio_core_white),
                R.drawable.wise_common_shape_corner_theme,
                R.drawable.lorsavio_core_shape_corner_gray);
    }

    /**
     * Created in initView and used by getCheckCode and onDestroy.
     */
    CountDownHelper countDownHelper;

    void setClick(){
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same two checks as the next button, run on the trimmed text, so surrounding
                // spaces do not fail the phone-number test.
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
                // Focus moves to the code field before the request goes out, ready for the SMS
                // code to be typed.
                etCode.requestFocus();
                getCheckCode();
            }
        });


        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the clear icon's space in the layout, so the
                // text field does not shift as the text appears and disappears.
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
            public void onClick(View v) {
                etUser.requestFocus();
                // Setting empty text fires the watcher above, which hides the clear icon again.
                etUser.setText("");
            }
        });


        //设置光标位置
        cbIfcansee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The text class is combined with each password variation because a variation only
            // takes effect together with its class.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked the text is shown, and when unchecked it is masked.
                if (cbIfcansee.isChecked()) {
                    //设置EditText的显示方式为可视
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    //设置EditText的显示方式为隐藏
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                //切换后将EditText光标置于末尾
                etPwd.setSelection(etPwd.getText().length());
            }
        });
        //点击效果
        EffectUtil.addClickEffect(tvNext);
        //点击下一步点击效果
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local phoneNo hides the field of the same name and holds the trimmed text
                // of etUser.
                String phoneNo=etUser.getText().toString().trim();
                String verifyNo=etCode.getText().toString().trim();
                String password=etPwd.getText().toString().trim();

                if (StringUtil.isEmpty(phoneNo)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不能为空，请输入");
                    return;
                }
                if (!StringUtil.isMobilPhoneNumber(phoneNo)) {
                    etUser.requestFocus();
                    ToastUtil.toast("电话号码不符合，请重新输入");
                    return;
                }

                // The code is only checked for being empty; its length and format are left to the
                // server.
                if (StringUtil.isEmpty(verifyNo)) {
                    etCode.requestFocus();
                    ToastUtil.toast("验证码不能为空，请输入");
                    return;
                }


                // The keyboard is hidden before the request so the loading dialog is not covered.
                hideKeyboard();
                taskCheckCode(phoneNo,verifyNo,password);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCheckCode(){
        // The two headers pick the remote service and method, and the params list is positional:
        // product name first, then the phone number.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.smsService");
        headers.put("X-Service-Method", "getIdentifyingCodeByRegister");

        ArrayList<Object> params = new ArrayList<>();
        params.add(ConfigUtil.getProductName());
        params.add(phoneNo);

        CommonPostManager.post(this, headers, params, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                // The countdown starts as soon as the request is subscribed, before any reply, so
                // the button shows the countdown while the request is in flight.
                countDownHelper.start();
            }

            @Override
            protected void onHandleSuccess(String echoCode) {
                ToastUtil.toast("已成功发送短信");
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                // Clearing the countdown on error resets the button, so the user can ask for a
                // code again straight away.
                countDownHelper.clear();
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    /**
     * 授权
     */
    private void taskCheckCode(final String phoneNo,String code,String password){
        // Same header scheme as getCheckCode, but the params add the SMS code as the third entry
        // after product name and phone number.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.registerService");
        headers.put("X-Service-Method", "exportProduceRole");

        ArrayList<Object> params = new ArrayList<>();
        params.add(ConfigUtil.getProductName());
        params.add(phoneNo);
        params.add(code);

        CommonPostManager.post(this, headers, params, Boolean.class, new BaseObserver<Boolean>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                // The loading dialog opened here is closed in onHandleComplete.
                showLoadingDialog();
            }

            // A true reply saves the phone number and returns to the login screen.
            @Override
            protected void onHandleSuccess(Boolean isSuccess) {
                // Boolean.TRUE.equals treats a null reply the same as false, so either one shows
                // the failure toast.
                if (!Boolean.TRUE.equals(isSuccess)) {
                    ToastUtil.toast("授权失败");
                    return;
                }
                // The number is saved before popping back, so LoginFragment can read it when it
                // shows again.
                LocalDataUtil.getInstance().saveUserPhone(phoneNo);
                getBaseFragmentActivity().popBackStack(LoginFragment.class);
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing before super stops the countdown from updating tvCode after the fragment is
        // gone.
        countDownHelper.clear();
        super.onDestroy();
    }
}
