/*
 * Builds the settings screen: it shows the app version and cache size and wires four tappable rows
 * to account settings, version checking, logout and cache clearing. onCreate inflates the layout,
 * binds the views in initLayout and only then attaches the listeners, because each listener is set
 * on a field that initLayout assigns. Logout and cache clearing both ask for confirmation first,
 * and their work runs only when the dialog reports a confirm. Logout sends a GET request only if
 * the stored login state is true, and its client-side effects all happen in the request's
 * completion callback.
 */
package com.lorsavio.wise.settings.business.set;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.net.beans.NullResponse;
import com.lorsavio.libs.core.net.get.GetManager;
import com.lorsavio.libs.core.utils.AppUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.FileUtil;
import com.lorsavio.libs.core.utils.cache.CacheManager;
import com.lorsavio.libs.core.view.dialog.CoreConfirmDialog;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.event.LogoutEvent;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.NetConstants;
import com.lorsavio.libs.wisecommonlib.util.upload.CheckVersionUtil;
import com.lorsavio.wise.settings.R;
import com.lorsavio.wise.settings.business.accountset.SettingAccountActivity;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends BaseActivity{

    /**
     * Assigned in initLayout and null before it, so setListener must not run earlier.
     */
    private RelativeLayout rlAccount, rlUpload, rlCache;
    private TextView tvVesion, tvLogout, tvCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wise_set_activity_settings);
        // initLayout has to come before setListener, or the click listeners would be attached to
        // null views.
        initLayout();
        setListener();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        rlAccount = (RelativeLayout) findViewById(R.id.rlAccount);
        rlUpload = (RelativeLayout) findViewById(R.id.rlUpload);
        tvVesion = (TextView) findViewById(R.id.tvVesion);
        tvLogout = (TextView) findViewById(R.id.tvLogout);
        rlCache = (RelativeLayout) findViewById(R.id.rlCache);
        tvCache = (TextView) findViewById(R.id.tvCache);
        // The version name gets a "V " prefix, so a version name of 1.2.0 is shown as "V 1.2.0".
        tvVesion.setText("V " + AppUtil.getVersionName(activity));
        setCacheSize();
    }

    /**
     * Reads the cache size as a preformatted string from CacheManager. Any exception is printed
     * and the label shows "0M" instead. It runs once at layout time and again after each cache
     * clear.
     */
    private void setCacheSize() {
        try {
            String size = CacheManager.getCacheSize(getBaseContext());
            tvCache.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
            tvCache.setText("0M");
        }
    }

    @Override
    protected void onRefreshView() {
    }

    private void setListener() {
        EffectUtil.addClickEffect(rlAccount);
        rlAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingAccountActivity.appStart(activity);
            }
        });

        EffectUtil.addClickEffect(rlUpload);
        rlUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new CheckVersionUtil is created on every tap and given the app's store
                // directory from FileUtil.
                new CheckVersionUtil(activity, FileUtil.getStoreDir(activity)).enqueue(true, false);
            }
        });

        EffectUtil.addClickEffect(tvLogout);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreConfirmDialog.newInstance(getString(R.string.wise_set_logout_confirm), getString(R.string.lorsavio_core_ok), getString(R.string.lorsavio_core_cancel))
                    .setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onComplete(boolean confirm, String reason) {
                            // The reason argument is ignored, and a cancel does nothing.
                            if(confirm) {
                                logoutInset();
                            }
                        }
                    }).show(activity);
            }
        });
        EffectUtil.addClickEffect(rlCache);
        rlCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreConfirmDialog.newInstance("确定清除缓存？", getString(R.string.lorsavio_core_ok), getString(R.string.lorsavio_core_cancel))
                    .setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onComplete(boolean confirm, String reason) {
                            if(confirm) {
                                // Clearing is followed by setCacheSize so that the label shows the
                                // size after the clear rather than the old value.
                                CacheManager.cleanApplicationData(getApplication());
                                setCacheSize();
                            }
                        }
                    }).show(activity);
            }
        });
    }

    /**
     * 注销登录
     */
    private void logoutInset() {
        // When not logged in, the method only logs and returns: no request, no navigation and no
        // LogoutEvent.
        if(!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }

        // 普通参报文头
        ArrayMap<String, String> headers = new ArrayMap<>();
        // The current access token goes in a header, so the server knows which session to end.
        headers.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

        // 公用参数
        ArrayMap<String, Object> params = new ArrayMap<>();
        // The tenant and role ids come from string resources, so every call sends the same fixed
        // values.
        params.put("tenantId", getString(R.string.lorsavio_app_id));
        params.put("rid", getString(R.string.lorsavio_roleId));
        params.put("forAccessToken", true);

        // The logout URL is built from NetConstants.httpApiUrl with "logon/logout" appended.
        GetManager.getInstance().get(activity, NetConstants.httpApiUrl + "logon/logout", headers, params,
                new BaseObserver<NullResponse>() {
                    @Override
                    public void onHandlePrePare(Disposable disposable) {
                        // The loading dialog is shown when the request is subscribed and is
                        // dismissed in onHandleComplete.
                        showLoadingDialog();
                    }

                    // Left empty, so a successful response by itself changes nothing on the
                    // client.
                    @Override
                    protected void onHandleSuccess(NullResponse response) {
                    }

                    // Also empty, so no error message is shown to the user.
                    @Override
                    protected void onHandleError(String msg, String code) {
                    }

                    @Override
                    protected void onHandleComplete() {
                        dismissLoadingDialog();
                        CommonArouterGroup.goMainTabActivity();
                        EventBus.getDefault().post(new LogoutEvent());
                    }
                });
    }
}
