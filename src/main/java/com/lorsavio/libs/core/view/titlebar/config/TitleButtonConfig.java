/*
 * Plain data holder for one title-bar button. It gives the text, colour and icon either as strings
 * or as local resource ints, which of them to show (name, icon or both), and whether the button's
 * action runs in a webview or locally.
 */
package com.lorsavio.libs.core.view.titlebar.config;

import com.lorsavio.libs.core.core.CoreVo;

public class TitleButtonConfig extends CoreVo {

    public static final int SHOW_MODE_NAME = 1;  // 只显示名称
    public static final int SHOW_MODE_ICON = 2;  // 只显示图标
    public static final int SHOW_MODE_ALL = 3;   // 显示文字加图标

    public static final int MODE_WEB = 1;   // 按钮功能使用webview
    public static final int MODE_LOCAL = 2; // 按钮功能使用本地功能

    public String id;
    public String name;
    public String nameColor;  // 按钮名称字体颜色
    public String icon;
    public int nameColorLocal;  // 本地按钮名称字体颜色资源
    public int iconLocal;
    /**
     * Defaults to showing only the name and handling the action through a webview.
     */
    public int showMode = SHOW_MODE_NAME;
    public int processMode = MODE_WEB;
}
