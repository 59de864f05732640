/*
 * Supplies shared behaviour for activities: toolbar setup, status bar styling, a loading dialog,
 * error toasts, fragment switching, soft keyboard control and EventBus registration. onCreate
 * registers the activity on the default EventBus. onDestroy unregisters it, clears ExitUtil and
 * dismisses any open dialog. onResume reapplies setStatusBar each time the screen comes back.
 * Subclasses call initLayout after setContentView, because initToolBar looks up views that exist
 * only once the layout is set; initLayout then calls the inherited initLoadView. The activity,
 * currentFragment and loadingDialog fields hold the state these helpers share.
 */
package com.lorsavio.libs.core.core.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsavio.libs.core.R;
import com.lorsavio.libs.core.core.CoreEvent;
import com.lorsavio.libs.core.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.ExitUtil;
import com.lorsavio.libs.core.view.dialog.LoadingDialog;
import com.lorsavio.libs.core.view.loadview.LoadViewHelper;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CoreActivity extends CoreLoadViewActivity
{
    /**
     * Set to this in onCreate, and passed to the dialog by showLoadingDialog, so it is null before
     * onCreate runs.
     */
    public CoreActivity                        activity;

    protected Toolbar                   lorsavioCoreToolbar;
    protected DallavanToolbar              lorsavioCoreBosftToolbar;
    protected TextView                  lorsavioCoreTvTitle;
    public    Fragment                  currentFragment;
    private   LoadingDialog             loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;

        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        this.setStatusBar();
    }

    @Override
    protected void onDestroy()
    {
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        ExitUtil.clear();
        this.dismissLoadingDialog();
        super.onDestroy();

    }

    protected void initLayout()
    {
        initToolBar();
        super.initLoadView();

    }


    protected void initToolBar()
    {
        this.lorsavioCoreTvTitle = findViewById(R.id.lorsavioCoreTvTitle);
        this.lorsavioCoreToolbar = (Toolbar) findViewById(R.id.lorsavioCoreToolbar);

        // Both toolbars are optional. A layout may contain either one, both or neither, and a
        // missing toolbar is simply skipped.
        if (this.lorsavioCoreToolbar != null)
        {
            // Clears the built-in title so it does not duplicate lorsavioCoreTvTitle.
            this.lorsavioCoreToolbar.setTitle("");
            setSupportActionBar(this.lorsavioCoreToolbar);
            this.lorsavioCoreToolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onBackPressed();
                }
            });
        }




        this.lorsavioCoreBosftToolbar = findViewById(R.id.lorsavioCoreBosftToolbar);


        if (this.lorsavioCoreBosftToolbar != null)
        {
            this.lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener()
            {


                @Override
                public void onBack()
                {
                    onBackPressed();
                }

                @Override
                public void updateStatusBar()
                {
                    setStatusBar();
                }

                @Override
                public void onItemClick(TitleButtonConfig rightButtonconfig)
                {

                }
            });
        }

    }

    /**
     * Default styling, applied on every onResume and whenever the toolbar calls updateStatusBar.
     * Subclasses override this method to style the status bar differently.
     */
    protected void setStatusBar()
    {

        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, Color.GRAY, 0);
    }


    public void showLoadingDialog()
    {
        this.showLoadingDialog(0, null);
    }

    /**
     * Only the first call creates the dialog. While a dialog exists, a later type and title are
     * ignored and the existing dialog is shown again. dismissLoadingDialog sets the field to null,
     * so the next call builds a fresh dialog.
     */
    public void showLoadingDialog(int type, String title)
    {
        if (loadingDialog == null)
        {
            loadingDialog = LoadingDialog.newInstance(type, title);
        }

        loadingDialog.show(activity, "loading");
    }

    public void dismissLoadingDialog()
    {
        if (this.loadingDialog != null)
        {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }


    public void showErrorToast(String errorCode, String errorMsg)
    {
        // Code "0" shows the server message as it is, and "-8" shows nothing. Any other code,
        // including null, is mapped to a message resource by LoadViewHelper.getMsgIdForError.
        if (TextUtils.equals(errorCode, "0"))
        {
            ToastUtil.toast(errorMsg);
        }
        else if (TextUtils.equals(errorCode, "-8"))
        {
            //-8 不提示
        }
        else
        {
            ToastUtil.toast(LoadViewHelper.getMsgIdForError(errorCode, 0));
        }
    }


    /**
     * fragment切换
     */
    public void switchFragment(Fragment target, int resId)
    {
        // Fragments are hidden and shown, not replaced. For example, switching A to B to A first
        // adds B and hides A. On the second switch A is already added, so B is hidden and A is
        // shown again without being re-created. Each fragment is added with its class name as the
        // tag.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!target.isAdded())
        {
            // 当前的Fragment不为空的话，隐藏
            if (this.currentFragment != null)
            {
                transaction.hide(this.currentFragment);
            }
            transaction.add(resId, target, target.getClass().getName());// 然后添加我们需要显示的Fragment到Activity中
        }
        else
        {
            // 跟add相反，show和hide都要调用
            if (this.currentFragment != null)
            {
                transaction.hide(this.currentFragment);
            }
            transaction.show(target);
        }
        // When target is already the current fragment and has been added, the same transaction
        // hides it and shows it again, so it ends up visible.
        this.currentFragment = target;
        // commitAllowingStateLoss lets the switch run after onSaveInstanceState without throwing,
        // but the change may then be missing when the activity is restored.
        transaction.commitAllowingStateLoss();// 完成
    }


    /**
     * 隐藏软键盘
     */
    public void hideKeyboard()
    {
        // Returns early when no view has focus. Otherwise it hides the keyboard using the decor
        // view's window token, not the focused view's token.
        if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.showSoftInput(this.getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 显示软键盘
     */
    public void showKeyboard(EditText view)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            // Focus is requested first so that showSoftInput has a focused view to attach to. view
            // must not be null.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }


    /**
     * 把eventbus放在父类需要注意一点，假如父类也有类似调用，子类要记得去重
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void event(CoreEvent event)
    {

    }

}
