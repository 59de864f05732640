/*
 * Builds the page from the view a subclass returns in createView: that view is kept in mainView
 * and wrapped in a window-inset layout, then viewCreated runs and the fragment registers on the
 * default EventBus, unregistering when the view is torn down. It also offers toolbar
 * back-navigation wiring, one reusable loading dialog, error toasts, child-fragment switching by
 * hide and show, and soft-keyboard helpers. The activity is captured in onCreate, and the dialog
 * and keyboard helpers use it, so they need onCreate to have run.
 */
package com.lorsavio.libs.core.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.lorsavio.libs.core.R;
import com.lorsavio.libs.core.core.CoreEvent;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.ExitUtil;
import com.lorsavio.libs.core.view.dialog.LoadingDialog;
import com.lorsavio.libs.core.view.loadview.LoadViewHelper;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 碎片页面基类
 *
 */
public abstract class CoreFragment extends CoreLoadViewFragment {
    /**
     * Assigned in onCreate; the keyboard helpers call methods on it, so they need onCreate to have
     * run first.
     */
    public FragmentActivity activity;

    protected TextView lorsavioCoreTvTitle;
    protected DallavanToolbar lorsavioCoreBosftToolbar;
    protected Toolbar lorsavioCoreToolbar;

    /**
     * The result becomes mainView, which the inset wrapper and initToolBar call methods on, so it
     * must not be null.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Runs after the parent's onViewCreated and before EventBus registration, so events posted
     * from inside it do not reach this fragment.
     */
    protected abstract void viewCreated(View view, Bundle savedInstanceState);

    @Override
    protected abstract void onRefreshView();

    /**
     * Returns null until createView has produced mainView; the cast is unchecked, so asking for
     * the wrong view type fails only where the caller assigns the result.
     */
    protected <T extends View> T findViewById(int id) {
        if (mainView == null) {
            return null;
        }
        return (T) mainView.findViewById(id);
    }

    /**
     * Holds the subclass's own view, not the inset wrapper built around it.
     */
    public View mainView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mainView is stored before delegating, because the no-argument onCreateView override
        // reads it.
        mainView = createView(inflater, container, savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated(view, savedInstanceState);
        // EventBus throws if a subscriber is registered twice, so the check keeps a repeated
        // onViewCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        ExitUtil.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * 处理全面屏手机的安全区域
     */
    @Override
    protected View onCreateView() {
        QMUIWindowInsetLayout windowInsetLayout = new QMUIWindowInsetLayout(mainView.getContext());
        windowInsetLayout.addView(mainView);
        return windowInsetLayout;
    }

    /**
     * Reads mainView, so it can only run once createView has returned; the toolbar is set up
     * before the load view is attached.
     */
    protected void initLayout() {
        // 初始化标题栏
        initToolBar();
        // 初始化加载视图
        super.intiLoadView(mainView);
    }

    protected void initToolBar() {
        lorsavioCoreTvTitle = mainView.findViewById(R.id.lorsavioCoreTvTitle);
        lorsavioCoreToolbar = mainView.findViewById(R.id.lorsavioCoreToolbar);
        if (lorsavioCoreToolbar != null) {
            lorsavioCoreToolbar.setTitle("");
            lorsavioCoreToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
        lorsavioCoreBosftToolbar = findViewById(R.id.lorsavioCoreBosftToolbar);
        if (lorsavioCoreBosftToolbar != null) {
            lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
                @Override
                public void onItemClick(TitleButtonConfig item) {

                }

                @Override
                public void onBack() {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }

                @Override
                public void updateStatusBar() {

                }
            });
        }
    }

    /**
     * A single shared instance, created on the first show and set to null again on dismiss.
     */
    protected LoadingDialog loadingDialog;


    /**
     * 显示等待式样弹窗
     */
    public void showLoadingDialog() {
        showLoadingDialog(0, null);
    }

    /**
     * 显示等待式样弹窗
     *
     * @param type 样式
     * @param text 文字
     */
    public void showLoadingDialog(int type, String text) {
        // An existing dialog is reused, so type and text only apply when none is open;
        // showLoadingDialog(1, "A") followed by showLoadingDialog(2, "B") still shows style 1 with
        // "A".
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance(type, text);
        }
        loadingDialog.show(activity, "loading");
    }

    /**
     * 关闭等待式样弹窗
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 显示错误toast,如果code等于0则显示服务器返回的错误信息
     */
    public void showErrorToast(String code, String msg) {
        // TextUtils.equals accepts null, so a null code goes to the else branch; only "0" shows
        // msg as given, and any other code is mapped to a message through LoadViewHelper.
        if (TextUtils.equals(code, "0")) {
            ToastUtil.toast(msg);
        } else {
            ToastUtil.toast(LoadViewHelper.getMsgIdForError(code, 0));
        }
    }

    /**
     * Starts as a placeholder that was never added, so the first switch hides nothing that is on
     * screen; after each switch it refers to the target.
     */
    private Fragment currentFragment = new Fragment();

    /**
     * 切换显示Fragment
     *
     * @param toFragment 要切换到的目标Fragment
     * @param id         容器控件id
     */
    public void switchFragment(Fragment toFragment, int id) {
        // This uses the child manager, so id must be a container inside this fragment's own view.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!toFragment.isAdded()) { // 先判断是否被add过
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(id, toFragment, toFragment.getClass().getName()); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(currentFragment).show(toFragment); // 隐藏当前的fragment，显示下一个
        }
        currentFragment = toFragment;
        // Committing with state loss lets a switch run after the state has been saved without
        // throwing, but that change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Acts only when some view has focus and a window token, and it hides the keyboard using
        // the decor view's token.
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager manager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
            if (manager != null) {
                manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            final View v = activity.getWindow().getDecorView();
            manager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyboard(EditText edit) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Focus is requested first because the input method attaches to the focused view; edit
            // must not be null.
            edit.requestFocus();
            manager.showSoftInput(edit, 0);
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void event(CoreEvent event) {
    }
}
