/*
 * Swaps a target view in its parent for a state view and back again. Each show method resolves
 * default icon and text and passes them to showState, which fills one lazily inflated load view
 * and hands it to replace. replace removes whatever view currently holds the slot, inserts the new
 * one at the same child index with the target's layout params, and records it in currentView;
 * restore uses this to put the target back. The activity or fragment is only checked so that swaps
 * stop once the page is finishing or detached.
 */
package com.lorsavio.libs.core.view.loadview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsavio.libs.core.R;

/**
 * 加载视图帮助类：在目标视图的位置替换显示 加载中/暂无数据/错误 视图，restore 还原。
 * The replacing view takes the target's place and layout params in its parent.
 * iconRes 0 uses the default image, a null text the default text. alpha (1-255) sets the
 * background alpha of the load view; 0 keeps it opaque.
 * Error codes: "-2" offline, "-3" server error, "-4" timeout; others use the given default.
 */
public class LoadViewHelper {

    /**
     * targetView never changes; currentView is whichever view now sits in the slot, starting as
     * the target.
     */
    private final View targetView;
    private final Activity activity;
    private final Fragment fragment;
    private View currentView;
    /**
     * Created the first time a state is shown and reused after that, so loading, empty and error
     * all reconfigure the same view.
     */
    private View loadView;
    private View.OnClickListener errorClickListener;

    public LoadViewHelper(Activity activity, View targetView) {
        this.activity = activity;
        this.fragment = null;
        this.targetView = targetView;
        this.currentView = targetView;
    }

    public LoadViewHelper(Fragment fragment, View targetView) {
        this.activity = null;
        this.fragment = fragment;
        this.targetView = targetView;
        this.currentView = targetView;
    }

    /**
     * 错误码对应的提示文字资源
     *
     * @param defaultMsgId used for unknown codes; 0 means the general error text
     */
    public static int getMsgIdForError(String errorCode, int defaultMsgId) {
        // TextUtils.equals treats a null code as unequal to every literal, so null falls through
        // to the default.
        if (TextUtils.equals(errorCode, "-2")) {
            return R.string.lorsavio_core_net_error_type_offline;
        } else if (TextUtils.equals(errorCode, "-3")) {
            return R.string.lorsavio_core_net_error_type_server;
        } else if (TextUtils.equals(errorCode, "-4")) {
            return R.string.lorsavio_core_net_error_type_timeout;
        }
        // For example, code "-5" with default 0 gives the general error text; with a non-zero
        // default it gives that default instead.
        return defaultMsgId != 0 ? defaultMsgId : R.string.lorsavio_core_net_error_type_other;
    }

    /** 错误视图点击（重试） */
    public void setErrorClickListener(View.OnClickListener listener) {
        this.errorClickListener = listener;
    }

    /** 目标视图是否已被替换 */
    public boolean isRellace() {
        // True while any other view holds the target's place, including one shown through
        // showView.
        return currentView != targetView;
    }

    /** 还原目标视图 */
    public void restore() {
        replace(targetView);
    }

    public void showLoading() {
        showLoading(0, null, 0);
    }

    public void showLoading(int iconRes) {
        showLoading(iconRes, null, 0);
    }

    public void showLoading(int iconRes, String msg) {
        showLoading(iconRes, msg, 0);
    }

    public void showLoading(int iconRes, String msg, int alpha) {
        // Loading passes the icon unchanged, so 0 keeps the spinner; the other states replace 0
        // with their default image.
        showState(true, iconRes, text(msg, R.string.lorsavio_core_load_loading), false, false, alpha);
    }

    public void showEmpty() {
        showEmpty(0, null, 0);
    }

    public void showEmpty(int iconRes) {
        showEmpty(iconRes, null, 0);
    }

    public void showEmpty(int iconRes, String msg) {
        showEmpty(iconRes, msg, 0);
    }

    public void showEmpty(int iconRes, String msg, int alpha) {
        showState(false, icon(iconRes, R.drawable.lorsavio_core_load_empty),
                text(msg, R.string.lorsavio_core_load_empty), false, false, alpha);
    }

    /** 简单错误：图片和文字，点击整个视图重试 */
    public void showErrorSimple(String errorCode) {
        showErrorSimple(errorCode, 0, null, 0);
    }

    public void showErrorSimple(String errorCode, int iconRes) {
        showErrorSimple(errorCode, iconRes, null, 0);
    }

    public void showErrorSimple(String errorCode, int iconRes, String msg) {
        showErrorSimple(errorCode, iconRes, msg, 0);
    }

    public void showErrorSimple(String errorCode, int iconRes, String msg, int alpha) {
        // The whole view is clickable and no retry button is shown. The code only picks the
        // default text, and a non-null msg overrides it.
        showState(false, icon(iconRes, R.drawable.lorsavio_core_load_error),
                text(msg, getMsgIdForError(errorCode, 0)), false, true, alpha);
    }

    /** 简单错误，不按错误码，只显示给出的图片和文字 */
    public void showErrorSimple(int iconRes, String msg) {
        showErrorSimple(iconRes, msg, 0);
    }

    public void showErrorSimple(int iconRes, String msg, int alpha) {
        showState(false, icon(iconRes, R.drawable.lorsavio_core_load_error),
                text(msg, R.string.lorsavio_core_net_error_type_other), false, true, alpha);
    }

    /** 错误：图片、文字和重试按钮 */
    public void showError(String errorCode) {
        showError(errorCode, 0, null);
    }

    public void showError(String errorCode, int iconRes, String msg) {
        // Here only the retry button carries the listener and the view itself is not clickable;
        // alpha is fixed at 0, which means fully opaque.
        showState(false, icon(iconRes, R.drawable.lorsavio_core_load_error),
                text(msg, getMsgIdForError(errorCode, 0)), true, false, 0);
    }

    /** 错误，不按错误码，只显示给出的图片和文字 */
    public void showError(int iconRes, String msg) {
        showState(false, icon(iconRes, R.drawable.lorsavio_core_load_error),
                text(msg, R.string.lorsavio_core_net_error_type_other), true, false, 0);
    }

    /** 显示指定视图 */
    public void showView(View view) {
        replace(view);
    }

    /** 显示指定布局 */
    public void showViewById(int layoutRes) {
        // The layout is inflated without a parent, so its root layout params are dropped; replace
        // assigns the target's params anyway.
        replace(LayoutInflater.from(targetView.getContext()).inflate(layoutRes, null));
    }

    private String text(String msg, int defaultRes) {
        // Only null selects the default; an empty string is shown as an empty message.
        return msg != null ? msg : targetView.getContext().getString(defaultRes);
    }

    private static int icon(int iconRes, int defaultRes) {
        return iconRes != 0 ? iconRes : defaultRes;
    }

    private void showState(boolean loading, int iconRes, String msg, boolean retryButton, boolean clickToRetry, int alpha) {
        if (loadView == null) {
            loadView = LayoutInflater.from(targetView.getContext()).inflate(R.layout.lorsavio_core_load_view, null);
        }
        ProgressBar pb = loadView.findViewById(R.id.lorsavioCoreLoadPb);
        ImageView iv = loadView.findViewById(R.id.lorsavioCoreLoadIv);
        TextView tvMsg = loadView.findViewById(R.id.lorsavioCoreLoadTvMsg);
        TextView tvRetry = loadView.findViewById(R.id.lorsavioCoreLoadTvRetry);

        // Loading shows the spinner unless an image is given.
        pb.setVisibility(loading && iconRes == 0 ? View.VISIBLE : View.GONE);
        // iconRes has already been resolved, so the image shows in every non-loading state, and in
        // the loading state only when an icon is given.
        iv.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
        if (iconRes != 0) {
            iv.setImageResource(iconRes);
        }
        tvMsg.setText(msg);
        tvRetry.setVisibility(retryButton ? View.VISIBLE : View.GONE);
        // Listeners are reassigned on every call because the view is reused. A retry listener set
        // after a state was shown takes effect only the next time a state is shown.
        tvRetry.setOnClickListener(retryButton ? errorClickListener : null);
        loadView.setOnClickListener(clickToRetry ? errorClickListener : null);
        loadView.setClickable(true); // keeps touches from reaching views behind
        // mutate keeps the alpha change from reaching other users of the same drawable, and the
        // load layout's root must have a background for this call. Alpha 0 or below becomes 255,
        // while 128 gives a half-transparent background.
        loadView.getBackground().mutate().setAlpha(alpha > 0 ? alpha : 255);
        replace(loadView);
    }

    /** Puts view in the place of the view now shown. */
    private void replace(View view) {
        // Showing the view already in place does nothing, so repeated calls do not re-add it.
        if (view == currentView) {
            return;
        }
        // Nothing to do for a page that is gone.
        if ((activity != null && activity.isFinishing()) || (fragment != null && !fragment.isAdded())) {
            return;
        }
        ViewGroup parent = (ViewGroup) currentView.getParent();
        // If the view in the slot has no parent, there is nothing to swap and the call is ignored.
        if (parent == null) {
            return;
        }
        // The index is read before removal, so the new view lands exactly where the old one was.
        int index = parent.indexOfChild(currentView);
        parent.removeView(currentView);
        // A view still attached elsewhere, such as one passed to showView earlier, is detached
        // first, because addView throws for a child that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Every view gets the target's layout params, so each one fills the area the target
        // occupied.
        parent.addView(view, index, targetView.getLayoutParams());
        currentView = view;
    }
}
