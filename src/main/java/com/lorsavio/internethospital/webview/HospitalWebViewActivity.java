package com.lorsavio.internethospital.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.business.message.MessageCancelActivity;
import com.lorsavio.internethospital.business.message.MessageFinishActivity;
import com.lorsavio.internethospital.business.picture.PictureMessageActivity;
import com.lorsavio.internethospital.business.video.VideoMessageActivity;
import com.lorsavio.internethospital.event.AutoLoginEvent;
import com.lorsavio.internethospital.event.EvaluateEvent;
import com.lorsavio.internethospital.event.InquiryEventUtil;
import com.lorsavio.internethospital.init.HospitalInit;
import com.lorsavio.internethospital.model.DoctorSchedule;
import com.lorsavio.internethospital.subvisit.ChoosePersonActivity;
import com.lorsavio.internethospital.subvisit.bean.DocVo;
import com.lorsavio.internethospital.subvisit.event.AddFamilyCompleteEvent;
import com.lorsavio.internethospital.subvisit.medicalorder.MedicalOrderTabActivity;
import com.lorsavio.internethospital.subvisit.order.SubVisitOrderActivity;
import com.lorsavio.internethospital.subvisit.submit.DialogDoctorSchedule;
import com.lorsavio.internethospital.subvisit.submit.bean.RevisitSubmitEvent;
import com.lorsavio.internethospital.util.UrlUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class HospitalWebViewActivity extends BaseWebActivity {

    private WebPayUtil webPayUtil;
    /**
     * Holds the intent's url extra with login parameters added, and later the url query value
     * carried by the login and tokenError actions.
     */
    private String url;
    public static final String AROUTER_PATH = "/internethospital/web/HospitalWebViewActivity";


    /**
     * Opens the main page: the shared API base URL joined with the main-page path, passed under
     * the same url extra that onCreate reads.
     */
    public static void appStartMain(Context context) {
        Intent intent = new Intent(context, HospitalWebViewActivity.class);
        intent.putExtra("url", Constants.HttpApiUrl + MAIN_URL_SUB);
        context.startActivity(intent);
    }

    public static final String DOC_MAIN = "index.html#/specialist";            //医生主页
    /**
     * These path constants are read from string resources when the class is initialized, so the
     * application instance from CoreApplicationInit must already exist the first time this class
     * is touched.
     */
    public static final String MAIN_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_main_url_sub);          //主页地址
    public static final String PAY_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_pay_url_sub);             //h5支付页面
    public static final String NO_PAY_ORDER_DETIAL_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_no_pay_order_detail_url_sub);             //未支付订单详情
    public static final String MY_LIST_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_my_list_url_sub);            //订单列表地址
    public static final String EVALUATION_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_evaluate_url_sub);           //评价地址
    public static final String ORDER_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_order_url_sub);             //药品订单
    public static final String MY_TICKET_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_my_ticket_url_sub);       //我的优惠券

    /**
     * Uses the same resource as FIND_REVISIT_DOC_URL_SUB; only the appended query flag differs.
     */
    public static final String FIND_DOC_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_find_doc) + "?toOnlineConsult=1";         //找医生
    public static final String SEARCH_DOC_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_search_doc);       //搜索医生
    public static final String SUBVISIT_AGREE_BOOK_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_subvisit_agree_book);  //复诊用户协议
    public static final String SELECT_TICKET_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_select_ticket);  //选择优惠券
    public static final String ADD_PERSON_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_add_new_person);  //新增就诊人
    public static final String FIND_REVISIT_DOC_URL_SUB = CoreApplicationInit.getApplication().getString(R.string.hospat_find_doc) + "?visitDispensing=1";        //找复诊医生

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_activity_hospital_web_view);
        webPayUtil = new WebPayUtil(this);
        url = getIntent().getStringExtra("url");
        // Login parameters are added to the incoming address before it is stored and loaded.
        url = UrlUtil.addLoginParam(url, baseActivity);
        initLayout();
        load(url);
    }

    @Override
    protected WebView instanceWeb() {
        // The WebView is built in code and placed inside the loadLay container, so findViewById
        // needs the layout set in onCreate to be in place already.
        WebView webView = new WebView(baseActivity);
        ViewGroup viewGroup = findViewById(R.id.loadLay);
        viewGroup.addView(webView);
        return webView;
    }

    @Override
    protected void addJavascriptInterface(WebView webView) {
    }

    @Override
    protected void initLayout() {
        super.initLayout();
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String u) {
        if (TextUtils.isEmpty(u)) {
            return false;
        }
        Uri uri = Uri.parse(u);
        if (uri == null) {
            return false;
        }
        String sche = uri.getScheme();
        String ver = uri.getAuthority();
        if (TextUtils.equals(sche, "js")) {
            if (TextUtils.equals(ver, "login")) {
                // Keeps the page the web side wants after login, leaves through back(), then asks
                // the host listener to log in; the listener may be null, in which case nothing
                // more happens.
                url = uri.getQueryParameter("url");
                back();
                if (HospitalInit.listener != null) {
                    HospitalInit.listener.needLogin();
                }
                return true;
            } else if (TextUtils.equals(ver, "tokenError")) {
                url = uri.getQueryParameter("url");
                back();
                if (HospitalInit.listener != null) {
                    HospitalInit.listener.tokenError();
                }
                return true;
            } else if (TextUtils.equals(ver, "userInfoError")) {
                // Unlike login and tokenError, this action carries no url to keep.
                back();
                if (HospitalInit.listener != null) {
                    HospitalInit.listener.userInfoError();
                }
                return true;
            } else if (TextUtils.equals(ver, "pay")) {
                String type = uri.getQueryParameter("type");
                String payinfo = uri.getQueryParameter("payinfo");
                // Hands type and payinfo straight to WebPayUtil; the outcome comes back later as a
                // javascriptPayResult script.
                webPayUtil.pay(type, payinfo);
                return true;
            } else if (TextUtils.equals(ver, "toGoback")) {
                back();
                return true;
            } else if (TextUtils.equals(ver, "toAddConsultPerson")) {
                // The add-family screen is reached through an action string stored in
                // AccountSharpref and limited to this app's package. queryIntentActivities checks
                // that something handles it first, so a missing target produces a toast naming the
                // action instead of a failed startActivity.
                String action = AccountSharpref.getInstance().getAddFamilyPath();
                Intent intent = new Intent();
                intent.setPackage(baseActivity.getPackageName());
                intent.setAction(action);
                PackageManager manager = baseActivity.getPackageManager();
                List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
                if (!infos.isEmpty()) {
                    baseActivity.startActivity(intent);
                } else
                    ToastUtil.toast("no add family activity == " + action);
                return true;
            } else if (TextUtils.equals(ver, "addNewPersonSuccess")) {
                evaluateBackJs();
                return true;
            } else if (TextUtils.equals(ver, "toRevisitDetail")) {
                String data  = uri.getQueryParameter("data");
                // Parses the JSON in data into a DocVo. When a schedule is picked in the dialog,
                // the DoctorSchedule arrives as msg.obj, is stored on the DocVo, and the DocVo
                // goes back to the caller with RESULT_OK before this page finishes.
                final DocVo docVo = JSON.parseObject(data,DocVo.class);
                DialogDoctorSchedule.show(this, docVo, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        DoctorSchedule doctorSchedule = (DoctorSchedule) msg.obj;
                        docVo.doctorSchedule = doctorSchedule;
                        Intent intent = getIntent();
                        intent.putExtra("docVo",docVo);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                        return false;
                    }
                });
                return true;
            } else if (TextUtils.equals(ver, "toDrugPay")) {
                String voucherNo  = uri.getQueryParameter("voucherNo");
                // Reuses the launching intent to carry voucherNo back as the result extra.
                Intent intent = getIntent();
                intent.putExtra("voucherNo",voucherNo);
                setResult(Activity.RESULT_OK,intent);
                finish();
                return true;
            } else if (TextUtils.equals(ver, "picInquiry")) {      // 根据状态跳转到对应的图文聊天页面
                // Routes by the order state string: 50 or 52 open the picture chat, 53 the finish
                // screen and 45 the cancel screen. Any other state opens nothing, but the URL is
                // still consumed.
                String state = uri.getQueryParameter("state");
                String id = uri.getQueryParameter("orderDetailId");
                //处于以下状态，跳图文聊天页
                if (TextUtils.equals("52", state) || TextUtils.equals("50", state)) {
                    PictureMessageActivity.start(baseActivity, id);
                } else if (TextUtils.equals("53", state)) {//已完成
                    MessageFinishActivity.start(baseActivity, id);
                } else if (TextUtils.equals(state, "45")) {
                    MessageCancelActivity.start(baseActivity, id);
                }
                return true;
            } else if (TextUtils.equals(ver, "videoInquiry")) {
                // Video orders accept more states: 50, 51, 52 or 58 open the video chat, 53 or 57
                // the finish screen, and 45 the cancel screen.
                String state = uri.getQueryParameter("state");
                String id = uri.getQueryParameter("orderDetailId");
                //处于以下状态，跳视频聊天页
                if (TextUtils.equals(state, "51") || TextUtils.equals("50", state) || TextUtils.equals(state, "52") || TextUtils.equals(state, "58")) {
                    VideoMessageActivity.start(baseActivity, id);
                } else if (TextUtils.equals(state, "53") || TextUtils.equals(state, "57")) {//已完成
                    MessageFinishActivity.start(baseActivity, id);
                } else if (TextUtils.equals(state, "45")) {
                    MessageCancelActivity.start(baseActivity, id);
                }
                return true;

            } else if (TextUtils.equals(ver, "subVisitInquiry")) {   // 线上复诊入口
                String data = uri.getQueryParameter("data");
                final DocVo docVo = JSON.parseObject(data, DocVo.class);
                docVo.combineOnlineData();
                // Unlike toRevisitDetail, this page stays open once a schedule is chosen.
                // ChoosePersonActivity receives the DocVo only when doctorOnlineExtraId is
                // non-empty, and null otherwise.
                DialogDoctorSchedule.show(this, docVo, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        DoctorSchedule doctorSchedule = (DoctorSchedule) msg.obj;
                        docVo.doctorSchedule = doctorSchedule;
                        ChoosePersonActivity.actStart(baseActivity, TextUtils.isEmpty(docVo.doctorOnlineExtraId) ? null : docVo);
                        return false;
                    }
                });
                return true;
            } else if (TextUtils.equals(ver, "toRevisitOrderList")) {   // 跳转order页面指定index
                // The index from the page is one-based and shifted to zero-based, so 3 becomes 2.
                // Zero and negative values pass through unchanged, and a missing or non-numeric
                // value makes parseInt throw, leaving 0.
                String index = uri.getQueryParameter("orderIndex");
                int ind = 0;
                try {
                    ind = Integer.parseInt(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ind > 0) {
                    --ind;
                }
                SubVisitOrderActivity.actStart(baseActivity, ind);
                return true;
            } else if (TextUtils.equals(ver, "toDrugOrderList")) {   // 跳转我的订单页面指定index
                // Unlike the revisit list, this index is passed on as sent with no shift; a
                // missing or non-numeric value falls back to 0.
                String index = uri.getQueryParameter("orderIndex");
                int ind = 0;
                try {
                    ind = Integer.parseInt(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MedicalOrderTabActivity.actStart(baseActivity, ind);
                return true;
            } else if (TextUtils.equals(ver, "evaluate")) {
                // The flag is set before the refresh event is posted, so this page's own
                // subscriber skips that one refresh while other subscribers still reload.
                InquiryEventUtil.post(new EvaluateEvent());
                dontWebRefresh = true;
                CommonEventUtil.post(new WebViewRefreshEvent());
                return true;
            } else if (TextUtils.equals(ver, "closeView")) {
                onBackPressed();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Shows the loading view at every page start; onPageFinished restores the view only when
        // needRestore is true.
        showLoadingView();
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        if (needRestore) {
            restoreView();
        }
        // With no stored token, the token is cleared from localStorage after every finished page,
        // so the page does not keep a token the app no longer holds.
        if (TextUtils.isEmpty(AccountSharpref.getInstance().getToken())) {
            load(HospitalWebViewActivity.javascriptCleanToken());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(LoginEvent loginEvent) {
        // After login, pushes the current token into the page's localStorage; an empty token
        // becomes the clearing script instead.
        load(HospitalWebViewActivity.javascriptSetToken(AccountSharpref.getInstance().getToken()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(AutoLoginEvent event) {
        // Mirrors auto-login progress with a loading dialog, shown on start and dismissed when it
        // ends.
        if (event.isStart()) {
            showLoadingDialog();
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(LogoutEvent logoutEvent) {
        load(javascriptLogout());
    }

    /**
     * Set only by the evaluate action, and cleared by the next WebViewRefreshEvent this page
     * receives.
     */
    private boolean dontWebRefresh = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(WebViewRefreshEvent event) {
        // skip the refresh this page triggered itself once, then refresh again normally
        if (dontWebRefresh) {
            dontWebRefresh = false;
        } else {
            load(HospitalWebViewActivity.javascriptWebRefresh());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(AddFamilyCompleteEvent event) {
        // Tells the page to reload its patient list once a family member has been added in a
        // native screen.
        load("javascript:refreshPatientList()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RevisitSubmitEvent event) {
        // Once a revisit is submitted, this page closes.
        finish();
    }


    /**
     * Builds the script that passes a payment code to the page's payresult function, e.g. 2 gives
     * javascript:payresult(2).
     */
    public static String javascriptPayResult(int ret) {
        String str = String.valueOf(ret);
        return "javascript:payresult(" + str + ")";
    }

    public static String javascriptSetToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return HospitalWebViewActivity.javascriptCleanToken();
        }
        // escape so the token stays inside the JS string literal
        String escaped = token.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are doubled first, so the backslashes then added before quotes and line
        // breaks are not doubled again; e.g. the token ab'c yields
        // javascript:setLocalStorage('token','ab\'c').
        return "javascript:setLocalStorage('token','" + escaped + "')";
    }

    public static String javascriptCleanToken() {
        // Writes an empty string under the token key rather than removing the key.
        return "javascript:setLocalStorage('token','')";
    }

    public static String javascriptLogout() {
        return "javascript:logout()";
    }

    public static String javascriptWebRefresh() {
        return "javascript:webviewRefresh()";
    }


}
