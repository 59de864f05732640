/*
 * Base for the app's fragments: it records whether the host activity is created and whether the
 * fragment is shown, and forwards visibility changes to the startHint and endHint hooks only after
 * creation. A subclass assigns mainView, then calls initLayout, which attaches a LoadViewHelper to
 * an optional loadLay view; the loading, empty and error helpers drive that view and do nothing
 * without it. Error helpers toast the caller's message when the status is "0". One loading dialog
 * is created lazily, reused, and dismissed on destroy.
 */
package com.lorsavio.commonlib.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.base.CoreFragment;
import com.lorsavio.hospitalpatient.corelib.view.dialog.LoadingDialog;
import com.lorsavio.hospitalpatient.corelib.view.loadview.LoadViewHelper;
import com.lorsavio.internethospital.R;

public abstract class BaseFragment extends CoreFragment {
    /**
     * Created on the first showLoadingDialog call and set back to null on dismissal, so a show
     * after a dismiss builds a new dialog.
     */
    protected LoadingDialog loadingDialog;// 加载对话框

    /**
     * Set once onActivityCreated runs; until then visibility changes are stored but no hook is
     * called.
     */
    protected boolean isCreated = false;//是否被创建了
    protected LoadViewHelper loadViewHelper;//加载view帮助类
    protected boolean isVisibleToUser = false;//是否可见
    /**
     * Root view the subclass must assign before initLayout, setText, getTextString or getView,
     * which use it without a null check.
     */
    public View mainView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // A hint arriving before the activity is created only updates the flag; neither hook runs,
        // and onActivityCreated does not replay it.
        if (this.isCreated == false) {
            return;
        }
        if (this.isVisibleToUser) {
            // 如果可见
            startHint();
        } else {
            endHint();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();

    }

    //region 基础操作

    /**
     * view开始显示
     */
    protected void startHint() {

    }

    /**
     * view结束显示
     */
    protected void endHint() {

    }

    /**
     * A layout without loadLay leaves loadViewHelper null, turning every show*View and showError*
     * view call into a no-op, though status "0" toasts still appear.
     */
    protected void initLayout() {
        View loadLay = mainView.findViewById(R.id.loadLay);
        if (loadLay != null) {
            loadViewHelper = new LoadViewHelper(this, loadLay);
            loadViewHelper.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the error state hands control to the subclass's reload logic.
                    onRefreshView();
                }
            });
        }
    }

    /**
     * 恢复正常状态
     */
    protected void restoreView() {
        if (loadViewHelper == null) return;
        loadViewHelper.restore();
    }

    /**
     * 显示加载
     */
    protected void showLoadingView() {
        if (loadViewHelper == null) return;
        loadViewHelper.showLoading();
    }

    protected void showLoadingView(int LoadHeaderTypeId) {
        if (loadViewHelper == null) return;
        loadViewHelper.showLoading(LoadHeaderTypeId);
    }

    protected void showLoadingView(int LoadHeaderTypeId, String msg) {
        if (loadViewHelper == null) return;
        loadViewHelper.showLoading(LoadHeaderTypeId, msg);
    }

    protected void showLoadingView(int LoadHeaderTypeId, String msg, int alpher) {
        if (loadViewHelper == null) return;
        loadViewHelper.showLoading(LoadHeaderTypeId, msg, alpher);
    }

    /**
     * 显示为空
     */
    protected void showEmptyView() {
        if (loadViewHelper == null) return;
        loadViewHelper.showEmpty();
    }

    protected void showEmptyView(int LoadHeaderTypeId) {
        if (loadViewHelper == null) return;
        loadViewHelper.showEmpty(LoadHeaderTypeId);
    }

    protected void showEmptyView(int LoadHeaderTypeId, String msg) {
        if (loadViewHelper == null) return;
        loadViewHelper.showEmpty(LoadHeaderTypeId, msg);
    }

    protected void showEmptyView(int LoadHeaderTypeId, String msg, int alpher) {
        if (loadViewHelper == null) return;
        loadViewHelper.showEmpty(LoadHeaderTypeId, msg, alpher);
    }

    /**
     * 显示错误
     *
     * @param strStatus
     * @param strmsg
     */
    protected void showErrorViewSimple(String strStatus, String strmsg) {

        // Only status "0" toasts the caller's message; any other status, including null, skips the
        // toast and is passed on to the helper.
        if (TextUtils.equals(strStatus, "0")) {
            ToastUtil.toast(strmsg);
        }
        if (loadViewHelper == null) return;
        loadViewHelper.showErrorSimple(strStatus);
    }

    protected void showErrorViewSimple(String strStatus, String strmsg, int LoadHeaderTypeId) {
        if (TextUtils.equals(strStatus, "0")) {
            ToastUtil.toast(strmsg);
        }
        if (loadViewHelper == null) return;
        loadViewHelper.showErrorSimple(strStatus, LoadHeaderTypeId);
    }

    protected void showErrorViewSimple(String strStatus, String strmsg, int LoadHeaderTypeId, String msg) {
        if (TextUtils.equals(strStatus, "0")) {
            ToastUtil.toast(strmsg);
        }
        if (loadViewHelper == null) return;
        loadViewHelper.showErrorSimple(strStatus, LoadHeaderTypeId, msg);
    }

    protected void showErrorViewSimple(String strStatus, String strmsg, int LoadHeaderTypeId, String msg, int alpher) {
        if (TextUtils.equals(strStatus, "0")) {
            ToastUtil.toast(strmsg);
        }
        if (loadViewHelper == null) return;
        loadViewHelper.showErrorSimple(strStatus, LoadHeaderTypeId, msg, alpher);
    }


    /**
     * Unlike showErrorViewSimple, the status serves only the toast check and is not given to the
     * helper, which gets the header type and message instead.
     */
    protected void showErrorViewSimpleReplace(String strStatus, String strmsg, int LoadHeaderTypeId, String msg) {
        if (TextUtils.equals(strStatus, "0")) {
            ToastUtil.toast(strmsg);
        }
        if (loadViewHelper == null) return;
        loadViewHelper.showErrorSimple(LoadHeaderTypeId, msg);
    }

    protected void showErrorView(String strStatus, String strmsg, int LoadHeaderTypeId, String msg) {

        if (TextUtils.equals(strStatus, "0")) {
            ToastUtil.toast(strmsg);
        }
        if (loadViewHelper == null) return;
        loadViewHelper.showError(strStatus, LoadHeaderTypeId, msg);
    }

    protected void showErrorViewSimpleReplace(String strStatus, String strmsg, int LoadHeaderTypeId, String msg, int alpher) {
        if (TextUtils.equals(strStatus, "0")) {
            ToastUtil.toast(strmsg);
        }
        if (loadViewHelper == null) return;
        loadViewHelper.showErrorSimple(LoadHeaderTypeId, msg, alpher);
    }


    protected void showErrorView(String strStatus, String strmsg) {

        if (TextUtils.equals(strStatus, "0")) {
            ToastUtil.toast(strmsg);
        }
        if (loadViewHelper == null) return;
        loadViewHelper.showError(strStatus);
    }

    /**
     * Like the Simple replace variant, only the header type and message reach showError; the
     * status is used just for the toast check.
     */
    protected void showErrorViewReplace(String strStatus, String strmsg, int LoadHeaderTypeId, String msg) {

        if (TextUtils.equals(strStatus, "0")) {
            ToastUtil.toast(strmsg);
        }
        if (loadViewHelper == null) return;
        loadViewHelper.showError(LoadHeaderTypeId, msg);
    }


    //endregion

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
        }
        loadingDialog.show(baseActivity, "loading");
    }

    public void showLoadingDialog(int LoadHeaderTypeId, String msg) {
        if (loadingDialog == null) {
            // An existing dialog is reused as is, so the header type and message given here take
            // effect only when no dialog is held, for example after dismissLoadingDialog.
            loadingDialog = LoadingDialog.newInstance(LoadHeaderTypeId, msg);
        }
        loadingDialog.show(baseActivity, "loading");
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next show call create a new dialog with its own
            // arguments.
            loadingDialog = null;
        }
    }

    public void showErrorToast(String Status, String errorMsg) {
        if (TextUtils.equals(Status, "0")) {
            ToastUtil.toast(errorMsg);
        } else {
            // Any non-"0" status toasts a message looked up from the status through
            // LoadViewHelper, with 0 as the second argument; errorMsg is ignored in that case.
            ToastUtil.toast(LoadViewHelper.getMsgIdForError(Status, 0));
        }
    }

    /**
     * 刷新页面
     */
    protected abstract void onRefreshView();

    /**
     * Finds the TextView by id under mainView, sets its text and returns it; an id not found there
     * makes tv null and throws a NullPointerException.
     */
    public TextView setText(int viewId, String text) {
        TextView tv = mainView.findViewById(viewId);
        tv.setText(text);
        return tv;
    }

    /**
     * Reads the current text of the TextView with this id, which must exist under mainView.
     */
    public String getTextString(int id) {
        TextView tv = mainView.findViewById(id);
        return tv.getText().toString();
    }

    /**
     * The result type is inferred from the caller, so assigning to the wrong view class fails with
     * ClassCastException at the call site; a missing id returns null.
     */
    public <T extends View> T getView(int id) {
        return mainView.findViewById(id);
    }
}
