/* Stand-in for the NetEase AVChatKit (audio/video call kit; calls are a device this host lacks): only the members this app calls. */
package com.netease.nim.avchatkit;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.netease.nim.avchatkit.bean.OrderDetailBean;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;

/**
 * 音视频通话入口。通话需要摄像头、麦克风与音视频服务，本环境没有：发起呼叫只提示不可用，
 * 不打开通话界面，也不产生通话结果
 */
public class AVChatKit {

    private static final String TAG = "AVChatKit";

    private static AVChatOptions avChatOptions;
    private static IUserInfoProvider userInfoProvider;
    private static ITeamDataProvider teamDataProvider;

    public static void init(AVChatOptions options) {
        avChatOptions = options;
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static void setTeamDataProvider(ITeamDataProvider provider) {
        teamDataProvider = provider;
    }

    /**
     * 发起单人呼叫
     *
     * @param account     对方帐号
     * @param displayName 对方显示名
     * @param callType    AVChatType 的值
     * @param source      呼叫来源
     * @param order       问诊订单
     */
    public static void outgoingCall(Context context, String account, String displayName, int callType, int source, OrderDetailBean order) {
        Log.i(TAG, "outgoingCall: no call device here; account=" + account + ", type=" + callType + ", source=" + source);
        Toast.makeText(context, "当前设备不支持音视频通话", Toast.LENGTH_SHORT).show();
    }
}
