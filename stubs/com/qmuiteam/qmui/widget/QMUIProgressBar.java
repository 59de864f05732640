// Stand-in for QMUI Android 1.x (UI framework: progress bar): only the members this app calls.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress of value out of maxValue. A square view draws a ring, any other shape a bar.
 */
public class QMUIProgressBar extends View {

    private int maxValue = 100;
    private int progress;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public QMUIProgressBar(Context context) {
        this(context, null);
    }

    public QMUIProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colours are fixed in this stub, unlike QMUI, where they come from the view's XML
        // attributes.
        backgroundPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setColor(Color.parseColor("#36B37E"));
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float fraction = maxValue <= 0 ? 0f : Math.max(0f, Math.min(1f, progress / (float) maxValue));
        // The shape picks the style here, unlike QMUI, which takes a type. A ring is drawn when
        // the sides differ by at most a tenth of the shorter side (100x108 px: 8 <= 10).
        if (Math.abs(width - height) <= Math.min(width, height) / 10) {
            float stroke = Math.max(2f, Math.min(width, height) / 10f);
            backgroundPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setStrokeWidth(stroke);
            progressPaint.setStrokeWidth(stroke);
            rect.set(getPaddingLeft() + stroke / 2, getPaddingTop() + stroke / 2,
                    getPaddingLeft() + width - stroke / 2, getPaddingTop() + height - stroke / 2);
            canvas.drawArc(rect, 0, 360, false, backgroundPaint);
            canvas.drawArc(rect, -90, 360 * fraction, false, progressPaint);
        } else {
            backgroundPaint.setStyle(Paint.Style.FILL);
            progressPaint.setStyle(Paint.Style.FILL);
            float radius = height / 2f;
            rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
            rect.right = getPaddingLeft() + width * fraction;
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
