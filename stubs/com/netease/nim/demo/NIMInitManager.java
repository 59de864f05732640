/* Stand-in for the NetEase IM demo (its SDK business set-up): only the members this app calls. */
package com.netease.nim.demo;

/**
 * 云信 SDK 相关业务初始化。本应用的自定义消息与显示方式在 SessionHelper 中注册，
 * 没有另需注册的全局观察者（广播消息、多端登录等均未使用）
 */
public class NIMInitManager {

    private static final NIMInitManager instance = new NIMInitManager();

    public static NIMInitManager getInstance() {
        return instance;
    }

    public void init(boolean register) {
    }
}
