/*
 * Builds a title bar from an inflated layout with a back icon, a centred title, a row of
 * right-hand buttons and a bottom line, and routes all their clicks to one listener. The bar
 * colour and content colour are shared state: the constructor and setStatusTitle set them, and
 * applyContentColor tints the back icon and title with the content colour. setStatusBar reuses the
 * bar colour for the status bar of the activity found through the context chain. setStatusTitle
 * calls updateStatusBar only if a listener has already been set.
 */
package com.lorsavio.libs.core.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsavio.libs.core.R;
import com.lorsavio.libs.core.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.libs.core.view.titlebar.config.StatusTitleConfig;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;

import java.util.List;

/**
 * 标题栏：返回键、居中标题、右侧按钮、底部分割线。
 * Without a StatusTitleConfig it is a light bar (white, dark text). setStatusTitle applies a
 * config and asks the host to refresh the status bar through updateStatusBar, and
 * setStatusBar colours the host's status bar like the bar.
 */
public class DallavanToolbar extends RelativeLayout {

    /**
     * Callbacks for the back icon, the right-hand buttons, and the change of look made by
     * setStatusTitle.
     */
    public interface OnDallavanToolbarLisntener {
        void onBack();

        /** The bar look changed; the host should refresh its status bar. */
        void updateStatusBar();

        void onItemClick(TitleButtonConfig config);
    }

    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llButtons;
    private View line;
    private OnDallavanToolbarLisntener listener;
    /**
     * The last config applied; setStatusBar reads its mode, and a null config counts as light.
     */
    private StatusTitleConfig config;
    /**
     * The colour last given to the bar background; setStatusBar paints the status bar with it.
     */
    private int barColor;
    /**
     * The tint for the back icon, and the fallback colour for the title and button names.
     */
    private int contentColor;

    public DallavanToolbar(Context context) {
        this(context, null);
    }

    public DallavanToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DallavanToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lorsavio_core_view_toolbar, this, true);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.lorsavio_core_toolbar_height));
        ivBack = findViewById(R.id.lorsavioCoreToolbarIvBack);
        tvTitle = findViewById(R.id.lorsavioCoreToolbarTvTitle);
        llButtons = findViewById(R.id.lorsavioCoreToolbarLlButtons);
        line = findViewById(R.id.lorsavioCoreToolbarLine);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        contentColor = ContextCompat.getColor(context, R.color.lorsavio_core_toolbar_content);
        // A background colour from the layout is kept.
        if (getBackground() instanceof ColorDrawable) {
            barColor = ((ColorDrawable) getBackground()).getColor();
        } else {
            barColor = ContextCompat.getColor(context, R.color.lorsavio_core_toolbar_bg);
            setBackgroundColor(barColor);
        }
        // Tints the back icon and title with the light default before any config arrives.
        applyContentColor();
    }

    /**
     * wrap_content is the bar's own height: the bottom line aligned to the parent's bottom would
     * otherwise stretch a RelativeLayout to all the height its parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact height from the parent is honoured; wrap_content and unbounded specs both
        // become the minimum height set in the constructor.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLisntener(OnDallavanToolbarLisntener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** 设置栏和底部分割线的背景色 */
    public void setBarBackgroundColorWithBottomLine(int color) {
        // Stored in barColor so a later setStatusBar uses the new colour too. The bottom line
        // takes the same colour and so blends into the bar.
        barColor = color;
        setBackgroundColor(color);
        line.setBackgroundColor(color);
    }

    /** 应用状态栏/标题栏配置 */
    public void setStatusTitle(StatusTitleConfig config) {
        if (config == null) {
            return;
        }
        this.config = config;
        // A show state of 0 hides the whole bar; any other value shows it.
        setVisibility(config.titleBarShowState == 0 ? GONE : VISIBLE);
        boolean light = config.statusTitleBarMode == StatusTitleConfig.BAR_MODE_LIGHT;
        // The bar colour comes first from the colour string, then from the local resource, then
        // from the light or dark default chosen by the mode.
        barColor = color(config.statusTitleBarColor, config.statusTitleBarColorLocal,
                light ? R.color.lorsavio_core_toolbar_bg : R.color.lorsavio_core_toolbar_bg_dark);
        setBackgroundColor(barColor);
        line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lorsavio_core_toolbar_line));
        // The line's colour is reset to the standard line colour, which undoes any earlier
        // setBarBackgroundColorWithBottomLine.
        line.setVisibility(config.bottomLineVisibility ? VISIBLE : GONE);
        // Dark mode gives white content; light mode uses the standard content colour.
        contentColor = light ? ContextCompat.getColor(getContext(), R.color.lorsavio_core_toolbar_content) : Color.WHITE;
        applyContentColor();
        tvTitle.setText(config.title);
        // The title colour falls back to the content colour assigned just above, so that
        // assignment has to come first.
        tvTitle.setTextColor(color(config.titleColor, config.titleColorLocal, 0));
        // The buttons are rebuilt after contentColor is set, because their name colour also falls
        // back to it.
        setTitleButton(config.titleBtn);
        if (listener != null) {
            listener.updateStatusBar();
        }
    }

    /** 按当前配置设置所在页面的状态栏 */
    public void setStatusBar() {
        Activity activity = findActivity();
        if (activity == null) {
            return;
        }
        // With no config, or in any mode other than dark, the light status bar mode is used.
        if (config != null && config.statusTitleBarMode == StatusTitleConfig.BAR_MODE_DARK) {
            StatusBarUtil.setDarkMode(activity);
        } else {
            StatusBarUtil.setLightMode(activity);
        }
        // The status bar gets the same colour as the bar, including a colour set later through
        // setBarBackgroundColorWithBottomLine.
        StatusBarUtil.setColor(activity, barColor, 0);
    }

    /** 替换右侧按钮 */
    public void setTitleButton(List<TitleButtonConfig> buttons) {
        // Existing buttons are removed first, so a null list simply clears them.
        llButtons.removeAllViews();
        if (buttons != null) {
            for (TitleButtonConfig button : buttons) {
                addButton(button);
            }
        }
    }

    /** 添加一个右侧按钮 */
    public void addButton(final TitleButtonConfig button) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lorsavio_core_item_title_button, llButtons, false);
        ImageView iv = view.findViewById(R.id.lorsavioCoreTitleBtnIv);
        TextView tv = view.findViewById(R.id.lorsavioCoreTitleBtnTv);
        // showMode selects icon only, name only, or both for any other value.
        boolean showIcon = button.showMode != TitleButtonConfig.SHOW_MODE_NAME;
        boolean showName = button.showMode != TitleButtonConfig.SHOW_MODE_ICON;
        iv.setVisibility(showIcon ? VISIBLE : GONE);
        if (showIcon) {
            // A local icon resource wins over the icon URL, which is loaded through Glide; with
            // neither, the image stays empty but visible.
            if (button.iconLocal != 0) {
                iv.setImageResource(button.iconLocal);
            } else if (!TextUtils.isEmpty(button.icon)) {
                Glide.with(getContext()).load(button.icon).into(iv);
            }
        }
        tv.setVisibility(showName ? VISIBLE : GONE);
        tv.setText(button.name);
        // The name colour uses the same fallback as the title, ending at the current content
        // colour.
        tv.setTextColor(color(button.nameColor, button.nameColorLocal, 0));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(button);
                }
            }
        });
        llButtons.addView(view);
    }

    private void applyContentColor() {
        // SRC_IN keeps the icon's shape but replaces its colours with the content colour.
        ivBack.setColorFilter(contentColor, PorterDuff.Mode.SRC_IN);
        tvTitle.setTextColor(contentColor);
    }

    /** Colour string, else local colour resource, else defaultRes (0: the bar's content colour). */
    private int color(String value, int localRes, int defaultRes) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // A colour string that cannot be parsed does not fail; it is treated like an empty
                // one and the fallbacks apply.
                return Color.parseColor(value);
            } catch (IllegalArgumentException ignored) {
                // falls back below
            }
        }
        if (localRes != 0) {
            return ContextCompat.getColor(getContext(), localRes);
        }
        return defaultRes != 0 ? ContextCompat.getColor(getContext(), defaultRes) : contentColor;
    }

    private Activity findActivity() {
        Context context = getContext();
        // Walks the chain of wrapped contexts until an Activity turns up; a context that is
        // neither a wrapper nor an Activity ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
