/*
 * Stateless singleton that picks a corelib upload overload from the runtime type of host.
 * Activities and fragments get a lifecycle-bound upload; anything else gets an unbound one.
 * headers, params, filePaths, tClass and observer are passed through untouched.
 */
package com.lorsavio.libs.core.net.upload;

import android.support.v4.util.ArrayMap;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.lorsavio.libs.core.net.base.CoreResponse;

import java.util.ArrayList;

/**
 * 文件上传，由 corelib 的 UploadManager 完成（multipart：普通参数 + 名为 file 的文件）。
 */
public class UploadManager {

    /**
     * Created eagerly when the class loads. It has no fields, so the single instance only serves
     * as an entry point.
     */
    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    private UploadManager() {
    }

    /**
     * @param host 为 RxAppCompatActivity / RxFragment 时随其销毁取消，其它对象（或 null）不绑定生命周期
     * @param url  完整地址
     */
    public <T extends CoreResponse> void upload(Object host, String url, ArrayMap<String, String> headers,
                                                ArrayMap<String, String> params, ArrayList<String> filePaths,
                                                Class<T> tClass, BaseUpLoadObserver<T> observer) {
        // instanceof is false for null, so a null host falls through both checks to the last
        // branch.
        if (host instanceof RxAppCompatActivity) {
            com.lorsavio.hospitalpatient.corelib.net.upload.UploadManager.upload((RxAppCompatActivity) host, url,
                    headers, params, filePaths, tClass, observer);
        } else if (host instanceof RxFragment) {
            com.lorsavio.hospitalpatient.corelib.net.upload.UploadManager.upload((RxFragment) host, url,
                    headers, params, filePaths, tClass, observer);
        } else {
            // Also reached for plain Context, Application or View hosts, which are not
            // RxAppCompatActivity or RxFragment.
            com.lorsavio.hospitalpatient.corelib.net.upload.UploadManager.upload(url, headers, params, filePaths,
                    tClass, observer);
        }
    }
}
