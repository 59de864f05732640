/* Stand-in for the NetEase IM UIKit (a button of the session input panel): only the members this app calls. */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 输入面板上的一个按钮（图标 + 文字）。由 Activity 发起的 startActivityForResult 请求码用
 * makeRequestCode 编上按钮序号，结果经 MessageFragment.onActivityResult 回到该按钮
 */
public abstract class BaseAction {

    private final int iconResId;
    private final int titleId;
    private MessageFragment fragment;
    private int index;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    /**
     * 放到会话界面上，index 为按钮序号
     */
    public void setContainer(MessageFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public Activity getActivity() {
        return fragment.getActivity();
    }

    /**
     * 会话对方的帐号
     */
    public String getAccount() {
        return fragment.getAccount();
    }

    protected void sendMessage(IMMessage message) {
        fragment.sendMessage(message);
    }

    /**
     * 带按钮序号的请求码：高位为序号 + 1，低 8 位为 requestCode
     */
    protected int makeRequestCode(int requestCode) {
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    /**
     * 本按钮发起的请求的结果，requestCode 为 makeRequestCode 前的值
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract void onClick();
}
