/*
 * Draws a vertical wheel of strings around the selected item and turns touches into selection
 * changes. Dragging adds to a pixel offset that normalizeOffset folds into selected a whole row at
 * a time; on release moveBy rounds what is left to whole steps, clears it and notifies the
 * listener. Taps above or below the middle band step by one, and performClick steps forward only
 * when no touch raised it. indexOf wraps positions in loop mode and rejects out-of-range ones
 * otherwise.
 */
package com.lorsavio.libs.businessmedicalremind.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列的文字，中间一行为选中项。手指拖动滚动，松手后停在最近的一项并回调
 * {@link OnItemSelectedListener}；点击中间行上方/下方的行则向上/向下移动一项，不带触摸位置的点击
 * (如无障碍服务的点击)移到下一项。默认首尾相接循环，{@link #setNotLoop()} 后停在两端。
 */
public class LoopView extends View {

    /** 可见行数(奇数，中间为选中行) */
    private static final int VISIBLE_COUNT = 7;

    /**
     * Centre paint is for text within half a row of the middle, outer paint for the rest, line
     * paint for the two separators.
     */
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint();

    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    /** 行高与文字大小之比 */
    private float scale = 1.5f;
    /**
     * Text size in pixels, from 16sp at construction; all row geometry scales from it.
     */
    private float textSize;

    /**
     * Index into items of the middle row.
     */
    private int selected;
    /** 拖动中的偏移(像素)，向上拖为正 */
    private float offset;
    /**
     * downY is where the press began, for drag detection; lastY is the previous move position, for
     * per-event deltas.
     */
    private float downY;
    private float lastY;
    /**
     * Set once the finger moves more than a quarter row from downY; on release it decides between
     * settling and tapping.
     */
    private boolean dragged;
    /** 当前点击来自触摸(位置已处理) */
    private boolean touchClick;

    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // E.g. a scaled density of 3 gives 48 px text and, with scale 1.5, 72 px rows.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paintCenter.setColor(Color.parseColor("#313131"));
        paintCenter.setTextSize(textSize);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setColor(Color.parseColor("#AFAFAF"));
        paintOuter.setTextSize(textSize);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(Color.parseColor("#D7D7D7"));
        // Clickable so that performClick and accessibility clicks reach this view.
        setClickable(true);
    }

    /**
     * 行距倍数：行高 = 文字大小 * scale
     */
    public void setScale(float scale) {
        if (scale > 0) {
            this.scale = scale;
            // Row height sets the wrap-content height, hence a new layout as well as a redraw.
            requestLayout();
            invalidate();
        }
    }

    /**
     * 不循环：滚到第一项或最后一项就停住
     */
    public void setNotLoop() {
        loop = false;
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        // The old index is reset only if it no longer fits; a smaller index is kept even though it
        // may now point at different text.
        if (selected >= this.items.size()) {
            selected = 0;
        }
        offset = 0;
        invalidate();
    }

    /**
     * 设置选中项(不回调监听)
     */
    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored and leave the selection as it was.
        if (position >= 0 && position < items.size()) {
            selected = position;
            offset = 0;
            invalidate();
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return textSize * scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Wrap height is seven rows, e.g. 72 px rows give 504 px; an exact height from the parent
        // overrides it, and width is taken from the spec size in any mode.
        int height = (int) (itemHeight() * VISIBLE_COUNT);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /** 把位置换成数据下标；不循环时越界返回 -1 */
    private int indexOf(int position) {
        int size = items.size();
        if (size == 0) return -1;
        if (loop) {
            // Double modulo keeps negatives in range: with 5 items, -1 gives ((-1 % 5) + 5) % 5 =
            // 4, and 7 gives 2.
            return ((position % size) + size) % size;
        }
        return position >= 0 && position < size ? position : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) return;
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // One extra row on each side, i from -4 to 4, fills the edge that a drag reveals.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexOf(selected + i);
            if (index < 0) continue;
            // Each row sits i rows from the centre, shifted up by the drag offset.
            float y = centerY + i * h - offset;
            // A row is painted as centre only while its middle is within half a row of the view's
            // middle, so the highlight switches as it crosses a separator.
            Paint paint = Math.abs(y - centerY) < h / 2 ? paintCenter : paintOuter;
            // Shifts the baseline so the glyphs are centred on y; ascent is negative, so the sum
            // is usually negative.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index), x, baseline, paint);
        }
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paintLine);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paintLine);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                // Keeps a scrolling parent from taking over the gesture.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy, raising offset toward later items.
                float dy = lastY - event.getY();
                lastY = event.getY();
                if (Math.abs(event.getY() - downY) > itemHeight() / 4) dragged = true;
                offset += dy;
                normalizeOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // Rounds the leftover to the nearest row: with 72 px rows, 40 px gives 1 step
                    // and 30 px gives 0; normalizeOffset keeps offset under one row, so steps is
                    // -1, 0 or 1.
                    int steps = Math.round(offset / itemHeight());
                    moveBy(steps);
                } else {
                    // A tap first drops any drift below the drag threshold.
                    offset = 0;
                    invalidate();
                    // 点击：中间行以上上移一项，以下下移一项
                    float centerY = getHeight() / 2f;
                    float h = itemHeight();
                    if (event.getY() < centerY - h / 2) {
                        moveBy(-1);
                    } else if (event.getY() > centerY + h / 2) {
                        moveBy(1);
                    }
                    // Tells performClick the tap position was already handled, so the tap does not
                    // also advance one item.
                    touchClick = true;
                    performClick();
                    touchClick = false;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the offset without changing or reporting the
                // selection.
                offset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // Only clicks not raised by a touch, such as accessibility actions, advance here.
        if (!touchClick && !items.isEmpty()) {
            moveBy(1);
        }
        return super.performClick();
    }

    /** 拖过整行时把偏移折算到选中项上；不循环时不越过两端 */
    private void normalizeOffset() {
        float h = itemHeight();
        // Each full row of offset moves the selection one item: 150 px with 72 px rows moves
        // forward twice and leaves 6.
        while (offset >= h) {
            // At the last item without looping, the forward offset drops to 0 and folding stops.
            if (!loop && selected >= items.size() - 1) {
                offset = Math.min(offset, 0);
                break;
            }
            selected = indexOf(selected + 1);
            offset -= h;
        }
        while (offset <= -h) {
            if (!loop && selected <= 0) {
                offset = Math.max(offset, 0);
                break;
            }
            selected = indexOf(selected - 1);
            offset += h;
        }
        // Also clears a partial pull past either end, so a non-looping wheel shows nothing beyond
        // its first or last item.
        if (!loop && ((selected == 0 && offset < 0) || (selected == items.size() - 1 && offset > 0))) {
            offset = 0;
        }
    }

    /** 移动 steps 项后停住并回调 */
    private void moveBy(int steps) {
        int target = selected + steps;
        if (loop) {
            target = indexOf(target);
        } else {
            // Without looping the target is clamped to the list, and the listener is still called
            // when the clamp leaves the selection unchanged.
            target = Math.max(0, Math.min(items.size() - 1, target));
        }
        selected = target;
        offset = 0;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(selected);
        }
    }
}
