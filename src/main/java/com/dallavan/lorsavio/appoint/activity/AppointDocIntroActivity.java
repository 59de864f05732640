/*
 * Shows a doctor's introduction passed as the "intro" extra, reusing the rule layout with its
 * title set to "简介". The text is parsed as HTML, a missing extra shows "暂无", and onRefreshView
 * does nothing since nothing is loaded.
 */
package com.dallavan.lorsavio.appoint.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dallavan.lorsavio.appoint.R;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.util.HtmlCompatUtil;

public class AppointDocIntroActivity extends BaseActivity {

    private TextView tvRule;
    private TextView tvTitle;
    private String intro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_rule);

        intro = getIntent().getStringExtra("intro");
        findView();
    }

    @Override
    protected void onRefreshView() {

    }

    public void findView() {
        // initLayout runs before the views are looked up, the same order the other screens use.
        initLayout();
        tvRule = (TextView) findViewById(R.id.tvRule);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tvTitle.setText("简介");

        tvRule.setText(HtmlCompatUtil.fromHtml(StringUtil.notNull(intro, "暂无")));
    }
}
