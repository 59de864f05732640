package com.lorsavio.libs.core.core.fragment;

import android.text.TextUtils;
import android.view.View;

import com.lorsavio.libs.core.R;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.view.loadview.LoadViewHelper;

/**
 * Subclasses must call intiLoadView after inflating; until then, or if the layout lacks
 * lorsavioCoreLoadLay, every show and restore call below does nothing on screen.
 */
public abstract class CoreLoadViewFragment extends CoreLazyFragment {

    protected LoadViewHelper loadViewHelper;

    /**
     * 页面是否是空的(即初始化页面时无数据)
     */
    private boolean isEmpty = true;

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    /**
     * 初始化加载组件
     * @param rootView
     */
    protected void intiLoadView(View rootView) {
        View loadLayout = rootView.findViewById(R.id.lorsavioCoreLoadLay);
        if (loadLayout != null) {
            // Stays null when the layout has no load area, which is why every method checks it
            // before use.
            loadViewHelper = new LoadViewHelper(this, loadLayout);
            loadViewHelper.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the error view retries by calling the subclass's onRefreshView.
                    onRefreshView();
                }
            });
        }
    }

    /**
     * 用于初始化加载数据失败时，重试
     */
    protected abstract void onRefreshView();

    /**
     * view是否被替换
     * @return
     */
    public boolean isViewReplace() {
        if (loadViewHelper == null) {
            return false;
        } else {
            return loadViewHelper.isRellace();
        }
    }

    /**
     * 恢复view
     */
    public void restoreView() {
        // Cleared before the null check, so the flag changes even without a load area.
        isEmpty = false;

        if (loadViewHelper == null) {
            return;
        }
        loadViewHelper.restore();
    }

    /**
     * 显示加载页面
     */
    public void showLoadingView() {
        // The short overloads pass 0 for the icon, null for the text and 0 for extraInfo.
        showLoadingView(0, null, 0);
    }

    /**
     * 显示加载页面
     * @param extraInfo 附加字段
     */
    public void showLoadingView(int extraInfo) {
        showLoadingView(0, null, extraInfo);
    }

    /**
     * 显示加载页面
     * @param loadIconRes 加载图标
     * @param loadingMsg 加载提示词
     */
    public void showLoadingView(int loadIconRes, String loadingMsg) {
        showLoadingView(loadIconRes, loadingMsg, 0);
    }

    /**
     * 显示加载页面
     * @param loadIconRes 加载图标
     * @param loadingMsg 加载提示词
     * @param extraInfo 附加字段
     */
    public void showLoadingView(int loadIconRes, String loadingMsg, int extraInfo) {
        if (loadViewHelper == null) {
            return;
        }
        loadViewHelper.showLoading(loadIconRes, loadingMsg, extraInfo);
    }

    /**
     * 显示空数据
     */
    public void showEmptyView() {
        showEmptyView(0, null, 0);
    }

    /**
     * 显示空数据
     * @param extraInfo
     */
    public void showEmptyView(int extraInfo) {
        showEmptyView(0, null, extraInfo);
    }

    /**
     * 显示空数据
     * @param loadIconRes 加载图标
     * @param loadingMsg 加载提示词
     */
    public void showEmptyView(int loadIconRes, String loadingMsg) {
        showEmptyView(loadIconRes, loadingMsg, 0);
    }

    /**
     * 显示空数据
     * @param loadIconRes 加载图标
     * @param loadingMsg 加载提示词
     * @param extraInfo 附加字段
     */
    public void showEmptyView(int loadIconRes, String loadingMsg, int extraInfo) {
        // Set before the null check, so the page counts as empty even when nothing can be shown.
        isEmpty = true;
        if (loadViewHelper == null) {
            return;
        }
        loadViewHelper.showEmpty(loadIconRes, loadingMsg, extraInfo);
    }

    /**
     * 显示简单的错误信息
     * @param errorCode 错误码
     * @param toastMsg 错误提醒信息
     */
    public void showErrorViewSimple(String errorCode, String toastMsg) {
        showErrorViewSimple(errorCode, toastMsg, 0, null, 0);
    }

    /**
     * 显示简单的错误信息
     * @param errorCode 错误码
     * @param toastMsg 错误提醒信息
     * @param extraInfo 附加字段
     */
    public void showErrorViewSimple(String errorCode, String toastMsg, int extraInfo) {
        showErrorViewSimple(errorCode, toastMsg, 0, null, extraInfo);
    }

    /**
     * 显示简单的错误信息
     * @param errorCode 错误码
     * @param toastMsg 错误提醒信息
     * @param errorIconRes 错误图标
     * @param btnText 错误点击按钮提示信息
     */
    public void showErrorViewSimple(String errorCode, String toastMsg, int errorIconRes, String btnText) {
        showErrorViewSimple(errorCode, toastMsg, errorIconRes, btnText, 0);
    }

    /**
     * 显示简单的错误信息
     * @param errorCode 错误码
     * @param toastMsg 错误提醒信息
     * @param errorIconRes 错误图标
     * @param btnText 错误点击按钮提示信息
     * @param extraInfo 附加字段
     */
    public void showErrorViewSimple(String errorCode, String toastMsg, int errorIconRes, String btnText, int extraInfo) {
        // The toast appears only for the code "0"; a null code does not match. It runs before the
        // null check, so it shows even without a load area.
        if (TextUtils.equals(errorCode, "0")) {
            ToastUtil.toast(toastMsg);
        }

        if (loadViewHelper == null) {
            return;
        }
        loadViewHelper.showErrorSimple(errorCode, errorIconRes, btnText, extraInfo);
    }

    /**
     * 显示简单的错误信息
     * @param errorCode 错误码
     * @param toastMsg 错误提醒消息
     * @param errorIconRes 错误图标
     * @param btnText 错误点击按钮提示信息
     */
    public void showErrorViewSimpleReplace(String errorCode, String toastMsg, int errorIconRes, String btnText) {
        showErrorViewSimpleReplace(errorCode, toastMsg, errorIconRes, btnText, 0);
    }

    /**
     * 显示简单的错误信息
     * @param errorCode 错误码
     * @param toastMsg 错误提醒消息
     * @param errorIconRes 错误图标
     * @param btnText 按钮提醒信息
     * @param extraInfo 附加字段
     */
    public void showErrorViewSimpleReplace(String errorCode, String toastMsg, int errorIconRes, String btnText, int extraInfo) {
        if (TextUtils.equals(errorCode, "0")) {
            ToastUtil.toast(toastMsg);
        }

        if (loadViewHelper == null) {
            return;
        }
        // Unlike showErrorViewSimple, this passes no errorCode to the helper.
        loadViewHelper.showErrorSimple(errorIconRes, btnText, extraInfo);
    }

    /**
     * 显示错误信息
     * @param errorCode 错误码
     * @param toastMsg 错误提醒信息
     */
    public void showErrorView(String errorCode, String toastMsg) {
        showErrorView(errorCode, toastMsg, 0, null);
    }

    /**
     * 显示错误信息
     * @param errorCode 错误码
     * @param toastMsg 错误提醒信息
     * @param errorIconRes 错误图
     * @param btnText 按钮提醒信息
     */
    public void showErrorView(String errorCode, String toastMsg, int errorIconRes, String btnText) {
        if (TextUtils.equals(errorCode, "0")) {
            ToastUtil.toast(toastMsg);
        }

        if (loadViewHelper == null) {
            return;
        }
        // Only this overload takes errorCode; showErrorViewReplace omits it.
        loadViewHelper.showError(errorCode, errorIconRes, btnText);
    }

    /**
     * 显示错误信息
     * @param errorCode 错误码
     * @param toastMsg 错误提醒信息
     * @param errorIconRes 错误图
     * @param btnText 按钮提醒信息
     */
    public void showErrorViewReplace(String errorCode, String toastMsg, int errorIconRes, String btnText) {
        if (TextUtils.equals(errorCode, "0")) {
            ToastUtil.toast(toastMsg);
        }

        if (loadViewHelper == null) {
            return;
        }
        loadViewHelper.showError(errorIconRes, btnText);
    }


}
