// Stand-in for SmartRefreshLayout 1.x (pull-to-refresh layout): only the members this app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Classic footer: a spinner while loading and one state line ("no more data" once set).
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final ProgressBar progressView;
    private final TextView titleText;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(50));

        // The footer shows only this spinner, and setDrawableSize resizes it alone. The library's
        // classic footer also has an arrow image that turns while pulling, and it sizes both
        // images.
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(10);
        addView(progressView, progressParams);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setText("上拉加载更多");
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Size of the loading spinner, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        LayoutParams params = (LayoutParams) progressView.getLayoutParams();
        params.width = dp(size);
        params.height = dp(size);
        progressView.setLayoutParams(params);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            titleText.setTextColor(colors[1]);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            return;
        }
        // No release-to-load text is shown because this enum has no ReleaseToLoad state. The
        // library shows its own prompt once the footer is pulled far enough.
        switch (newState) {
            case PullUpToLoad:
                titleText.setText("上拉加载更多");
                progressView.setVisibility(GONE);
                break;
            case Loading:
                titleText.setText("正在加载...");
                progressView.setVisibility(VISIBLE);
                break;
            default:
                progressView.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onFinish(RefreshLayout refreshLayout, boolean success) {
        progressView.setVisibility(GONE);
        if (!noMoreData) {
            titleText.setText(success ? "加载完成" : "加载失败");
        }
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        progressView.setVisibility(GONE);
        titleText.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
