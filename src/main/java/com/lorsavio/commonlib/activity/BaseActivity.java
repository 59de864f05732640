/*
 * Base activity that wires optional shared views and styles them from a StatusTitleConfig.
 * initLayout looks up the toolbar, load area, title text and title button list by id; any that is
 * absent is skipped, and the matching features then do nothing. updateStatusTitleConfig stores the
 * config and from it styles the toolbar, title text, status bar and title buttons, while onResume
 * reapplies the status bar from the stored config. Load and error helpers hand off to
 * LoadViewHelper, a loading dialog is created lazily and closed on destroy, and a LogoutEvent
 * delivered through EventBus finishes the activity.
 */
package com.lorsavio.commonlib.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.commonlib.event.login.LogoutEvent;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.base.CoreActivity;
import com.lorsavio.hospitalpatient.corelib.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.hospitalpatient.corelib.view.dialog.LoadingDialog;
import com.lorsavio.hospitalpatient.corelib.view.loadview.LoadViewHelper;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.internethospital.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends CoreActivity {

    protected Toolbar toolbar;
    protected TextView coreTvTitle;

    private RecyclerView coreTitleRecyclerView;

    /**
     * Null until updateStatusTitleConfig runs; while null the status bar gets dark mode and the
     * theme color, and updateTitleButton does nothing.
     */
    private StatusTitleConfig titleConfig;//状态栏配置

    /**
     * Created on first show and reset to null on dismiss, so the next show builds a fresh dialog.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Stays null when the layout has no loadLay view, and every load and error helper below then
     * returns without effect.
     */
    protected LoadViewHelper loadViewHelper;

    private CoreListAdapter<TitleButtonConfig> titleBtnAdapter;
    private TitleButtonDelegate titleButtonDelegate;

    /**
     * May be null, in which case title button taps are ignored.
     */
    private OnTitleButtonClickLisntener titleButtonClickLisntener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog still open so it does not outlive the activity.
        dismissLoadingDialog();
    }

    public StatusTitleConfig getTitleConfig() {
        return titleConfig;
    }

    public void setTitleButtonClickLisntener(OnTitleButtonClickLisntener titleButtonClickLisntener) {
        this.titleButtonClickLisntener = titleButtonClickLisntener;
    }

    /**
     * toolbar, coreTvTitle and the title button adapter are only filled here, so an
     * updateStatusTitleConfig call made before this skips styling them.
     */
    protected void initLayout() {
        initToolBar();
        intiLoadView();
        coreTvTitle = (TextView) findViewById(R.id.coreTvTitle);
        initTitleButton();
    }

    /**
     * 初始化toolBar
     */
    protected void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);//在布局中
        if (null != toolbar) {
            // Clears the toolbar's own title so that only coreTvTitle shows title text.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation icon acts like the back button.
                    onBackPressed();
                }
            });
        }
    }

    private void intiLoadView() {
        View loadView = findViewById(R.id.loadLay);
        if (loadView != null) {
            loadViewHelper = new LoadViewHelper(BaseActivity.this, loadView);
            loadViewHelper.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the error view asks the subclass to reload through onRefreshView.
                    onRefreshView();
                }
            });
        }
    }

    protected abstract void onRefreshView();

    private void initTitleButton() {
        coreTitleRecyclerView = (RecyclerView) findViewById(R.id.coreTitleRecyclerView);
        if (coreTitleRecyclerView != null) {
            RecyclerViewUtil.initLinearH(baseActivity, coreTitleRecyclerView, R.color.core_transparent, R.dimen.dp_10);
            titleButtonDelegate = new TitleButtonDelegate();
            titleButtonDelegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<TitleButtonConfig>() {
                @Override
                public void onItemClick(ArrayList<TitleButtonConfig> list, int position) {
                    // Only plain item taps reach the listener; view clicks do nothing and long
                    // presses return true without any action.
                    TitleButtonConfig config = list.get(position);
                    if (titleButtonClickLisntener != null) {
                        titleButtonClickLisntener.onItemClick(config);
                    }
                }

                @Override
                public void onItemViewClick(View view, ArrayList<TitleButtonConfig> list, int position) {

                }

                @Override
                public boolean onItemLongClick(ArrayList<TitleButtonConfig> list, int position) {
                    return true;
                }

                @Override
                public boolean onItemViewLongClick(View view, ArrayList<TitleButtonConfig> list, int position) {
                    return false;
                }
            });
            titleBtnAdapter = new CoreListAdapter<>(baseActivity, titleButtonDelegate);
            coreTitleRecyclerView.setAdapter(titleBtnAdapter);
        }
    }

    /**
     * 设置状态栏
     */
    protected void setStatusBar() {
        //黑白模式
        if (titleConfig != null && titleConfig.getStatusTitleBarMode() == 1) {
            StatusBarUtil.setLightMode(this);   // 状态栏黑字（白背景）
        } else {
            StatusBarUtil.setDarkMode(this);      // 状态栏白字（黑背景）
        }

        //状态条颜色
        if (titleConfig != null && !TextUtils.isEmpty(titleConfig.getStatusTitleBarColor())) {
            try {
                StatusBarUtil.setColor(this, Color.parseColor(titleConfig.getStatusTitleBarColor()), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (titleConfig != null && titleConfig.getStatusTitleBarColorLocal() != 0) {
            StatusBarUtil.setColor(this, getResources().getColor(titleConfig.getStatusTitleBarColorLocal()), 0);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.hospat_core_theme_color), 0);
        }
    }

    public void updateStatusTitleConfig(StatusTitleConfig config) {
        // A null config is ignored and the earlier config stays in place.
        if (config == null) { return; }
        this.titleConfig = config;

        //设置顶部
        if (toolbar != null) {
            // Show state 0 hides the toolbar; any other value shows it and applies the same color
            // precedence as the status bar.
            if (titleConfig.getTitleBarShowState() == 0) {//不显示
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(titleConfig.getStatusTitleBarColor())) {//设置色值
                    try {
                        toolbar.setBackgroundColor(Color.parseColor(titleConfig.getStatusTitleBarColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (titleConfig.getStatusTitleBarColorLocal() != 0) {
                    toolbar.setBackgroundColor(getResources().getColor(titleConfig.getStatusTitleBarColorLocal()));
                } else {//设置本地色值
                    toolbar.setBackgroundColor(getResources().getColor(R.color.hospat_core_theme_color));
                }
                // Mode 0 gets the white back arrow; any other mode gets the black one.
                if (config.getStatusTitleBarMode() == 0) {
                    toolbar.setNavigationIcon(R.mipmap.hospat_core_ic_white_back);
                } else {
                    toolbar.setNavigationIcon(R.mipmap.hospat_core_ic_black_back);
                }
            }
        }
        //设置title
        if (coreTvTitle != null && titleConfig.getTitleBarShowState() == 1) {
            coreTvTitle.setText(titleConfig.getTitle());
            if (!TextUtils.isEmpty(titleConfig.getTitleColor())) {//设置色值
                try {
                    coreTvTitle.setTextColor(Color.parseColor(titleConfig.getTitleColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (titleConfig.getTitleColorLocal() != 0) {
                coreTvTitle.setTextColor(getResources().getColor(titleConfig.getTitleColorLocal()));
            } else {//设置本地色值
                // With no explicit title color, the default follows the mode: white text for mode
                // 0, main text color otherwise.
                if (config.getStatusTitleBarMode() == 0) {
                    coreTvTitle.setTextColor(getResources().getColor(R.color.core_white));
                } else {
                    coreTvTitle.setTextColor(getResources().getColor(R.color.core_text_main));
                }
            }
        }
        //刷新状态条
        setStatusBar();
        //设置tilte btn 模块
        updateTitleButton(config.getTitleBtn());
    }

    //刷新titleBtn
    public void updateTitleButton(ArrayList<TitleButtonConfig> list) {
        // Without a stored config the list is dropped, so buttons can only be set after
        // updateStatusTitleConfig.
        if (titleConfig == null) { return; }

        // Stored even when the layout has no button list, so the config always reflects the latest
        // buttons.
        titleConfig.setTitleBtn(list);

        if (titleBtnAdapter != null && titleButtonDelegate != null) {
            // The delegate gets the current mode before the adapter's data is replaced.
            titleButtonDelegate.setStatusTitleBarMode(titleConfig.getStatusTitleBarMode());
            // A null or empty list clears the buttons instead of setting data.
            if (list != null && !list.isEmpty()) {
                titleBtnAdapter.setData(list);
            } else {
                titleBtnAdapter.clear();
            }
        }
    }

    //***********************************loadView部分********************************************

    protected boolean isViewReplace() {
        if (loadViewHelper == null) { return false; } else {
            return loadViewHelper.isRellace();
        }
    }

    protected void restoreView() {
        if (loadViewHelper == null) { return; } else {
            loadViewHelper.restore();
            return;
        }
    }

    protected void showLoadingView() {
        if (loadViewHelper == null) { return; } else {
            loadViewHelper.showLoading();
            return;
        }
    }

    protected void showLoadingView(int coreResId, String msg) {
        if (loadViewHelper == null) { return; } else {
            loadViewHelper.showLoading(coreResId, msg);
            return;
        }
    }

    protected void showEmptyView() {
        if (loadViewHelper == null) { return; } else {
            loadViewHelper.showEmpty();
            return;
        }
    }

    protected void showEmptyView(int coreResId, String msg) {
        if (loadViewHelper == null) { return; } else {
            loadViewHelper.showEmpty(coreResId, msg);
            return;
        }
    }

    /**
     * Error code "0" shows msg as a toast and then still shows the error view. Example: code "0"
     * gives both a toast and the error view, while code "500" gives only the error view.
     */
    protected void showErrorViewSimple(String errorCode, String msg) {
        if (TextUtils.equals(errorCode, "0")) {
            ToastUtil.toast(msg);
        }

        if (loadViewHelper == null) { return; } else {
            loadViewHelper.showErrorSimple(errorCode);
            return;
        }
    }

    protected void showErrorViewSimple(String errorCode, String msg, int coreResId, String errMsg) {
        if (TextUtils.equals(errorCode, "0")) {
            ToastUtil.toast(msg);
        }

        if (loadViewHelper == null) { return; } else {
            loadViewHelper.showErrorSimple(errorCode, coreResId, errMsg);
            return;
        }
    }

    /**
     * Unlike showErrorViewSimple, the error code is not passed on; only the icon resource and
     * errMsg reach the helper.
     */
    protected void showErrorViewSimpleReplace(String errorCode, String msg, int coreResId, String errMsg) {
        if (TextUtils.equals(errorCode, "0")) {
            ToastUtil.toast(msg);
        }

        if (loadViewHelper == null) { return; } else {
            loadViewHelper.showErrorSimple(coreResId, errMsg);
            return;
        }
    }

    protected void showErrorView(String errorCode, String msg) {
        if (TextUtils.equals(errorCode, "0")) {
            ToastUtil.toast(msg);
        }

        if (loadViewHelper == null) { return; } else {
            loadViewHelper.showError(errorCode);
            return;
        }
    }

    protected void showErrorView(String errorCode, String msg, int coreResId, String errMsg) {
        if (TextUtils.equals(errorCode, "0")) {
            ToastUtil.toast(msg);
        }
        if (loadViewHelper == null) { return; } else {
            loadViewHelper.showError(errorCode, coreResId, errMsg);
            return;
        }
    }

    /**
     * Like showErrorViewSimpleReplace, hands only the icon resource and errMsg to the full error
     * view, not the code.
     */
    protected void showErrorViewReplace(String errorCode, String msg, int coreResId, String errMsg) {
        if (TextUtils.equals(errorCode, "0")) {
            ToastUtil.toast(msg);
        }
        if (loadViewHelper == null) { return; } else {
            loadViewHelper.showError(coreResId, errMsg);
            return;
        }
    }

    //*******************************Dialog********************************

    public void showLoadingDialog() {
        // An existing dialog is reused, so in the overload below a given icon and message only
        // take effect when no dialog is held yet.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
        }
        loadingDialog.show(baseActivity, "loading");
    }

    public void showLoadingDialog(int coreResId, String msg) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance(coreResId, msg);
        }
        loadingDialog.show(baseActivity, "loading");
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    //*******************************common********************************

    public void showErrorToast(String errorCode, String msg) {
        // Code "0" shows the given msg; any other code shows the message
        // LoadViewHelper.getMsgIdForError picks for that code, and msg is ignored.
        if (TextUtils.equals(errorCode, "0")) {
            ToastUtil.toast(msg);
        } else {
            ToastUtil.toast(LoadViewHelper.getMsgIdForError(errorCode, 0));
        }
    }

    /**
     * By default logging out only finishes this activity; subclasses can override it.
     */
    protected void logout() {
        finish();
    }

    /**
     * EventBus delivers the event on the main thread while this activity is registered, so logout
     * can touch the UI.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void event(LogoutEvent event){
        logout();
    }

    /**
     * Receives the config of the title button that was tapped.
     */
    public interface OnTitleButtonClickLisntener {
        void onItemClick(TitleButtonConfig config);
    }


}
