/*
 * Splash screen that queues the background ad refresh, asks once for confirmation on a rooted
 * device, then after one second routes either to the ad screen or to the main tabs and closes
 * itself. The route depends on the guide flag in AppSharpref and on whether both a stored ad and
 * the ad.png written by DownloadService exist. An accepted root prompt is remembered, so later
 * launches skip it.
 */
package com.lorsavio.app.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorsavio.app.R;
import com.lorsavio.libs.core.utils.AppUtil;
import com.lorsavio.libs.core.utils.CheckRoot;
import com.lorsavio.libs.core.view.dialog.CoreConfirmDialog;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.AppSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.ad.BannerVo;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivity {

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppSharpref.getInstance().isShowGuide()) {
            initInvitadeCode();
        }

        //请求广告图片,耗时操作，放到后台处理
        DownloadService.enqueueWork(getApplicationContext(), new Intent());

        // The ad refresh is already queued at this point, so it runs even if the user declines the
        // root prompt.
        if (CheckRoot.isDeviceRooted()) {//设备已root
            // The prompt appears only on a rooted device that has not been trusted before.
            if (!AppSharpref.getInstance().isRootTrust()) {
                CoreConfirmDialog.newInstance(getString(R.string.lorsavio_core_remind),
                        "您的设备可能已经root，是否继续运行",
                        getString(R.string.lorsavio_core_ok), null).setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                    @Override
                    public void onComplete(boolean result, String message) {
                        // Accepting stores the trust flag and continues to the delayed redirect;
                        // declining finishes the activity without navigating.
                        if (result) {
                            AppSharpref.getInstance().setRootTrust(true);
                            loadingStart();
                        } else {
                            finish();
                        }
                    }
                }).show(activity);
                // Returning here means loadingStart runs only from the dialog callback, not a
                // second time below.
                return;
            }
        }
        loadingStart();
    }

    private void loadingStart(){
        // A daemon timer, so its thread does not keep the process alive; redirectTo runs on that
        // timer thread after 1000 ms, not on the main thread.
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                redirectTo();
            }
        }, 1000);
    }
    /**
     * 页面跳转
     */
    private void redirectTo() {
        // The ad state is read at redirect time, so a download that finished during the one-second
        // delay can already be shown.
        BannerVo base = LocalDataUtil.getInstance().getLoadingAd();
        File file = new File(AppUtil.getStoreImageDir("ad") + "ad.png");
        // Both login branches choose the same way: with the guide flag set, go to the main tabs;
        // otherwise show AdActivity only if a stored ad exists and ad.png is a file.
        if (AccountSharpref.getInstance().getLoginState()) { // 已经登录
            if (!AppSharpref.getInstance().isShowGuide()) {
                // isFile already implies exists; a missing stored ad or a missing file falls back
                // to the main tabs.
                if (base == null || !file.isFile() || !file.exists()) {
                    ARouter.getInstance().build("/wise_app/home/mainTabActivity").greenChannel().navigation();
                } else {
                    startActivity(new Intent(LoadingActivity.this, AdActivity.class));
                }
            } else {
                ARouter.getInstance().build("/wise_app/home/mainTabActivity").greenChannel().navigation();
            }
        } else { // 未登录
            if (!AppSharpref.getInstance().isShowGuide()) {
                if (base == null || !file.isFile() || !file.exists()) {
                    ARouter.getInstance().build("/wise_app/home/mainTabActivity").greenChannel().navigation();
                } else {
                    startActivity(new Intent(LoadingActivity.this, AdActivity.class));
                }
            } else {
                ARouter.getInstance().build("/wise_app/home/mainTabActivity").greenChannel().navigation();
            }
        }
        // Finishes after either route, so going back does not return to the splash.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the superclass, so the Activity's own onKeyDown handling
        // is skipped for every key.
        return false;
    }

    private void initInvitadeCode() {
    }
}
