/*
 * Keeps one shared Application reference behind a lazily created singleton and runs start-up setup
 * in a fixed order. init stores the Application, then sets up network environment constants from
 * it, then initializes the messaging module. initConstants copies environment and version values
 * from a BaseInitConfig into static fields of Constants. A static block runs when the class is
 * first loaded and registers default SmartRefreshLayout header and footer factories, so refresh
 * layouts built afterwards get the themed classic header and footer.
 */
package com.lorsavio.commonlib;

import android.app.Application;
import android.content.Context;

import com.netease.nim.demo.NimAppInit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lorsavio.commonlib.constants.Constants;
import com.lorsavio.commonlib.util.changenet.NetEnvironmentUtil;
import com.lorsavio.hospitalpatient.corelib.view.refreshlayout.DynamicTimeFormat;
import com.lorsavio.internethospital.R;

public class BaseApplicationInit {

    /**
     * Static, so init writing it through this shares it across the class; getApplication returns
     * null until init has run.
     */
    public static Application application;

    private static volatile BaseApplicationInit instance;


    /**
     * Double-checked locking: the second null check inside the lock stops two threads from both
     * creating an instance, and volatile makes the finished object visible to other threads.
     */
    public static BaseApplicationInit getInstance() {
        if (instance == null) {
            synchronized (BaseApplicationInit.class) {
                if (instance == null) {
                    instance = new BaseApplicationInit();
                }
            }
        }
        return instance;
    }

    public static Application getApplication() {
        return application;
    }

    public void init(Application application) {
        // Must be set before networkInit, which hands this field to NetEnvironmentUtil.
        this.application = application;
        networkInit();
        IMInit();
    }
    public void initConstants(BaseInitConfig baseInitConfig){
        // A null config leaves every Constants value as it was.
        if(baseInitConfig != null){
            Constants.ENVIRONMENT = baseInitConfig.getEnvironment();
            Constants.INTERNALVERSION = baseInitConfig.getInternalVersion();
            Constants.VERSION_CODE = baseInitConfig.getVersionCode();
            Constants.VERSION_NAME = baseInitConfig.getVersionName();
        }
    }

    private void networkInit() {
        NetEnvironmentUtil.initConstans(application);
    }

    private void IMInit(){
        NimAppInit.init();
    }

    static {
        //全局设置主题颜色
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Runs once for each layout that gets a default header, coloring that layout with
                // the core background and secondary text colors.
                layout.setPrimaryColorsId(R.color.core_bg, R.color.core_text_sub);//全局设置主题颜色
                return new ClassicsHeader(context).setTimeFormat(new DynamicTimeFormat("更新于 %s"));//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }
}
