/*
 * Entry activity that the WeChat SDK opens with its callbacks. onCreate hands the launching intent
 * to an IWXAPI built with the app id, which dispatches to onReq or onResp, and then finishes
 * without showing anything. Only SendAuth responses are passed on, as a broadcast.
 */
package com.lorsavio.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsavio.app.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调入口：微信授权登录的结果以 ACTION_WX_AUTH 广播（errCode, authCode）交给登录页和账号设置页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appid)).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            Intent intent = new Intent("ACTION_WX_AUTH");
            // Restricts the broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("errCode", baseResp.errCode);
            intent.putExtra("authCode", ((SendAuth.Resp) baseResp).code);
            sendBroadcast(intent);
        }
    }
}
