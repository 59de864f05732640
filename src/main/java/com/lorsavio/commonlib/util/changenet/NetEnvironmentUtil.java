/*
 * Builds the address of each environment from resource arrays plus stored server overrides, picks
 * the current one and copies it into two sets of static constants. initConstans looks up the saved
 * environment and copies its NetAddressVo; changeEnvironment saves a new choice and does the same
 * copy. getNetAddressList is rebuilt from resources and preferences on every call, so a newly
 * stored override shows up in the next lookup.
 */
package com.lorsavio.commonlib.util.changenet;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lorsavio.commonlib.constants.Constants;
import com.lorsavio.commonlib.models.changenet.NetAddressVo;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.internethospital.R;

import java.util.ArrayList;

/**
 * 网络环境：各环境的地址来自设置资源 res/values/hospat_c_net.xml（环境编号、名称、服务器地址、
 * 图片/下载路径），服务器地址可由本地设置覆盖；当前环境保存在本地设置里，没有时用初始化配置的
 * Constants.ENVIRONMENT。不在代码里写主机。
 * <p>
 * 本地设置（SharedPreferences 文件 {@link #SHARED_NAME}）：
 * {@link #KEY_ENVIRONMENT} 当前环境编号；{@link #KEY_SERVER_PREFIX} + 环境编号 该环境的服务器地址
 * （如 "http://127.0.0.1:8080/"），在应用启动前写入即生效。
 * <p>
 * 网络请求类（NetManager、UploadManager、GetManager、DownloadManager 等）在第一次使用时读取地址后
 * 不再变化，所以切换环境后要重启应用（见 ChangeNetActivity）。
 */
public class NetEnvironmentUtil {

    public static final String SHARED_NAME = "hospat_c_net";
    public static final String KEY_ENVIRONMENT = "environment";
    public static final String KEY_SERVER_PREFIX = "server_";

    /**
     * 启动时调用：把当前环境的地址写入 Constants/CoreConstants
     */
    public static void initConstans(Context context) {
        // Falls back to the first environment in the resources when the saved or default one is
        // not listed.
        apply(getNetAddress(context, getEnvironment(context)));
    }

    /**
     * 所有环境及其地址，顺序同设置资源
     */
    public static ArrayList<NetAddressVo> getNetAddressList(Context context) {
        Resources res = context.getResources();
        // The three arrays are read by the same index, so they must have the same order; a names
        // or servers array shorter than environments throws ArrayIndexOutOfBoundsException.
        String[] environments = res.getStringArray(R.array.hospat_c_net_environments);
        String[] names = res.getStringArray(R.array.hospat_c_net_environment_names);
        String[] servers = res.getStringArray(R.array.hospat_c_net_servers);
        String imgPath = res.getString(R.string.hospat_c_net_img_path);
        String downloadPath = res.getString(R.string.hospat_c_net_download_path);
        SharedPreferences sp = sp(context);

        ArrayList<NetAddressVo> list = new ArrayList<>();
        for (int i = 0; i < environments.length; i++) {
            String server = sp.getString(KEY_SERVER_PREFIX + environments[i], servers[i]);
            if (!server.endsWith("/")) {
                server = server + "/";
            }
            NetAddressVo vo = new NetAddressVo();
            vo.environment = environments[i];
            vo.name = names[i];
            vo.apiUrl = server;
            // The main and platform API addresses both use the same server.
            vo.apiUrlC = server;
            vo.imgUrl = server + imgPath;
            vo.downloadUrl = server + downloadPath;
            list.add(vo);
        }
        return list;
    }

    /**
     * 当前环境：切换后保存的环境，没有时为 Constants.ENVIRONMENT
     */
    public static String getEnvironment(Context context) {
        return sp(context).getString(KEY_ENVIRONMENT, Constants.ENVIRONMENT);
    }

    /**
     * 该环境的地址；未知的环境取设置资源里的第一个
     */
    public static NetAddressVo getNetAddress(Context context, String environment) {
        ArrayList<NetAddressVo> list = getNetAddressList(context);
        for (NetAddressVo vo : list) {
            if (TextUtils.equals(vo.environment, environment)) {
                return vo;
            }
        }
        // With an empty environments array, list.get(0) throws IndexOutOfBoundsException.
        return list.get(0);
    }

    /**
     * 切换环境：保存并写入常量；已创建的网络请求类仍用旧地址，需重启应用
     */
    public static void changeEnvironment(Context context, NetAddressVo addressVo) {
        // commit writes synchronously, so the choice is stored before the app is restarted.
        sp(context).edit().putString(KEY_ENVIRONMENT, addressVo.environment).commit();
        apply(addressVo);
    }

    /**
     * Writes one address into both CoreConstants classes so their readers see the same
     * environment; apiUrlC goes only to the first, downloadUrl only to the second.
     */
    private static void apply(NetAddressVo vo) {
        Constants.ENVIRONMENT = vo.environment;
        CoreConstants.HttpApiUrl = vo.apiUrl;
        CoreConstants.HttpApiUrl_C = vo.apiUrlC;
        CoreConstants.HttpImgUrl = vo.imgUrl;

        com.lorsavio.libs.core.constants.CoreConstants.environment = vo.environment;
        com.lorsavio.libs.core.constants.CoreConstants.httpApiUrl = vo.apiUrl;
        com.lorsavio.libs.core.constants.CoreConstants.httpImgUrl = vo.imgUrl;
        com.lorsavio.libs.core.constants.CoreConstants.httpDownloadUrl = vo.downloadUrl;
        LogUtil.d("NetEnvironmentUtil;environment=" + vo.environment + ";apiUrl=" + vo.apiUrl);
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }
}
