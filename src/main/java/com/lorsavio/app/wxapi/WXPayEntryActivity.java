/*
 * Entry activity for WeChat Pay results: the launching intent is handled with an IWXAPI built from
 * WeixinPayUtil.weixinAppId, every response type goes unfiltered to WXPayBackUtil.onResp, and the
 * activity finishes at once.
 */
package com.lorsavio.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lorsavio.hospitalpatient.paylib.weixin.WXPayBackUtil;
import com.lorsavio.hospitalpatient.paylib.weixin.WeixinPayUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调入口：按发起支付时的 appId 接收结果，交给 WXPayBackUtil 转发
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from WeixinPayUtil when this callback arrives, not from a string
        // resource.
        WXAPIFactory.createWXAPI(this, WeixinPayUtil.weixinAppId).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WXPayBackUtil.onResp(baseResp);
    }
}
