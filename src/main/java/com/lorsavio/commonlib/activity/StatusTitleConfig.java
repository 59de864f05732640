/*
 * Bean of status-bar and title-bar settings; each field is only stored and returned through its
 * getter and setter, and nothing here interprets the values.
 */
package com.lorsavio.commonlib.activity;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.ArrayList;

/**
 * 状态栏和标题栏配置，由 BaseActivity.updateStatusTitleConfig 使用；网页经 DallavanJsInterface
 * 以 json 传入。颜色串（如 "#FFFFFF"）优先于对应的本地颜色资源。
 */
public class StatusTitleConfig extends CoreVo {

    private String title;
    /**
     * Title text colour as a string; titleColorLocal holds the resource alternative.
     */
    private String titleColor;
    /**
     * An int field that is never set reads 0, and callers cannot tell that apart from an explicit
     * 0.
     */
    private int titleColorLocal;
    /** 0 深色栏（白字、白色返回键），1 浅色栏（黑字、黑色返回键） */
    private int statusTitleBarMode = 0;
    /**
     * Background colour of both bars as a string; statusTitleBarColorLocal is its resource form.
     */
    private String statusTitleBarColor;
    private int statusTitleBarColorLocal;
    /** 0 不显示标题栏，1 显示标题栏和标题 */
    private int titleBarShowState = 1;
    /** 标题栏右边按钮 */
    private ArrayList<TitleButtonConfig> titleBtn;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColorLocal() {
        return titleColorLocal;
    }

    public void setTitleColorLocal(int titleColorLocal) {
        this.titleColorLocal = titleColorLocal;
    }

    public int getStatusTitleBarMode() {
        return statusTitleBarMode;
    }

    public void setStatusTitleBarMode(int statusTitleBarMode) {
        this.statusTitleBarMode = statusTitleBarMode;
    }

    public String getStatusTitleBarColor() {
        return statusTitleBarColor;
    }

    public void setStatusTitleBarColor(String statusTitleBarColor) {
        this.statusTitleBarColor = statusTitleBarColor;
    }

    public int getStatusTitleBarColorLocal() {
        return statusTitleBarColorLocal;
    }

    public void setStatusTitleBarColorLocal(int statusTitleBarColorLocal) {
        this.statusTitleBarColorLocal = statusTitleBarColorLocal;
    }

    public int getTitleBarShowState() {
        return titleBarShowState;
    }

    public void setTitleBarShowState(int titleBarShowState) {
        this.titleBarShowState = titleBarShowState;
    }

    /**
     * Returns the stored list itself, not a copy, so changing it changes this config; it is null
     * unless set.
     */
    public ArrayList<TitleButtonConfig> getTitleBtn() {
        return titleBtn;
    }

    public void setTitleBtn(ArrayList<TitleButtonConfig> titleBtn) {
        this.titleBtn = titleBtn;
    }
}
