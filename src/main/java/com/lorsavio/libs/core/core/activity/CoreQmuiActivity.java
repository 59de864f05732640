/*
 * Base QMUI fragment activity that wraps plain layouts in a QMUIWindowInsetLayout and decides how
 * a back press ends the page.
 */
package com.lorsavio.libs.core.core.activity;

import android.view.LayoutInflater;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

/**
 * 活动基类（QMUI）
 */
public abstract class CoreQmuiActivity extends QMUIFragmentActivity {

    @Override
    public void onBackPressed() {
        QMUIFragment qmuiFragment = getCurrentFragment();
        // If there is no current fragment, or the fragment is in swipe-back, the activity finishes
        // directly instead of letting the superclass handle back.
        if (qmuiFragment != null && !qmuiFragment.isInSwipeBack()) {
            super.onBackPressed();
        }else{
            finish();
        }
    }

    /**获取页面片段xml的id
     * @return 页面片段xml的id，若不存在，则返回-1*/
    @Override
    protected int getContextViewId() {
        // Returning -1 keeps the first branch of setContentView unused unless a subclass returns a
        // positive id.
        return -1;
    }

    @Override
    public void setContentView(int resId) {
        if(getContextViewId() > 0){
            //自定义视图id，按照约定id
            super.setContentView(resId);
            return;
        }
        if(dataBindingMode()){
            //数据绑定模式，已绑定的情况
            super.setContentView(resId);
            return;
        }
        //将布局嵌入QMUIWindowInsetLayout布局
        QMUIWindowInsetLayout qmuiWindowInsetLayout = new QMUIWindowInsetLayout(this);
        // inflate with attachToRoot true returns the inset layout itself, so this calls the View
        // overload rather than this method again.
        setContentView(LayoutInflater.from(this).inflate(resId, qmuiWindowInsetLayout, true));
    }

    /**启用数据绑定模式*/
    public boolean dataBindingMode(){
        return false;
    }
}
