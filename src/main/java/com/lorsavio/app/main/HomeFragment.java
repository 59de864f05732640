/*
 * Shows the home tab as a web page inside CommonWebFragment, with a native top bar on top holding
 * a message icon, a search entry and an unread-count badge. Touches on the web view and pulls of
 * the refresh header show or hide the bar. While the bar is shown, its background is transparent
 * near the top of the page and the theme colour further down. On the first startHint, a logged-in
 * user triggers a user-and-organisation request plus a message count; otherwise only the
 * organisation is fetched by app id. Later hints and every resume after that refresh the page and
 * recount messages. Fetched results are stored through LocalDataUtil.
 */
package com.lorsavio.app.main;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.lorsavio.app.R;
import com.lorsavio.internethospital.arouter.ArouterGroup;
import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.IndexVo;
import com.lorsavio.libs.wisecommonlib.model.org.OrgBaseVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.net.NetConstants;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;
import com.lorsavio.libs.wisecommonlib.web.CommonWebActivity;
import com.lorsavio.libs.wisecommonlib.web.CommonWebFragment;
import com.lorsavio.wise.message.business.list.MessageVo;
import com.lorsavio.wise.message.business.list.MsgListActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class HomeFragment extends CommonWebFragment {

    /**
     * The URL is computed once, when the instance is created, and stored under "url". A change to
     * the H5 base or the common parameters only shows up in a new instance.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", getUrl());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initLayout() {
        // The parent's setup runs first. setListener comes after the view lookups because it
        // dereferences ivMsg and tvSearch.
        super.initLayout();
        ivMsg = mainView.findViewById(R.id.ivMsg);
        tvSearch = mainView.findViewById(R.id.tvSearch);
        layTop = mainView.findViewById(R.id.layTop);
        vTop = mainView.findViewById(R.id.vTop);
        tvMsg = mainView.findViewById(R.id.tvMsg);
        setListener();
    }

    private void setListener() {
        EffectUtil.addClickEffect(ivMsg);
        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgListActivity.appStart();
            }
        });
        EffectUtil.addClickEffect(tvSearch);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArouterGroup.webSearchDocStart();
            }
        });
        // Only moves and finger lifts react. Both show the bar and recolour it from the current
        // scroll position.
        lorsavioCoreWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {setTopView(true);break;}//手指移动
                    case MotionEvent.ACTION_UP:{setTopView(true);break;}//抬起
                    default:break;
                }
                return false;//返回false 让WebView继续处理触摸事件
            }
        });
        lorsavioCoreRefreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // A positive offset means the refresh header is pulled down, so the bar is hidden
                // while it is in view. At offset 0 or below, the bar is shown again.
                if (offset > 0) setTopView(false);
                else setTopView(true);
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });

    }

    /**
     * INVISIBLE keeps the bar's space in the layout. When hiding, the method returns before
     * recolouring. When showing, a web view scrollY of 40 is at most 70, so both backgrounds turn
     * transparent. A scrollY of 120 gives the theme colour.
     */
    private void setTopView(boolean bool) {
        layTop.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);
        if (!bool)  return;
        final boolean top = lorsavioCoreWebview.getScrollY() <= 70;
        layTop.setBackgroundColor(top ? ContextCompat.getColor(getContext(), R.color.lorsavio_core_transparent) : ContextCompat.getColor(getContext(), R.color.wise_common_theme_color));
        vTop.setBackgroundColor(top ? ContextCompat.getColor(getContext(), R.color.lorsavio_core_transparent) : ContextCompat.getColor(getContext(), R.color.wise_common_theme_color));
    }

    /**
     * The service and method travel as headers along with the stored access token, and the
     * parameter list is empty. A non-null result is saved, and a failure shows an error toast.
     */
    private void taskUserAndOrg() {
        final ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("X-Service-Id", "cas.appService");
        arrayMap.put("X-Service-Method", "getOrgAndUser");
        arrayMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        CommonPostManager.post(this, "*.jsonRequest", arrayMap, new ArrayList<Object>(), IndexVo.class, new BaseObserver<IndexVo>(){
            @Override
            protected void onHandleSuccess(IndexVo indexVo) {
                if (indexVo != null) {
                    LocalDataUtil.getInstance().saveIndexVo(indexVo);
                }
            }

            @Override
            protected void onHandleError(String errorCode, String errorMessage) {
                showErrorToast(errorCode, errorMessage);
            }

            @Override
            protected void onHandleComplete() {

            }

            @Override
            public void onHandlePrePare(Disposable d) {

            }
        });
    }

    @Override
    protected void startHint() {
        // The first call does the initial loading and then sets the lazy-loaded flag. Every later
        // call takes the refresh branch instead.
        if (isLazyLoaded()) {
            onListRefresh();
        } else {
            // A logged-in user gets the combined user and organisation data. A guest only gets the
            // organisation, looked up by app id.
            if (AccountSharpref.getInstance().getLoginState()) {
                taskUserAndOrg();
                taskMsgCount();
            } else {
                taskOrg();
            }
            setLazyLoaded(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is skipped before the first startHint, so resuming early does not run ahead of the
        // initial requests.
        if (isLazyLoaded()) onListRefresh();
    }

    @Override
    protected void onListRefresh() {
        // The parent refresh runs first. The message count is then refetched, and taskMsgCount
        // itself returns early when the user is logged out.
        super.onListRefresh();
        taskMsgCount();
    }

    private void taskOrg() {
        final ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("X-Service-Id", "cas.orgService");
        arrayMap.put("X-Service-Method", "getOrgByTenantId");
        ArrayList<Object> paramList = new ArrayList<>();
        // The app id is the only parameter, and no access token header is sent.
        paramList.add(ConfigUtil.getAppId());
        CommonPostManager.post(this, "*.jsonRequest", arrayMap, paramList, OrgBaseVo.class, new BaseObserver<OrgBaseVo>() {
            @Override
            protected void onHandleSuccess(OrgBaseVo orgBaseVo) {
                if (orgBaseVo != null) {
                    LocalDataUtil.getInstance().saveOrg(orgBaseVo);
                }
            }

            @Override
            protected void onHandleError(String errorCode, String errorMessage) {
                showErrorToast(errorCode, errorMessage);
            }

            @Override
            protected void onHandleComplete() {

            }

            @Override
            public void onHandlePrePare(Disposable d) {

            }
        });
    }

    private void taskMsgCount() {
        // Without this guard, a logged-out user would send an empty-token request. Returning here
        // also leaves the badge untouched.
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }
        final ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        arrayMap.put("X-Service-Id", "cas.messageService");
        arrayMap.put("X-Service-Method", "getAllNotificationCount");
        CommonPostManager.postList(this, arrayMap, new ArrayList<Object>(), MessageVo.class, new BaseObserver<ArrayList<MessageVo>>() {
            @Override
            protected void onHandleSuccess(ArrayList<MessageVo> messages) {
                // The counts across all returned entries are summed. Entries of 3, 0 and 5 give 8.
                // A null or empty list gives 0, which hides the badge.
                int count = 0;
                if (messages != null && !messages.isEmpty()) {
                    for (MessageVo messageVo : messages) {
                        count += messageVo.count;
                    }
                }
                setMsgCount(count);
            }

            @Override
            protected void onHandleComplete() {

            }

            @Override
            protected void onHandleError(String code, String msg) {

            }

            @Override
            public void onHandlePrePare(Disposable d) {

            }
        });
    }

    private void setMsgCount(int msgCount) {
        // The badge is removed from layout at zero. A count of 42 shows "42", and 150 is capped to
        // "99+".
        if (msgCount == 0) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msgCount > 99 ? "99+" : String.valueOf(msgCount));
        }
    }

    private ImageView ivMsg;
    private TextView tvSearch;
    private View layTop;
    private TextView tvMsg;
    private View vTop;

    private static String getUrl() {
        // Builds the H5 base address, then "index.html#", then the shared parameters from
        // getCommonParam(false).
        return NetConstants.getH5Url() + "index.html#" + CommonWebActivity.getCommonParam(false);
    }

    @Override
    protected int getContentViewId() {
        // The parent inflates this layout, which must contain the top-bar views looked up in
        // initLayout.
        return R.layout.fragment_home_main;
    }
}
