package com.lorsavio.libs.core.view.titlebar.config;

import com.lorsavio.libs.core.core.CoreVo;

import java.util.ArrayList;

/**
 * 状态栏和标题栏配置，由 DallavanToolbar.setStatusTitle 使用；也由网页以 json 传入。
 * A colour string (e.g. "#FFFFFF") wins over the matching local colour resource.
 */
public class StatusTitleConfig extends CoreVo {

    public static final int BAR_MODE_DARK = 0;   // 深色栏：白字、白色返回键、状态栏白字
    public static final int BAR_MODE_LIGHT = 1;  // 浅色栏：黑字、黑色返回键、状态栏黑字

    public String title;
    public String titleColor;
    public int titleColorLocal;
    public int statusTitleBarMode = BAR_MODE_DARK;
    public String statusTitleBarColor;
    public int statusTitleBarColorLocal;
    public int titleBarShowState = 1;  // 0 不显示标题栏
    public boolean bottomLineVisibility;
    public ArrayList<TitleButtonConfig> titleBtn;  // 右侧按钮
}
