/*
 * Shows one URL in a WebView under an optional toolbar title, and every page hook it overrides
 * from BaseWebActivity is empty or returns false. Callers start it through either static helper,
 * which store the URL and title as the "url" and "title" extras that onCreate reads before
 * loading.
 */
package com.lorsavio.commonlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorsavio.internethospital.R;

/**
 * 干净的WebActivity（无添加js）
 */
@Deprecated
public class SimpleWebActivity extends BaseWebActivity {

    public static void appStart(Context context, String url, String title) {
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Launches with request code 1, the code the calling activity receives in onActivityResult.
     */
    public static void appStartResult(Activity context, String url, String title) {
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivityForResult(intent, 1);
    }

    private String url;
    private String title;

    private Toolbar toolbar;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospat_c_activity_simple_web);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        // Must follow setContentView and precede the title check, because it looks up the toolbar
        // and tvTitle used just below.
        initLayout();

        // A null or empty title hides the whole toolbar rather than showing a blank bar.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        load(url);
    }

    @Override
    protected WebView instanceWeb() {
        return (WebView) findViewById(R.id.webview);
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    protected void addJavascriptInterface(WebView webView) {
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
    }

    @Override
    protected void initLayout() {
        // Runs the base setup first, then binds the toolbar views that onCreate configures.
        super.initLayout();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }
}
