/*
 * Hosts the login fragment and moves on to the next screen once login succeeds. appStart opens the
 * "/wise_login/LoginActivity" route with the extras "path", "param" and EXTRA_IS_SSO, the same
 * keys that onCreate and doLoginPath read from this activity's intent. onCreate uses them to build
 * LoginFragment, but only on first creation. When a LoginEvent arrives on the main thread,
 * doLoginPath reads the extras again, goes to the saved path or to the home tab route, and then
 * finishes.
 */
package com.lorsavio.libs.businessaccount.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorsavio.libs.businessaccount.R;
import com.lorsavio.libs.core.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.event.LoginEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountFragmentActivity extends BaseActivity {
    /**是否单点登录*/
    public static final String EXTRA_IS_SSO = "isSSO";

    /**
     * 进行登录后需要进行的
     * @param path 登录后需要操作的地址
     * @param param 跳转需要携带的参数
     * @param isSSO 是否单点登录
     */
    public static void appStart(String path, Bundle param, boolean isSSO){
        CommonArouterGroup.getArouter("/wise_login/LoginActivity")
                .withString("path",path)
                .withBundle("param",param)
                .withBoolean(EXTRA_IS_SSO,isSSO)
                .greenChannel()
                .navigation();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment it already has, so adding
        // it again here would stack a second copy.
        if(savedInstanceState==null){
            Intent intent=getIntent();
            LoginFragment loginFragment= LoginFragment.newInstance(intent.getStringExtra("path"),
                    intent.getBundleExtra("param"),
                    intent.getBooleanExtra(EXTRA_IS_SSO,false));
            // The fragment's simple class name is used as both its tag and its back stack entry
            // name, so it can be found or popped by that name.
            getSupportFragmentManager().beginTransaction().add(getContextViewId(),loginFragment,loginFragment.getClass().getSimpleName())
                    .addToBackStack(loginFragment.getClass().getSimpleName())
                    .commit();
        }

    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected int getContextViewId() {
        return R.id.main_container;
    }

    /**
     * 登录成功后的事件重写
     * @param bundle
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent bundle){
        doLoginPath();
    }

    private void doLoginPath(){
        String path=null;
        Bundle param=null;
        boolean isSSO=false;
        Intent intent=getIntent();
        if(intent!=null){
            path=intent.getStringExtra("path");
            param=intent.getBundleExtra("param");
            isSSO=intent.getBooleanExtra(EXTRA_IS_SSO,false);
        }

        // A null or empty path leads to the home tab route; both isSSO branches navigate to that
        // same route.
        if(!TextUtils.isEmpty(path)){
            CommonArouterGroup.gotoActivity(path,param);
        }else {
            if(isSSO){
                //若是在单点登陆下，直接存在path为空的情况，则直接进入到首页即可
                CommonArouterGroup.gotoActivity("/wise_app/home/mainTabActivity");
            }else {
                CommonArouterGroup.gotoActivity("/wise_app/home/mainTabActivity");
            }
        }
        // Finishing after the navigation call takes this activity off the stack, so going back
        // from the next screen does not return to login.
        finish();
    }
}
