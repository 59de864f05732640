/*
 * Shows the saved ad image while a skip label counts down once per second on a main-thread
 * Handler, then opens the main tab screen through ARouter and finishes. The timeout, the skip
 * button and an unreadable image all end in goMain.
 */
package com.lorsavio.app.launch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorsavio.app.R;
import com.lorsavio.libs.core.utils.AppUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;

/**
 * 启动广告页：显示 DownloadService 保存的广告图 ad.png，倒计时结束或点击跳过后进入主页
 */
public class AdActivity extends BaseActivity {
    /** 广告显示秒数 */
    private static final int AD_SECONDS = 3;

    private TextView tvSkip;
    private final Handler handler = new Handler();
    private int seconds = AD_SECONDS;
    /** 只进入主页一次（倒计时和跳过可能同时触发） */
    private boolean entered;

    /**
     * Each tick decrements before it checks: from 3 the label reads 3, then 2, then 1, and the
     * third tick, about three seconds in, reaches 0 and calls goMain.
     */
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            seconds--;
            if (seconds <= 0) {
                goMain();
            } else {
                showSeconds();
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        ImageView ivAd = (ImageView) findViewById(R.id.ivAd);
        tvSkip = (TextView) findViewById(R.id.tvSkip);

        // decodeFile returns null for a missing or undecodable file.
        Bitmap bitmap = BitmapFactory.decodeFile(AppUtil.getStoreImageDir("ad") + "ad.png");
        if (bitmap == null) {
            // 图片不可读时不停留
            goMain();
            return;
        }
        ivAd.setImageBitmap(bitmap);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
        showSeconds();
        handler.postDelayed(countDown, 1000);
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void onRefreshView() {

    }

    private void showSeconds() {
        tvSkip.setText(getString(R.string.wise_app_ad_skip, seconds));
    }

    private void goMain() {
        if (entered) {
            return;
        }
        entered = true;
        // Drops any pending tick so nothing runs after a skip.
        handler.removeCallbacks(countDown);
        // greenChannel makes ARouter skip its interceptors for this navigation.
        ARouter.getInstance().build("/wise_app/home/mainTabActivity").greenChannel().navigation();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers leaving without goMain, such as a back press, so a queued tick cannot open the
        // main screen afterwards.
        handler.removeCallbacks(countDown);
        super.onDestroy();
    }
}
