/*
 * Hosts a WebView page inside the list fragment and bridges it to native features. initLayout
 * configures the WebView and registers DallavanJsInterface, through which the page calls back into
 * the CoreWebInterface methods here, while the CoreClientInterface callbacks drive the loading,
 * error and timeout views. Pull-to-refresh and load-more start off and are turned on only by the
 * page's setNativeContainer JSON; the gestures then run page JavaScript, and the page ends them
 * with endRefresh or endLoadMoreData.
 */
package com.lorsavio.libs.core.core.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsavio.libs.core.R;
import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.utils.DataConverUtil;
import com.lorsavio.libs.core.utils.callphone.CallPhoneUtil;
import com.lorsavio.libs.core.utils.location.LocationConfig;
import com.lorsavio.libs.core.utils.location.LocationUtil;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.core.webinterface.client.CoreClientInterface;
import com.lorsavio.libs.core.webinterface.client.LorsavioCoreWebChromeClient;
import com.lorsavio.libs.core.webinterface.client.LorsavioCoreWebViewClient;
import com.lorsavio.libs.core.webinterface.config.CallPhoneConfig;
import com.lorsavio.libs.core.webinterface.config.EndLoadMoreConfig;
import com.lorsavio.libs.core.webinterface.config.NativeContainerConfig;
import com.lorsavio.libs.core.webinterface.config.WebRefreshConfig;
import com.lorsavio.libs.core.webinterface.js.CoreWebInterface;
import com.lorsavio.libs.core.webinterface.js.DallavanJsInterface;

/**
 * 碎片基类（WebView），CoreWebActivity的碎片版本
 * 子类在createView中提供含lorsavioCoreWebview的布局，在viewCreated中调用initLayout后load(url)
 */
public abstract class CoreWebFragment extends CoreListFragment implements CoreWebInterface, CoreClientInterface {

    /**容错：超时时间，单位毫秒*/
    private static final int TIME_OUT = 20 * 1000;

    protected WebView lorsavioCoreWebview;

    /**
     * Main-thread handler for the page-load timeout; the same timeoutRunnable is removed before
     * each post so only one timer is pending.
     */
    private Handler handler = new Handler();

    /**标记页面加载完成后是否需要恢复视图*/
    protected boolean needRestore = false;

    @Override
    public void onDestroy() {
        // The timer is cancelled first so it cannot fire and call getString after the fragment is
        // gone.
        handler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
        // CookieSyncManager needs createInstance before getInstance; removeAllCookie clears the
        // app-wide cookie store, not only this page's cookies.
        if (getContext() != null) {
            CookieSyncManager.createInstance(getContext());
        }
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        if (lorsavioCoreToolbar != null) {
            lorsavioCoreToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        if (lorsavioCoreBosftToolbar != null) {
            lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
                @Override
                public void onItemClick(TitleButtonConfig titleButtonConfig) {
                    titleBtnClick(titleButtonConfig);
                }

                @Override
                public void onBack() {
                    back();
                }

                @Override
                public void updateStatusBar() {

                }
            });
        }

        lorsavioCoreWebview = findViewById(R.id.lorsavioCoreWebview);

        if (lorsavioCoreWebview != null) {
            lorsavioCoreWebview.getSettings().setJavaScriptEnabled(true);
            lorsavioCoreWebview.getSettings().setDomStorageEnabled(true);//使用localStorage必须设置它为true
            lorsavioCoreWebview.getSettings().setBlockNetworkImage(false);//不阻止网络图片加载

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                lorsavioCoreWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//混合加载模式
            }
            lorsavioCoreWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//禁止网页缓存
            lorsavioCoreWebview.requestFocus();

            lorsavioCoreWebview.setWebChromeClient(new LorsavioCoreWebChromeClient(this));
            lorsavioCoreWebview.setWebViewClient(new LorsavioCoreWebViewClient(this));
            // Exposed to page scripts under the name dallavanJsInterface; its calls reach the
            // CoreWebInterface methods of this fragment.
            lorsavioCoreWebview.addJavascriptInterface(new DallavanJsInterface(this), "dallavanJsInterface");
        }

        // Off until the page asks for them through setNativeContainer.
        setRefreshEnable(false);
        setLoadMoreEnable(false);
    }

    @Override
    protected void onListRefresh() {
        // Pull-to-refresh asks the page to refresh its own data instead of calling onRefreshView,
        // which would reload the whole page.
        evaluateJavascript(DallavanJsInterface.javascriptBeginRefresh());
    }

    @Override
    protected void onLoadMoreView() {
        evaluateJavascript(DallavanJsInterface.javascriptLoadMoreData());
    }

    @Override
    protected void onRefreshView() {
        if (lorsavioCoreWebview != null) {
            lorsavioCoreWebview.reload();
        }
    }

    @Override
    public void restoreView() {
        super.restoreView();
        // Marks the list as empty after every restore, so isEmpty() checks in the base class treat
        // the page as having no list data.
        setEmpty(true);
    }

    /**初始化刷新*/
    protected void initRefresh(WebRefreshConfig webRefreshConfig) {
        if (webRefreshConfig == null) {
            return;
        }
        // Only the value 1 turns a gesture on; e.g. header 1 with footer 0 enables refresh and
        // disables load-more.
        setRefreshEnable(webRefreshConfig.getHeader() == 1);
        setLoadMoreEnable(webRefreshConfig.getFooter() == 1);
    }

    /**返回逻辑：网页可后退则后退，否则交给所在活动*/
    public void back() {
        // Web history is used only while the page itself is on screen; when an error or empty view
        // replaces it, back goes to the activity.
        if (lorsavioCoreWebview != null && !isViewReplace() && lorsavioCoreWebview.canGoBack()) {
            lorsavioCoreWebview.goBack();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void load(String url) {
        if (lorsavioCoreWebview == null) {
            return;
        }
        LogUtil.d("CoreWebFragment;load;url=" + url);
        // An empty url is ignored; otherwise restoreView clears any earlier error or empty view
        // before loading.
        if (!TextUtils.isEmpty(url)) {
            restoreView();
            lorsavioCoreWebview.loadUrl(url);
        }
    }

    private void viewError(String errorCode, String errorText) {
        showErrorView(errorCode, errorText);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        String current = webView.getUrl();
        // Hosts are compared case-insensitively. A link from a page on one host to another host
        // opens in an external app, while a link on the same host, or one where the host or
        // current url is missing, loads in this WebView. Both branches return true, so the WebView
        // never handles the navigation on its own.
        String host = Uri.parse(s).getHost();
        if (host != null && current != null && !host.equalsIgnoreCase(Uri.parse(current).getHost())) {
            //其他站点交给外部浏览器打开
            if (getActivity() != null) {
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                } catch (ActivityNotFoundException e) {
                    // With no app to open the link, it is only logged and the WebView stays on its
                    // page.
                    LogUtil.d("CoreWebFragment;shouldOverrideUrlLoading;no activity for url=" + s);
                }
            }
            return true;
        }
        webView.loadUrl(s);
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        // Set at each start so onPageFinished restores the view unless onReceivedError clears it
        // first.
        needRestore = true;
        //容错，页面加载超时
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, TIME_OUT);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        //恢复视图
        if (needRestore) {
            restoreView();
        }
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String s, String s1) {
        // Only these three network errors switch to the offline view, and other codes leave the
        // page as is; clearing needRestore keeps the following onPageFinished from hiding that
        // error view again.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
            //网络连接失败
            needRestore = false;
            viewError("-2", getString(R.string.lorsavio_core_net_error_type_offline));
        }
    }

    @Override
    public void setNativeContainer(String s) {
        LogUtil.d("CoreWebFragment;setNativeContainer;json=" + s);
        // Parses the page's JSON; if parsing gives null nothing changes, otherwise the header sets
        // the toolbar title and the refresh part sets the gestures.
        NativeContainerConfig nativeContainerConfig = DataConverUtil.convertAtoB(s, NativeContainerConfig.class);
        if (nativeContainerConfig != null) {
            if (lorsavioCoreBosftToolbar != null) {
                lorsavioCoreBosftToolbar.setStatusTitle(nativeContainerConfig.getHeader());
            }
            //刷新处理
            initRefresh(nativeContainerConfig.getRefresh());
        }
    }

    @Override
    public void closeWebView() {
        //关闭所在页面
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void endRefresh() {
        restoreView();
    }

    @Override
    public void endLoadMoreData(String s) {
        // Ends the gesture first; finished equal to 1 then marks the last page, while e.g.
        // finished 0 keeps load-more available.
        EndLoadMoreConfig endLoadMoreConfig = DataConverUtil.convertAtoB(s, EndLoadMoreConfig.class);
        //结束刷新
        restoreView();
        if (endLoadMoreConfig != null && endLoadMoreConfig.getFinished() == 1) {
            //没有更多数据
            finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void navigateToHospital(String s) {
        LocationConfig locationConfig = DataConverUtil.convertAtoB(s, LocationConfig.class);
        LocationUtil.showLocationDialogSearch(activity, locationConfig);
    }

    @Override
    public void callPhone(String s) {
        CallPhoneConfig callPhoneConfig = DataConverUtil.convertAtoB(s, CallPhoneConfig.class);
        if (callPhoneConfig == null) {
            return;
        }
        CallPhoneUtil.diallPhone(activity, callPhoneConfig.phoneNo);
    }

    protected void evaluateJavascript(String js) {
        if (lorsavioCoreWebview == null || TextUtils.isEmpty(js)) {
            return;
        }
        // Below KitKat the script is not run at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lorsavioCoreWebview.evaluateJavascript(js, null);
        }
    }

    private void titleBtnClick(TitleButtonConfig titleButtonConfig) {
        if (titleButtonConfig == null) {
            return;
        }
        // Only buttons in MODE_WEB are passed to the page, identified by their id; other modes do
        // nothing here.
        if (titleButtonConfig.processMode == TitleButtonConfig.MODE_WEB) {
            evaluateJavascript(DallavanJsInterface.javascriptTitleBtnClick(titleButtonConfig.id));
        }
    }

    /**容错处理*/
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires 20 seconds after the latest page start; the error shows only when progress is
            // still under 100 and the fragment is still added, since getString needs an attached
            // fragment.
            if (lorsavioCoreWebview != null && lorsavioCoreWebview.getProgress() < 100 && isAdded()) {
                viewError("-4", getString(R.string.lorsavio_core_net_error_type_timeout));
            }
        }
    };
}
