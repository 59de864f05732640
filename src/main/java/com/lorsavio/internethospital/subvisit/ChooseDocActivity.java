package com.lorsavio.internethospital.subvisit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.lorsavio.commonlib.activity.BaseWebActivity;
import com.lorsavio.commonlib.constants.Constants;
import com.lorsavio.commonlib.event.CommonEventUtil;
import com.lorsavio.commonlib.event.login.LoginEvent;
import com.lorsavio.commonlib.event.login.LogoutEvent;
import com.lorsavio.commonlib.event.login.WebViewRefreshEvent;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.event.EvaluateEvent;
import com.lorsavio.internethospital.event.InquiryEventUtil;
import com.lorsavio.internethospital.init.HospitalInit;
import com.lorsavio.internethospital.subvisit.bean.DocVo;
import com.lorsavio.internethospital.util.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  选择医生页面
 */
@Deprecated
public class ChooseDocActivity extends BaseWebActivity {

    /**
     * Read from string resources during class initialization, which needs the application already
     * registered with CoreApplicationInit.
     */
    public static final String MAIN_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_find_doc);

    private String url;

    /**
     * Lets this page ignore the one refresh event it posts itself after an evaluate action.
     */
    private boolean dontWebRefresh = false;

    public static void appStartMain(AppCompatActivity activity, String regDeptId, String alias, int requestCode){
        Intent intent = new Intent(activity, ChooseDocActivity.class);
        try {
            // regDeptId and alias are URL-encoded as UTF-8, and visitDispensing=1 is always
            // appended; for example, alias "a b" becomes a+b in the query.
            intent.putExtra("url", Constants.HttpApiUrl + MAIN_URL_SUB +"?regDeptId="+ URLEncoder.encode(regDeptId, "utf-8")+"&alias="+ URLEncoder.encode(alias, "utf-8")+"&visitDispensing=1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding fails, the url extra is missing but the activity is still started, and the
        // result comes back under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_activity_hospital_web_view);

        // Adds login parameters with UrlUtil.addLoginParam, sets up the layout, and then loads the
        // resulting URL.
        url = getIntent().getStringExtra("url");
        url = UrlUtil.addLoginParam(url, baseActivity);
        initLayout();
        load(url);
    }

    @Override
    protected WebView instanceWeb() {
        // The WebView is attached to R.id.loadLay, so the content view set in onCreate must be in
        // place before this runs.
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
                // userInfoError goes back and notifies the listener but, unlike login and
                // tokenError, reads no url parameter.
                back();
                if(HospitalInit.listener !=null){
                    HospitalInit.listener.userInfoError();
                }
                return true;
            }else if(TextUtils.equals(uriAuthority, "toGoback")){
                back();
                return true;
            }else if(TextUtils.equals(uriAuthority, "toRevisitDetail")){
                //回传数据
                DocVo docVo = JSON.parseObject(uri.getQueryParameter("data"), DocVo.class);

                // The doctor chosen on the page arrives as JSON in the data parameter. It is
                // parsed to a DocVo and returned to the caller as the docVo extra with RESULT_OK
                // before this screen finishes.
                Intent intent = getIntent();
                intent.putExtra("docVo", docVo);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }else if(TextUtils.equals(uriAuthority, "evaluate")){//评价
                InquiryEventUtil.post(new EvaluateEvent());
                // dontWebRefresh is set before posting, so this page's own WebViewRefreshEvent
                // handler skips one reload while other subscribers refresh.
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
        // After each page finishes, a missing app token also clears the token kept in the page's
        // local storage.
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
        // When the flag is set, the event is consumed without a reload and the flag is reset, so
        // only one refresh is skipped.
        if(!dontWebRefresh){
            load(javascriptWebRefresh());
        }else{
            dontWebRefresh = false;
        }
    }

    public static String javascriptPayResult(int payResult){
        return "javascript:payresult(" + payResult + ")";
    }

    public static String javascriptSetToken(String token){
        // Null or empty tokens produce the clearing script; otherwise, for example, token abc
        // gives javascript:setLocalStorage('token','abc').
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
