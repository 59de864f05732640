/*
 * Wraps the loading, empty and error state views inherited from BaseFragment around a
 * pull-to-refresh layout, so a pull gesture reloads content and each state change also settles the
 * refresh control. The isEmpty flag records whether real content is on screen: restoreView clears
 * it, the empty views set it, and the loading and error overrides read it to choose between a
 * full-screen state view and a lighter response (no overlay, or a toast). refreshEnable holds the
 * caller's choice and is checked before the state methods toggle the gesture. initLayout must run
 * before any other method here, since they all dereference refreshLayout.
 */
package com.lorsavio.commonlib.fragment;

import android.os.Bundle;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorsavio.internethospital.R;

public abstract class BaseRefreshFragment extends BaseFragment {
    protected RefreshLayout refreshLayout;

    /**
     * Starts true because nothing has been shown yet, so until restoreView first runs, loading and
     * error calls use the full-screen views.
     */
    private boolean isEmpty = true;

    /**
     * Kept apart from the layout's own enabled flag because the state methods switch the gesture
     * off during loading and need this value to know whether to switch it back on.
     */
    private boolean refreshEnable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // The subclass layout must contain a view with this id; otherwise findViewById returns
        // null and every later call on refreshLayout throws NullPointerException.
        refreshLayout = mainView.findViewById(R.id.refreshLayout);
        //禁止从底部上啦加载更多
        refreshLayout.setEnableLoadMore(false);
        //禁止下拉刷新
        refreshLayout.setEnableRefresh(false);
        // The gesture stays off until setRefreshEnable or one of the settled states below turns it
        // on, so a pull cannot reach this listener right after layout.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Subclasses do the reload in onRefreshView; in this class the spinner is stopped
                // by finishRefresh, which only restoreView, the empty views and the error views
                // call.
                onRefreshView();
            }
        });
    }

    public void setRefreshEnable(boolean refreshEnable) {
        // Touches refreshLayout directly, so calling this before initLayout throws.
        this.refreshEnable = refreshEnable;
        refreshLayout.setEnableRefresh(refreshEnable);
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    @Override
    protected void restoreView() {
        super.restoreView();
        // Content has arrived: clearing isEmpty makes later loads keep the content visible and
        // later errors appear only as a toast, and the pull is reported as successful.
        isEmpty = false;
        refreshLayout.finishRefresh(true);
        if (refreshEnable) {
            refreshLayout.setEnableRefresh(true);
        }
    }

    // loadingview
    @Override
    protected void showLoadingView() {
        // When the load came from a pull, the state is Refreshing and the header spinner already
        // shows progress, so the whole block is skipped. Otherwise pull is disabled so a second
        // load cannot start, and the full loading view appears only if isEmpty; reloading over an
        // existing list shows no overlay.
        if (refreshLayout.getState() != RefreshState.Refreshing) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(false);
            }
            if (isEmpty) {
                super.showLoadingView();
            }
        }
    }

    @Override
    protected void showLoadingView(int type) {
        // Same rule as the no-argument overload, passing type through.
        if (refreshLayout.getState() != RefreshState.Refreshing) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(false);
            }
            if (isEmpty) {
                super.showLoadingView(type);
            }
        }
    }

    @Override
    protected void showLoadingView(int number, String desc) {
        // Same rule as the no-argument overload, passing number and desc through.
        if (refreshLayout.getState() != RefreshState.Refreshing) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(false);
            }
            if (isEmpty) {
                super.showLoadingView(number, desc);
            }
        }
    }

    @Override
    protected void showLoadingView(int number, String desc, int type) {
        // Same rule as the no-argument overload, passing all three values through.
        if (refreshLayout.getState() != RefreshState.Refreshing) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(false);
            }
            if (isEmpty) {
                super.showLoadingView(number, desc, type);
            }
        }
    }

    // emptyview
    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        // Setting isEmpty after the superclass draws the empty view sends the next load or error
        // back to full-screen views; the refresh still finishes as a success and pull is
        // re-enabled so the user can retry from the empty screen.
        isEmpty = true;
        refreshLayout.finishRefresh(true);
        if (refreshEnable) {
            refreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    protected void showEmptyView(int imageId) {
        super.showEmptyView(imageId);
        isEmpty = true;
        refreshLayout.finishRefresh(true);
        if (refreshEnable) {
            refreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    protected void showEmptyView(int imageId, String desc) {
        super.showEmptyView(imageId, desc);
        isEmpty = true;
        refreshLayout.finishRefresh(true);
        if (refreshEnable) {
            refreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    protected void showEmptyView(int imageId, String desc, int type) {
        super.showEmptyView(imageId, desc, type);
        isEmpty = true;
        refreshLayout.finishRefresh(true);
        if (refreshEnable) {
            refreshLayout.setEnableRefresh(true);
        }
    }

    // errorview
    @Override
    protected void showErrorViewSimple(String code, String message) {
        // finishRefresh(false) marks the pull as failed. With nothing on screen the simple error
        // view replaces the content area; with content, only a toast appears and the list stays.
        // Both branches re-enable pull when allowed, so the branch only decides which error
        // display is used.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            super.showErrorViewSimple(code, message);
        } else {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            showErrorToast(code, message);
        }
    }

    @Override
    protected void showErrorViewSimple(String code, String message, int imageId) {
        // Same branching as the two-argument simple variant; the toast ignores imageId.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            super.showErrorViewSimple(code, message, imageId);
        } else {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            showErrorToast(code, message);
        }
    }

    @Override
    protected void showErrorViewSimple(String code, String message, int imageId, String desc) {
        // Same branching; imageId and desc reach only the full view, not the toast.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            super.showErrorViewSimple(code, message, imageId, desc);
        } else {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            showErrorToast(code, message);
        }
    }

    @Override
    protected void showErrorViewSimple(String code, String message, int imageId, String desc, int type) {
        // Same branching; the extra type value reaches only the superclass view.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            super.showErrorViewSimple(code, message, imageId, desc, type);
        } else {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            showErrorToast(code, message);
        }
    }

    @Override
    protected void showErrorViewSimpleReplace(String code, String message, int imageId, String desc) {
        // Same branching as the simple variants, delegating to the replace form when isEmpty.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            super.showErrorViewSimpleReplace(code, message, imageId, desc);
        } else {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            showErrorToast(code, message);
        }
    }

    @Override
    protected void showErrorViewSimpleReplace(String code, String message, int imageId, String desc, int type) {
        // Same as the four-argument replace variant, passing type through.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            super.showErrorViewSimpleReplace(code, message, imageId, desc, type);
        } else {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            showErrorToast(code, message);
        }
    }

    @Override
    protected void showErrorView(String code, String message) {
        // Unlike the simple variants, this leaves pull disabled when isEmpty, so while the full
        // error view is on screen a pull cannot trigger onRefreshView; with content present it
        // falls back to a toast and re-enables pull.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(false);
            }
            super.showErrorView(code, message);
        } else {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            showErrorToast(code, message);
        }
    }

    @Override
    protected void showErrorView(String code, String message, int imageId, String desc) {
        // Same branching as the two-argument showErrorView, forwarding imageId and desc.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(false);
            }
            super.showErrorView(code, message, imageId, desc);
        } else {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            showErrorToast(code, message);
        }
    }

    @Override
    protected void showErrorViewReplace(String code, String message, int imageId, String desc) {
        // Same branching as showErrorView, delegating to the replace form of the full error view.
        refreshLayout.finishRefresh(false);
        if (isEmpty) {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(false);
            }
            super.showErrorViewReplace(code, message, imageId, desc);
        } else {
            if (refreshEnable) {
                refreshLayout.setEnableRefresh(true);
            }
            showErrorToast(code, message);
        }
    }
}
