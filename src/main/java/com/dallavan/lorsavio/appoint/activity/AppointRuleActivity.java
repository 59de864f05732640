/*
 * Fetches an organization's registration rules and shows them as plain text. onCreate reads
 * "orgId" from the intent, binds tvRule, then calls taskGetData, which posts getRegRule to the
 * registration service with orgId and the app id and expects a String back. Loading, content,
 * empty and error states use the BaseActivity views; onRefreshView does nothing, so no reload
 * follows the first one.
 */
package com.dallavan.lorsavio.appoint.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.widget.TextView;

import com.dallavan.lorsavio.appoint.R;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class AppointRuleActivity extends BaseActivity {

    private TextView tvRule;
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_rule);

        // Read once here and sent as the first body item of the rule request.
        orgId = getIntent().getStringExtra("orgId");
        findView();

        taskGetData();
    }

    @Override
    protected void onRefreshView() {

    }

    public void findView() {
        initLayout();
        tvRule = (TextView) findViewById(R.id.tvRule);
    }

    private void taskGetData() {

        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.registrationService");
        headers.put("X-Service-Method", "getRegRule");
        headers.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        ArrayList<String> bodys = new ArrayList<>();
        bodys.add(orgId);
        bodys.add(ConfigUtil.getAppId());

        // String.class makes the helper hand the response body back as a single string.
        CommonPostManager.post(activity, headers, bodys, String.class, new BaseObserver<String>() {

            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingView();
            }

            @Override
            protected void onHandleComplete() {

            }

            @Override
            protected void onHandleSuccess(String content) {
                // Null or "" shows the empty view; only non-empty text replaces the loading view.
                if (content != null && !content.isEmpty()) {
                    restoreView();
                    if(content!=null){
                        // Set as plain text, unlike the intro screen, which parses its text as
                        // HTML.
                        tvRule.setText(content);
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorView(code, msg);
            }
        });
    }
}
