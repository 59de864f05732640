/*
 * Shows one health news item in a web screen. appStart routes here with a string extra named
 * param. onCreate sets the layout, then parseIntent converts param into a HealthVo with
 * DataConverUtil. initLayout then reads it to set the toolbar title and load the item's page.
 */
package com.lorsavio.wise.health.business;

import android.content.Intent;
import android.os.Bundle;

import com.lorsavio.libs.core.utils.DataConverUtil;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseWebActivity;
import com.lorsavio.libs.wisecommonlib.net.NetConstants;
import com.lorsavio.wise.health.R;

public class HealthActivity extends BaseWebActivity {
    private HealthVo healthVo;

    public static void appStart(String param) {
        CommonArouterGroup.getArouter("/wise_wiseHealth/HealthActivity").withString("param", param).navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wisehealth_activity_health);
        parseIntent();
        initLayout();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // This runs after parseIntent. If healthVo is still null, because there was no intent or
        // conversion gave null, only the base setup runs and no page is loaded.
        if (healthVo != null) {
            lorsavioCoreBosftToolbar.setTitle(healthVo.title);
            String url = NetConstants.HttpHealthInfoUrl + "app-resident/h5/healthnews.html#/?id=" + healthVo.id;
            load(url);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String param = intent.getStringExtra("param");
        healthVo = DataConverUtil.convertAtoB(param, HealthVo.class);

    }
}
