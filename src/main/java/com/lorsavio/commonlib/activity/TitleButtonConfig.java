/*
 * Bean for one title-bar button: an id, a name with its colour, an icon given as a remote id or a
 * local resource, a display mode and a level. The accessors only store and return values.
 */
package com.lorsavio.commonlib.activity;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

/**
 * 标题栏右边按钮配置（TitleButtonDelegate 显示）；网页经 DallavanJsInterface.setTitleButton 以 json 传入。
 * 名称颜色、图标先取远程值，再取本地资源。
 */
public class TitleButtonConfig extends CoreVo {

    private String id;
    private String name;
    private String nameColor;
    /**
     * Resource form of nameColor; reads 0 when never set.
     */
    private int nameColorLocal;
    /** 远程图标 id */
    private String icon;
    /**
     * Resource form of icon; reads 0 when never set.
     */
    private int iconLocal;
    /** 0 只显示名称，1 只显示图标 */
    private int showMode = 0;
    /** 1 点击交给网页处理（js titleButtonClick(id)） */
    private int level = 1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameColor() {
        return nameColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public int getNameColorLocal() {
        return nameColorLocal;
    }

    public void setNameColorLocal(int nameColorLocal) {
        this.nameColorLocal = nameColorLocal;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIconLocal() {
        return iconLocal;
    }

    public void setIconLocal(int iconLocal) {
        this.iconLocal = iconLocal;
    }

    /**
     * A new instance shows its name (showMode 0) and has level 1 until the setters change them.
     */
    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
