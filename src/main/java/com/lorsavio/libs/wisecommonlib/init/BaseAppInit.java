/*
 * Keeps the host's InitListener in a lazily created singleton and applies startup settings when
 * init is called. init stores the listener, copies the config into CoreConstants, then resolves
 * the network environment and writes its addresses into NetConstants. This order matters because
 * the environment lookup falls back to CoreConstants.environment, which is set in the step before.
 */
package com.lorsavio.libs.wisecommonlib.init;

import android.app.Application;
import android.content.Context;

import com.lorsavio.commonlib.models.changenet.NetAddressVo;
import com.lorsavio.commonlib.util.changenet.NetEnvironmentUtil;
import com.lorsavio.libs.core.constants.CoreConstants;
import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.shapref.CoreSharpref;
import com.lorsavio.libs.wisecommonlib.net.NetConstants;

/**
 * 本模块的初始化（WiseInit.init 调用）：保存宿主的 InitListener，把配置写进 core 库的 CoreConstants，
 * 按网络环境设置填好 NetConstants 的各个地址。
 */
public class BaseAppInit {

    /**
     * volatile is required by the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    private static volatile BaseAppInit instance;

    private InitListener listener;

    public static BaseAppInit getInstance() {
        if (instance == null) {
            synchronized (BaseAppInit.class) {
                if (instance == null) {
                    instance = new BaseAppInit();
                }
            }
        }
        return instance;
    }

    /**
     * 须在 CoreAppInit.init 之后调用
     */
    public void init(Application application, BaseInitConfig config, InitListener listener) {
        this.listener = listener;
        initConstants(config);
        networkInit(application);
    }

    /**
     * 宿主的回调，init 之前为 null
     */
    public InitListener getListener() {
        return listener;
    }

    /**
     * config 为 null 时保持 CoreConstants 原值。调试模式：debug 包总是调试；release 包按登录页切换后
     * 存下的值（CoreUtils.setDebugVerse，下次启动生效）
     */
    private void initConstants(BaseInitConfig config) {
        if (config == null) {
            return;
        }
        CoreConstants.environment = config.getEnvironment();
        CoreConstants.internalVersion = config.getInternalVersion();
        CoreConstants.versionCode = config.getVersionCode();
        CoreConstants.versionName = config.getVersionName();
        // isDebug is true if either the config or the stored flag says so; a false config cannot
        // override a stored true.
        CoreConstants.isDebug = config.isDebug() || CoreSharpref.getInstance().getDebug();
    }

    /**
     * 地址来自网络环境设置（commonlib NetEnvironmentUtil 的设置资源和本地设置，与互联网医院模块同一份）：
     * 当前环境为切换网络时保存的环境，没有时为配置的环境。
     */
    private void networkInit(Application application) {
        // A saved environment key wins; the configured value applies only when none is saved. For
        // example, with nothing saved and a config environment of X, X is used.
        String environment = application.getSharedPreferences(NetEnvironmentUtil.SHARED_NAME, Context.MODE_PRIVATE)
                .getString(NetEnvironmentUtil.KEY_ENVIRONMENT, CoreConstants.environment);
        NetAddressVo address = NetEnvironmentUtil.getNetAddress(application, environment);
        NetConstants.httpApiUrl = address.apiUrl;
        NetConstants.httpImgUrl = address.imgUrl;
        NetConstants.httpDownloadUrl = address.downloadUrl;
        // HttpHealthInfoUrl receives the API address, so both constants point at the same host.
        NetConstants.HttpHealthInfoUrl = address.apiUrl;
        LogUtil.d("BaseAppInit;environment=" + address.environment + ";apiUrl=" + address.apiUrl);
    }
}
