/*
 * Web page activity that sets its layout, wires the web view with an extra JS bridge, applies an
 * optional title and loads the url extra. getCommonParam builds the shared query fragment that
 * pages use to get product, tenant and, when logged in, login data. WiseJsInterface calls it too,
 * so the same string reaches the page either in the url or over the bridge.
 */
package com.lorsavio.libs.wisecommonlib.web;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorsavio.libs.wisecommonlib.R;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseWebActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.UserInfoVo;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;

/**
 * 公共网页（路由 /wise_commonlib/web/CommonWebActivity）：打开 extra "url" 的网页，标题为 extra
 * "title"（网页也可经 dallavanJsInterface.setNativeContainer 设置标题栏）。除 core 的
 * dallavanJsInterface 外注入 {@link WiseJsInterface}。
 */
public class CommonWebActivity extends BaseWebActivity {

    public static final String INTENT_URL = "url";
    public static final String INTENT_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initLayout, which looks up lorsavioCoreWebview and the
        // toolbar in it.
        setContentView(R.layout.lorsavio_core_activity_simple_web);
        initLayout();
        String title = getIntent().getStringExtra(INTENT_TITLE);
        // An empty title keeps whatever title the layout or the base class already set.
        if (lorsavioCoreBosftToolbar != null && !TextUtils.isEmpty(title)) {
            lorsavioCoreBosftToolbar.setTitle(title);
        }
        // A missing url extra passes null through to load.
        load(getIntent().getStringExtra(INTENT_URL));
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        if (lorsavioCoreWebview != null) {
            // Registered before load runs, so scripts on the first page can already reach the
            // bridge.
            lorsavioCoreWebview.addJavascriptInterface(new WiseJsInterface(this), WiseJsInterface.NAME);
        }
    }

    /**
     * 网页地址 "#" 之后的公共参数，如 "/?productCode=hospital_patient&tenantId=hcn.lorsavio"；
     * withLogin 为 true 且已登录时再带上 accessToken 和本人的 mpiId
     */
    public static String getCommonParam(boolean withLogin) {
        // With no scheme or path, the built Uri prints as "?key=value&..." with encoded values,
        // and the "/" is added on return.
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("productCode", ConfigUtil.getProductName())
                .appendQueryParameter("tenantId", ConfigUtil.getAppId());
        // Login data is added only when login was requested and the stored login state is true;
        // otherwise just the two public keys are sent.
        if (withLogin && AccountSharpref.getInstance().getLoginState()) {
            builder.appendQueryParameter("accessToken", AccountSharpref.getInstance().getAccessToken());
            UserInfoVo userInfo = LocalDataUtil.getInstance().getUserInfo();
            // mpiId is skipped when the user info or its id is missing, so the token can be sent
            // without it.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.mpiId)) {
                builder.appendQueryParameter("mpiId", userInfo.mpiId);
            }
        }
        return "/" + builder.build().toString();
    }
}
