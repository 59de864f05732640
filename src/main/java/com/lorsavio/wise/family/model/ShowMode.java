/*
 * Observable model for a screen's mode with three properties. Each setter stores its value and
 * notifies its own BR id, which a binding observing the object turns into dirty bits. The
 * user-info binding rebinds only on add or a whole-object change.
 */
package com.lorsavio.wise.family.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.lorsavio.wise.family.BR;

/**
 * 页面显示模式，绑定到个人信息/家庭成员布局。
 * step: 添加成员的当前步骤（0 证件信息，1 个人信息）；add: 新增/补全资料时为 true，字段可填；
 * editable: 成员资料可修改时为 true。每个 setter 通知绑定刷新对应属性。
 */
public class ShowMode extends BaseObservable {
    private int step;
    private boolean add;
    private boolean editable;

    @Bindable
    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
        notifyPropertyChanged(BR.step);
    }

    @Bindable
    public boolean isAdd() {
        return add;
    }

    /**
     * Notifies even when the value is unchanged, so every call leads the user-info screen to
     * rebind.
     */
    public void setAdd(boolean add) {
        this.add = add;
        notifyPropertyChanged(BR.add);
    }

    @Bindable
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyPropertyChanged(BR.editable);
    }
}
