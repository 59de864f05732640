// Stand-in for SmartRefreshLayout 1.x (pull-to-refresh layout): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull-to-refresh layout holding one content child, with a header above it and a footer below
 * it. Pulling the content down past the header height (while the content cannot scroll up)
 * refreshes; pulling it up past the footer height (while it cannot scroll down) loads more.
 * {@link #autoRefresh()} / {@link #autoLoadMore()} do the same without a gesture. Everything runs
 * synchronously: the state changes first, then the listeners are called; finishRefresh /
 * finishLoadMore put the content back at once.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    /** Used by layouts created after this call. */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    /** Used by layouts created after this call. */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    private RefreshHeader header;
    private RefreshFooter footer;
    private int[] primaryColors;

    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;

    /** Offset of the content in px: above 0 pulled down (header shows), below 0 pulled up. */
    private int spinner;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this) : new ClassicsHeader(context);
        footer = sFooterCreator != null ? sFooterCreator.createRefreshFooter(context, this) : new ClassicsFooter(context);
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyPrimaryColors();
        updateEdgeVisibility();
    }

    /** A header or footer declared in XML replaces the created one. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && child != header.getView()) {
                removeView(header.getView());
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && child != footer.getView()) {
                removeView(footer.getView());
                footer = (RefreshFooter) child;
            }
        }
        applyPrimaryColors();
        updateEdgeVisibility();
    }

    /** The first child that is neither header nor footer. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header.getView() && child != footer.getView()) {
                return child;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int contentWidth = 0;
        int contentHeight = 0;
        View content = getContentView();
        if (content != null && content.getVisibility() != GONE) {
            LayoutParams lp = content.getLayoutParams();
            content.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPadding, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height));
            contentWidth = content.getMeasuredWidth();
            contentHeight = content.getMeasuredHeight();
        }
        int width = resolveSize(Math.max(contentWidth + horizontalPadding, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(contentHeight + verticalPadding, getSuggestedMinimumHeight()), heightMeasureSpec);
        int edgeWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - horizontalPadding), MeasureSpec.EXACTLY);
        int edgeHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.getView().measure(edgeWidthSpec, edgeHeightSpec);
        footer.getView().measure(edgeWidthSpec, edgeHeightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        View content = getContentView();
        if (content != null) {
            content.layout(left, top + spinner, left + content.getMeasuredWidth(), top + spinner + content.getMeasuredHeight());
        }
        View headerView = header.getView();
        headerView.layout(left, top + spinner - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top + spinner);
        View footerView = footer.getView();
        footerView.layout(left, bottom + spinner, left + footerView.getMeasuredWidth(), bottom + spinner + footerView.getMeasuredHeight());
    }

    private int headerHeight() {
        int height = header.getView().getMeasuredHeight();
        return height > 0 ? height : header.getView().getMinimumHeight();
    }

    private int footerHeight() {
        int height = footer.getView().getMeasuredHeight();
        return height > 0 ? height : footer.getView().getMinimumHeight();
    }

    private void moveSpinner(int offset) {
        spinner = offset;
        updateEdgeVisibility();
        requestLayout();
    }

    /** Header and footer are shown only while the content is moved away to uncover them. */
    private void updateEdgeVisibility() {
        header.getView().setVisibility(spinner > 0 ? VISIBLE : INVISIBLE);
        footer.getView().setVisibility(spinner < 0 ? VISIBLE : INVISIBLE);
    }

    // ---------------------------------------------------------------- state

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        header.onStateChanged(this, oldState, newState);
        footer.onStateChanged(this, oldState, newState);
        if (multiPurposeListener != null) {
            multiPurposeListener.onStateChanged(this, oldState, newState);
        }
    }

    /**
     * The whole refresh start runs inside this call in this stub: the content jumps straight to
     * the header height and onRefresh runs before the method returns. The library instead animates
     * the header open and calls onRefresh only when that animation ends, so code that expects the
     * listener after autoRefresh() returns behaves differently there.
     */
    private void startRefresh() {
        int height = headerHeight();
        setState(RefreshState.Refreshing);
        moveSpinner(height);
        if (multiPurposeListener != null) {
            multiPurposeListener.onHeaderMoving(header, false, 1f, height, height, height);
            multiPurposeListener.onHeaderReleased(header, height, height);
            multiPurposeListener.onHeaderStartAnimator(header, height, height);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        int height = footerHeight();
        setState(RefreshState.Loading);
        moveSpinner(-height);
        if (multiPurposeListener != null) {
            multiPurposeListener.onFooterMoving(footer, false, 1f, height, height, height);
            multiPurposeListener.onFooterReleased(footer, height, height);
            multiPurposeListener.onFooterStartAnimator(footer, height, height);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onLoadMore(this);
        }
    }

    /** Puts the content back and reports the header/footer moving to 0. */
    private void resetSpinner() {
        boolean wasDown = spinner > 0;
        boolean wasUp = spinner < 0;
        moveSpinner(0);
        if (multiPurposeListener != null) {
            if (wasDown) {
                multiPurposeListener.onHeaderMoving(header, false, 0f, 0, headerHeight(), headerHeight());
            } else if (wasUp) {
                multiPurposeListener.onFooterMoving(footer, false, 0f, 0, footerHeight(), footerHeight());
            }
        }
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || state != RefreshState.None) {
            return false;
        }
        startLoadMore();
        return true;
    }

    /**
     * Here the content is put back at once. In the library, finishRefresh(boolean) waits a short
     * delay and animates the header closed, so the state and the moving callbacks arrive later
     * there.
     */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state != RefreshState.Refreshing) {
            return this;
        }
        header.onFinish(this, success);
        if (multiPurposeListener != null) {
            multiPurposeListener.onHeaderFinish(header, success);
        }
        setState(RefreshState.None);
        resetSpinner();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state != RefreshState.Loading) {
            return this;
        }
        footer.onFinish(this, success);
        if (multiPurposeListener != null) {
            multiPurposeListener.onFooterFinish(footer, success);
        }
        setState(RefreshState.None);
        resetSpinner();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        setNoMoreData(true);
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        footer.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        primaryColors = colors;
        applyPrimaryColors();
        return this;
    }

    /** The creators run before header/footer exist, so the colours are kept and applied here. */
    private void applyPrimaryColors() {
        if (primaryColors == null) {
            return;
        }
        if (header != null) {
            header.setPrimaryColors(primaryColors);
        }
        if (footer != null) {
            footer.setPrimaryColors(primaryColors);
        }
    }

    // ---------------------------------------------------------------- touch

    private boolean contentCanScroll(int direction) {
        View content = getContentView();
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && state == RefreshState.None) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && enableRefresh && !contentCanScroll(-1)) {
                        dragging = true;
                    } else if (dy < -touchSlop && enableLoadMore && !contentCanScroll(1)) {
                        dragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return enableRefresh || enableLoadMore;
            case MotionEvent.ACTION_MOVE:
                // The content moves by half the finger distance here, with no upper limit. The
                // library damps the drag along a curve and caps how far the header or footer can
                // be pulled.
                drag((int) ((ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Half the finger distance moves the content (drag resistance). */
    private void drag(int offset) {
        // Pulled past the header height, the state stays PullDownToRefresh in this stub, and
        // likewise PullUpToLoad for the footer. The library switches to ReleaseToRefresh or
        // ReleaseToLoad at that point. This enum has neither state, so headers and footers here
        // never see them.
        if ((state == RefreshState.None || state == RefreshState.PullDownToRefresh) && offset > 0 && enableRefresh) {
            setState(RefreshState.PullDownToRefresh);
            moveSpinner(offset);
            if (multiPurposeListener != null) {
                int height = headerHeight();
                multiPurposeListener.onHeaderMoving(header, true, offset / (float) height, offset, height, height);
            }
        } else if ((state == RefreshState.None || state == RefreshState.PullUpToLoad) && offset < 0 && enableLoadMore) {
            setState(RefreshState.PullUpToLoad);
            moveSpinner(offset);
            if (multiPurposeListener != null) {
                int height = footerHeight();
                multiPurposeListener.onFooterMoving(footer, true, -offset / (float) height, -offset, height, height);
            }
        } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad) {
            moveSpinner(0);
        }
    }

    /** Far enough: refresh / load more; otherwise (or with no more data) the content goes back. */
    private void release() {
        if (state == RefreshState.PullDownToRefresh && spinner >= headerHeight()) {
            startRefresh();
        } else if (state == RefreshState.PullUpToLoad && -spinner >= footerHeight() && !noMoreData) {
            // In this stub, loading more starts only from a finished pull or from autoLoadMore().
            // The library, with its auto load more on by default, also starts it by itself when
            // the content is scrolled to its end.
            startLoadMore();
        } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad) {
            setState(RefreshState.None);
            resetSpinner();
        }
    }
}
