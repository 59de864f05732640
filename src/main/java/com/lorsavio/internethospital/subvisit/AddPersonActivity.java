package com.lorsavio.internethospital.subvisit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorsavio.commonlib.activity.BaseWebActivity;
import com.lorsavio.commonlib.constants.Constants;
import com.lorsavio.commonlib.event.CommonEventUtil;
import com.lorsavio.commonlib.event.login.LoginEvent;
import com.lorsavio.commonlib.event.login.LogoutEvent;
import com.lorsavio.commonlib.event.login.WebViewRefreshEvent;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.event.EvaluateEvent;
import com.lorsavio.internethospital.event.InquiryEventUtil;
import com.lorsavio.internethospital.init.HospitalInit;
import com.lorsavio.internethospital.util.UrlUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  添加就诊人页面
 */
@Deprecated
public class AddPersonActivity extends BaseWebActivity {

    /**
     * Resolved from the application's string resources when the class loads, so
     * CoreApplicationInit must already hold the application by then.
     */
    public static final String MAIN_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_add_new_person);

    private String url;

    /**
     * Set when this page posts its own refresh event, so that event is skipped once instead of
     * reloading the page that caused it.
     */
    private boolean dontWebRefresh = false;

    public static void appStartMain(Context context){
        Intent intent = new Intent(context, AddPersonActivity.class);
        // The full URL is Constants.HttpApiUrl followed by the resource path, with no query string
        // added here.
        intent.putExtra("url", Constants.HttpApiUrl + MAIN_URL_SUB);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_activity_hospital_web_view);

        // The passed URL gets login parameters from UrlUtil.addLoginParam, and layout setup runs
        // before the first load.
        url = getIntent().getStringExtra("url");
        url = UrlUtil.addLoginParam(url, baseActivity);
        initLayout();
        load(url);
    }

    @Override
    protected WebView instanceWeb() {
        // Adds the new WebView to the loadLay container, which exists only after setContentView in
        // onCreate has run.
        WebView webView = new WebView(baseActivity);
        ((ViewGroup) findViewById(R.id.loadLay)).addView(webView);

        return webView;
    }

    @Override
    protected void addJavascriptInterface(WebView webView) {
        //不注入任何js接口
    }

    @Override
    protected void initLayout() {
        super.initLayout();
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }

        Uri uri = Uri.parse(url);
        if(uri==null){
            return false;
        }

        String scheme = uri.getScheme();
        String uriAuthority = uri.getAuthority();
        if(TextUtils.equals(scheme, "js")){//scheme正确
            // login and tokenError keep the page's url query value, go back, and then notify
            // HospitalInit.listener if it is set.
            if(TextUtils.equals(uriAuthority, "login")){
                this.url = uri.getQueryParameter("url");
                back();
                if(HospitalInit.listener !=null){
                    HospitalInit.listener.needLogin();
                }
                return true;
            }else if(TextUtils.equals(uriAuthority, "tokenError")){
                this.url = uri.getQueryParameter("url");
                back();
                if(HospitalInit.listener !=null){
                    HospitalInit.listener.tokenError();
                }
                return true;
            }else if(TextUtils.equals(uriAuthority, "userInfoError")){
                back();
                if(HospitalInit.listener !=null){
                    HospitalInit.listener.userInfoError();
                }
                return true;
            }else if(TextUtils.equals(uriAuthority, "toGoback")){
                back();
                return true;
            }else if(TextUtils.equals(uriAuthority, "addNewPersonSuccess")){
                back();
                return true;
            }else if(TextUtils.equals(uriAuthority, "statusbar")){
                String flag = uri.getQueryParameter("flag");
                if(TextUtils.equals(flag, "light")){
                    StatusBarUtil.setLightMode(this);
                }else if(TextUtils.equals(flag, "dark")){
                    StatusBarUtil.setDarkMode(this);
                }
                return true;
            }else if(TextUtils.equals(uriAuthority, "evaluate")){//评价
                // Posts an EvaluateEvent, then a WebViewRefreshEvent with dontWebRefresh set, so
                // this page ignores its own refresh while other subscribers still receive it.
                InquiryEventUtil.post(new EvaluateEvent());
                dontWebRefresh = true;
                CommonEventUtil.post(new WebViewRefreshEvent());

                return true;
            }else if(TextUtils.equals(uriAuthority, "closeView")){
                onBackPressed();
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        showLoadingView();
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        // Restores the view only when the base class's needRestore is set. Then, if the app has no
        // stored token, it loads the script that clears the token in the page's local storage.
        if(needRestore){
            restoreView();
        }

        if(TextUtils.isEmpty(AccountSharpref.getInstance().getToken())){
            load(javascriptCleanToken());
        }
    }

    /**
     * 监听登录成功
     * @param e
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(LoginEvent e){
        // A LoginEvent pushes the current token into the page. An empty token clears it instead,
        // because javascriptSetToken falls back to javascriptCleanToken.
        load(javascriptSetToken(AccountSharpref.getInstance().getToken()));
    }

    /**
     * 监听退出登录
     * @param e
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(LogoutEvent e){
        load(javascriptLogout());
    }

    /**
     * 监听web刷新
     * @param e
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(WebViewRefreshEvent e){
        // Skips one refresh after an evaluate action and resets the flag, so the next refresh
        // event reloads the page again.
        if(!dontWebRefresh){
            load(javascriptWebRefresh());
        }else{
            dontWebRefresh = false;
        }
    }

    public static String javascriptPayResult(int payResult){
        // For payResult 1 this returns javascript:payresult(1).
        return "javascript:payresult(" + payResult + ")";
    }

    public static String javascriptSetToken(String token){
        if(TextUtils.isEmpty(token)){
            return javascriptCleanToken();
        }
        return "javascript:setLocalStorage('token','"+token+"')";
    }

    /**
     * 清除缓存的token
     * @return
     */
    public static String javascriptCleanToken(){
        return "javascript:setLocalStorage('token','')";
    }

    public static String javascriptLogout(){
        return "javascript:logout()";
    }

    public static String javascriptWebRefresh(){
        return "javascript:webviewRefresh()";
    }

}
