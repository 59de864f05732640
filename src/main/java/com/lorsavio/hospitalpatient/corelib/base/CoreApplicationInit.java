/*
 * Process-wide singleton that stores the Application, runs startup (debug flag from shared
 * preferences, logging, ARouter, Fresco) and builds app-specific storage paths under the external
 * files and cache directories. init must be called before any path method, since every path method
 * dereferences application. The application field is static, so it is shared through the class no
 * matter which instance wrote it.
 */
package com.lorsavio.hospitalpatient.corelib.base;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.hospitalpatient.corelib.shapref.CoreSharpref;

import java.io.File;

public class CoreApplicationInit {
    /**
     * Static although init assigns it through this, so every caller sees the last Application
     * passed in.
     */
    public static Application application;
    private String storeDir;
    private String storeImageUrl;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile CoreApplicationInit instance;

    public static CoreApplicationInit getInstance() {
        if (instance == null) {
            synchronized (CoreApplicationInit.class) {
                if (instance == null) {
                    instance = new CoreApplicationInit();
                }
            }
        }
        return instance;
    }

    public static Application getApplication() {
        return application;
    }

    public void init(Application application) {
        this.application = application;
        // Read before arouterInit because that method branches on this flag.
        CoreConstants.isDebug = CoreSharpref.getInstance().getDebug();

        //初始化日志工具
        LogUtil.init();
        Log.d("internethospital", "yunxin CoreConstants.isDebug=" + CoreConstants.isDebug);

        arouterInit();

        Fresco.initialize(application);
    }

    //初始化 ARouter
    private void arouterInit(){
        // ARouter's log and debug switches only take effect when set before ARouter.init.
        if (CoreConstants.isDebug) {
            // These lines must be written before init, otherwise these configurations will be invalid in the init process
            ARouter.openLog();     // Print log
            ARouter.openDebug();   // Turn on debugging mode (If you are running in InstantRun mode, you must turn on debug mode! Online version needs to be closed, otherwise there is a security risk)
            ARouter.printStackTrace();
        }
        ARouter.init(application);
    }

    public String getTag() {
        return "core_sdk";
    }

    //可拍照存储根路径
    public String getStoreDir() {
        // Returns null when external storage is unavailable; storeDir then keeps whatever value it
        // held before, which may be null.
        File dir = application.getExternalFilesDir("");
        if (null != dir) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(dir.getPath());
            buffer.append(File.separator);
            buffer.append(getTag());
            buffer.append(File.separator);
            // Example: with files root /x/files the result is /x/files/core_sdk/, with a trailing
            // separator.
            File file = new File(buffer.toString());
            if (!file.exists()) {
                // mkdir makes one level only, which is enough because the files root already
                // exists.
                file.mkdir();
            }
            storeDir = buffer.toString();
        }
        return storeDir;
    }

    //缓存文件根路径
    public String getCacheDir(String appendPath) {
        // Unlike getStoreDir this returns null at once when no cache directory is available.
        File dir = application.getExternalCacheDir();
        if (null != dir) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(dir.getPath());
            buffer.append(File.separator);
            buffer.append(getTag());
            buffer.append(File.separator);
            buffer.append(appendPath);
            File file = new File(buffer.toString());
            if (!file.exists()) {
                // mkdirs because appendPath may hold several levels; "a/b" gives
                // /x/cache/core_sdk/a/b, with no trailing separator.
                file.mkdirs();
            }
            return buffer.toString();
        } else {
            return null;
        }
    }

    public String getStoreImageDir() {
        // getStoreDir runs twice here, and each call checks or creates the core_sdk directory.
        if (getStoreDir() == null) {
            return null;
        }
        // Builds on the trailing separator of getStoreDir: /x/files/core_sdk/ becomes
        // /x/files/core_sdk/image/.
        storeImageUrl = new StringBuffer(getStoreDir()).append("image").append(File.separator).toString();
        File file = new File(storeImageUrl);
        if (!file.exists()) {
            file.mkdirs();
        }
        return storeImageUrl;
    }

    public String getStoreImageDir(String dir) {
        // Also makes sure the parent image directory exists before the subdirectory is built.
        if (getStoreImageDir() == null) {
            return null;
        }
        // Example: dir "avatar" gives /x/files/core_sdk/image/avatar/.
        String imageDir = new StringBuffer(getStoreDir()).append("image").append(File.separator)
                .append(dir).append(File.separator).toString();
        File file = new File(imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return imageDir;
    }
}
