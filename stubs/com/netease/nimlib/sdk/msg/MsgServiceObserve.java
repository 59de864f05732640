/* Stand-in for the NetEase IM SDK (message observers): only the members this app calls. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 消息事件的观察者注册，NIMClient.getService(MsgServiceObserve.class) 取得
 */
public interface MsgServiceObserve {

    /**
     * 注册/注销收到新消息的观察者，在主线程回调
     */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);
}
