package com.lorsavio.internethospital.subvisit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.event.EvaluateEvent;
import com.lorsavio.internethospital.event.InquiryEventUtil;
import com.lorsavio.internethospital.init.HospitalInit;
import com.lorsavio.internethospital.util.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class ChooseTicketActivity extends BaseWebActivity {

    public static final String MAIN_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_select_ticket);

    private String url;

    /**
     * Set by the "evaluate" action so that the next WebViewRefreshEvent handled here does not
     * reload the page; the handler resets it each time.
     */
    private boolean dontWebRefresh = false;

    public static void appStartMain(AppCompatActivity activity, String goodCode, int requestCode){
        Intent intent = new Intent(activity, ChooseTicketActivity.class);
        try {
            // The goods code is URL-encoded as a query parameter, so characters such as '&' or
            // spaces cannot break the URL.
            intent.putExtra("url", Constants.HttpApiUrl + MAIN_URL_SUB + "?goodsCode=" + URLEncoder.encode(goodCode, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void addJavascriptInterface(WebView webView) {
    }


    @Override
    protected WebView instanceWeb() {
        WebView webView = new WebView(baseActivity);
        ViewGroup group = findViewById(R.id.loadLay);
        group.addView(webView);
        return webView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_activity_hospital_web_view);

        url = getIntent().getStringExtra("url");
        // Login parameters are appended before the first load, so the page starts with the user's
        // session.
        url = UrlUtil.addLoginParam(url, baseActivity);

        initLayout();
        load(url);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView webView, String url) {

        if(TextUtils.isEmpty(url)){
            return false;
        }
        LogUtil.d("url=====" + url);
        Uri uri = Uri.parse(url);
        if(uri == null){
            return false;
        }
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();

        // Only URLs with the "js" scheme are treated as commands; any other URL returns false and
        // the WebView loads it normally.
        if(TextUtils.equals(scheme, "js")){
            if(TextUtils.equals(authority, "login")){
                // Keeps the page's "url" parameter in the field, replacing the start URL, before
                // leaving and asking the host app to log in.
                this.url = uri.getQueryParameter("url");
                back();
                if(HospitalInit.listener != null) {
                    HospitalInit.listener.needLogin();
                }
                return true;
            }else if(TextUtils.equals(authority, "tokenError")){
                this.url = uri.getQueryParameter("url");
                back();
                if(HospitalInit.listener != null){
                    HospitalInit.listener.tokenError();
                }
                return true;
            }else if(TextUtils.equals(authority, "userInfoError")){
                back();
                if(HospitalInit.listener != null){
                    HospitalInit.listener.userInfoError();
                }
                return true;
            }else if(TextUtils.equals(authority, "toGoback")){
                back();
                return true;
            }else if(TextUtils.equals(authority, "statusbar")){
                //状态栏更改
                String flag = uri.getQueryParameter("flag");
                // Any flag other than "light" or "dark" is ignored, but the URL is still consumed.
                if(TextUtils.equals(flag, "light")){
                    StatusBarUtil.setLightMode(this);
                }else if(TextUtils.equals(flag, "dark")) {
                    StatusBarUtil.setDarkMode(this);
                }
                return true;
            }else if(TextUtils.equals(authority, "toDrugPay")){

                String voucherNo = uri.getQueryParameter("voucherNo");
                // The voucher is added to the launching intent and returned as RESULT_OK, so the
                // caller of appStartMain reads "voucherNo" in onActivityResult.
                Intent intent = getIntent();
                intent.putExtra("voucherNo", voucherNo);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }else if(TextUtils.equals(authority, "evaluate")){
                //评价
                InquiryEventUtil.post(new EvaluateEvent());
                // The flag is set before the refresh event is posted, so when that event reaches
                // this activity its handler skips reloading the page that raised it.
                dontWebRefresh = true;
                CommonEventUtil.post(new WebViewRefreshEvent());
                return true;
            }else if(TextUtils.equals(authority, "closeView")){
                //关闭h5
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
        if(needRestore){
            restoreView();
        }
        // With no stored token the page's localStorage token is cleared after every page load, so
        // the page does not keep a session the app has dropped.
        if(TextUtils.isEmpty(AccountSharpref.getInstance().getToken())){
            load(javascriptCleanToken());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    // 接收处理由eventBus发送过来的信息
    public void event(LoginEvent loginEvent) {
        // Pushes the new token into the page without reloading it; an empty token clears it
        // instead, through javascriptSetToken.
        load(javascriptSetToken(AccountSharpref.getInstance().getToken()));
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    // 接收处理由eventBus发送过来的信息
    public void event(LogoutEvent logoutEvent) {
        load(javascriptLogout());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(WebViewRefreshEvent event){
        // Reloads the page only when the flag is not set, then clears the flag either way, so
        // exactly one refresh is skipped after an evaluate.
        if(!dontWebRefresh){
            load(javascriptWebRefresh());
        }
        dontWebRefresh = false;
    }




    public static String javascriptPayResult(int code){
        return "javascript:payresult(" + code +")";
    }

    /**
     * The token is placed inside single quotes in the script as it stands; an empty or null token
     * falls back to the clearing script.
     */
    public static String javascriptSetToken(String token){
        if(TextUtils.isEmpty(token)){
            return javascriptCleanToken();
        }
        return "javascript:setLocalStorage('token','" + token + "')";
    }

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
