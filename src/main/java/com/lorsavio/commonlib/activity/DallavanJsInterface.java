/*
 * Bridges page JavaScript to the hosting BaseWebActivity. Each bridge method parses its JSON
 * argument, stores the result in a field and posts a Runnable that later reads that field and
 * passes it to the activity. The Handler moves the activity update off the WebView's bridge thread
 * onto the thread that built this object. The static helper goes the other way, building a
 * javascript: URL that tells the page which title button was clicked.
 */
package com.lorsavio.commonlib.activity;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.hospitalpatient.corelib.utils.DataConverUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Js交互接口
 */

public class DallavanJsInterface {

    private BaseWebActivity baseWebActivity;
    private Handler handler = new Handler();
    private StatusTitleConfig titleConfig;
    private volatile ArrayList<TitleButtonConfig> titleButtonConfigs;

    /**
     * Reads titleConfig when it runs, not when posted, so a second call landing before the first
     * post runs makes both runs apply the newer config.
     */
    private Runnable updateStatusTitleConfigRunnable = new Runnable() {
        @Override
        public void run() {
            baseWebActivity.updateStatusTitleConfig(titleConfig);
        }
    };

    private Runnable updateTitleButtonRunnable = new Runnable() {
        @Override
        public void run() {
            baseWebActivity.updateTitleButton(titleButtonConfigs);
        }
    };

    public DallavanJsInterface(BaseWebActivity baseWebActivity) {
        this.baseWebActivity = baseWebActivity;
    }

    /**
     * 初始化状态栏Title值
     * @param jsonStr 传入json字符串
     */
    @JavascriptInterface
    public void initStatusTitle(String jsonStr) {
        LogUtil.d("DallavanJsInterface;initStatusTitle;json="+jsonStr);
        titleConfig = DataConverUtil.convertAtoB(jsonStr, StatusTitleConfig.class);

        handler.post(updateStatusTitleConfigRunnable);
    }

    /**
     * 设置标题栏右边按钮
     * @param title 传入json字符串
     */
    @JavascriptInterface
    public void setTitleButton(String title) {
        LogUtil.d("DallavanJsInterface;setTitleButton;json=" + title);

        ArrayList<TitleButtonConfig> configs = new ArrayList<>();
        //list非法是否判断
        try {
            // A parse exception or an empty JSON array leaves configs empty, and that empty list
            // is still handed on, never null.
            List<TitleButtonConfig> list = JSON.parseArray(title, TitleButtonConfig.class);
            if (list == null || list.isEmpty()) {
                //禁止添加
            } else {
                configs.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleButtonConfigs = configs;
        handler.post(updateTitleButtonRunnable);
    }

    /**
     * 获取原生端标题栏点击回调，传入当前标题值
     */
    public static String javascriptTitleBtnClick(String index) {
        // For index "2" this yields javascript:titleButtonClick("2"), with the index placed
        // between the double quotes as given.
        return "javascript:titleButtonClick(\""+index+"\")";
    }
}
