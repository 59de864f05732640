/*
 * Base activity that wraps an optional load layout in a LoadViewHelper and sends the loading,
 * empty, error and custom-view states to it, while keeping an empty flag. initLoadView looks up
 * the load layout by id, so it only works after the content view is set. When no load layout is
 * found the helper stays null, so every show and restore call does nothing, although the empty
 * flag and the toasts for code "0" still take effect. Taps on the error view call the subclass's
 * onRefreshView.
 */
package com.lorsavio.libs.core.core.activity;

import android.text.TextUtils;
import android.view.View;

import com.lorsavio.libs.core.R;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.view.loadview.LoadViewHelper;

/**
 * 活动基类（控制loadView）
 */
public abstract class CoreLoadViewActivity extends CoreLifeActivity {

    private LoadViewHelper loadViewHelper;

    /**
     * Starts true. restoreView sets it false and showEmptyView sets it true; the loading and error
     * paths leave it as it is.
     */
    private boolean isEmpty = true;

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    /**
     * Call this after the content view is set; if no view with id lorsavioCoreLoadLay exists, no
     * helper is created.
     */
    protected void initLoadView() {
        View loadLay = findViewById(R.id.lorsavioCoreLoadLay);
        if (loadLay != null) {
            loadViewHelper = new LoadViewHelper(this, loadLay);
            loadViewHelper.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshView();
                }
            });
        }
    }

    /**当刷新页面或重试按钮点击时，处理数据刷新*/
    protected abstract void onRefreshView();

    /**
     * Returns false when there is no helper, otherwise what the helper reports from isRellace;
     * CoreWebActivity uses it to decide whether back steps through page history.
     */
    public boolean isViewReplace(){
        if(loadViewHelper == null){
            return false;
        }
        return loadViewHelper.isRellace();
    }

    /**
     * 数据加载显示完成
     */
    public void restoreView() {
        // The flag is cleared before the null check, so it changes even when no load layout
        // exists.
        isEmpty = false;
        if(loadViewHelper == null){
            return;
        }
        loadViewHelper.restore();
    }

    /**
     * 显示加载中
     */
    public void showLoadingView() {
        // Passes type 0 and null text as the defaults; the same pattern is used by the other
        // one-argument and two-argument overloads.
        showLoadingView(0, null);
    }

    public void showLoadingView(int replaceType, String replaceText) {
        if(loadViewHelper == null){
            return;
        }
        loadViewHelper.showLoading(replaceType, replaceText);
    }

    /**
     * 显示暂无数据
     */
    public void showEmptyView() {
        showEmptyView(0, null);
    }

    public void showEmptyView(int replaceType, String replaceText) {
        isEmpty = true;
        if(loadViewHelper == null){
            return;
        }
        loadViewHelper.showEmpty(replaceType, replaceText);
    }

    public void showErrorViewSimple(String errorCode, String errorMessage) {
        showErrorViewSimple(errorCode, errorMessage, 0, null);
    }

    public void showErrorViewSimple(String errorCode, String errorMessage, int replaceType, String replaceText) {
        // The toast is shown before the helper check, so code "0" still gets a toast with no load
        // layout, and the error view is also shown when a helper exists.
        if (TextUtils.equals(errorCode, "0")) {
            //无网络，显示toast
            ToastUtil.toast(errorMessage);
        }
        if(loadViewHelper == null){
            return;
        }
        loadViewHelper.showErrorSimple(errorCode, replaceType, replaceText);
    }

    public void showErrorViewSimpleReplace(String errorCode, String errorMessage, int replaceType, String replaceText) {
        if (TextUtils.equals(errorCode, "0")) {
            //无网络，显示toast
            ToastUtil.toast(errorMessage);
        }
        if(loadViewHelper == null){
            return;
        }
        // Unlike showErrorViewSimple, the error code is not passed on to the helper; only the
        // replace type and text reach it.
        loadViewHelper.showErrorSimple(replaceType, replaceText);
    }

    public void showErrorView(String errorCode, String errorMessage) {
        showErrorView(errorCode, errorMessage, 0, null);
    }

    public void showErrorView(String errorCode, String errorMessage, int replaceType, String replaceText) {
        if (TextUtils.equals(errorCode, "0")) {
            //无网络，显示toast
            ToastUtil.toast(errorMessage);
        }
        if(loadViewHelper == null){
            return;
        }
        loadViewHelper.showError(errorCode, replaceType, replaceText);
    }

    public void showErrorViewReplace(String errorCode, String errorMessage, int replaceType, String replaceText) {
        if (TextUtils.equals(errorCode, "0")) {
            //无网络，显示toast
            ToastUtil.toast(errorMessage);
        }
        if(loadViewHelper == null){
            return;
        }
        // Unlike showErrorView, the helper gets only the replace type and text, not the error
        // code.
        loadViewHelper.showError(replaceType, replaceText);
    }

    /**显示指定视图*/
    public void showView(View view){
        if(loadViewHelper == null){
            return;
        }
        loadViewHelper.showView(view);
    }

    /**显示指定视图*/
    public void showViewById(int resId){
        if(loadViewHelper == null){
            return;
        }
        loadViewHelper.showViewById(resId);
    }
}
