/*
 * Draws a horizontal row of numbered circles, one per step name, with a line leading into each
 * circle after the first and the name underneath. The names, current step and both colours come
 * from layout attributes read in the constructor; setCurrent changes the current step at run time
 * and redraws. onMeasure sizes the height from the circle radius and text size, and onDraw splits
 * the width into equal cells and centres each step in its cell.
 */
package com.lorsavio.libs.core.view.stepview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorsavio.libs.core.R;

/**
 * 步骤条：一排带序号的圆点，圆点间连线，下方为步骤名。
 * Configured in the layout: lorsavioCoreStepTexts (string array of the step names),
 * lorsavioCoreStepCurrent (zero-based current step), lorsavioCoreStepDoneColor and
 * lorsavioCoreStepUndoneColor. Steps up to the current one use the done colour.
 */
public class StepView extends View {

    /**
     * Starts as an empty array rather than null, so onDraw can stop on a zero count when no names
     * were given.
     */
    private CharSequence[] steps = new CharSequence[0];
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int doneColor;
    private final int undoneColor;
    private final float radius;
    private final float textSize;
    private final float gap;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lorsavioCoreStepView);
        CharSequence[] texts = a.getTextArray(R.styleable.lorsavioCoreStepView_lorsavioCoreStepTexts);
        if (texts != null) {
            steps = texts;
        }
        current = a.getInt(R.styleable.lorsavioCoreStepView_lorsavioCoreStepCurrent, 0);
        doneColor = a.getColor(R.styleable.lorsavioCoreStepView_lorsavioCoreStepDoneColor,
                getResources().getColor(R.color.lorsavio_core_step_done));
        undoneColor = a.getColor(R.styleable.lorsavioCoreStepView_lorsavioCoreStepUndoneColor,
                getResources().getColor(R.color.lorsavio_core_step_undone));
        a.recycle();
        radius = getResources().getDimension(R.dimen.lorsavio_core_step_radius);
        textSize = getResources().getDimension(R.dimen.lorsavio_core_step_text_size);
        // The gap between a circle and its name equals the radius.
        gap = radius;
    }

    /** 当前步骤（从 0 开始） */
    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height covers the circle diameter, the gap and 1.3 text heights for the name. For
        // example, radius 10, text size 12 and no padding give 20 + 10 + 15.6, which truncates to
        // 45.
        int height = (int) (getPaddingTop() + radius * 2 + gap + textSize * 1.3f + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = steps.length;
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        // This is the width per step. For example, 300 px with no padding and three steps gives
        // cells of 100, with centres at 50, 150 and 250.
        float cell = (getWidth() - left - getPaddingRight()) / count;
        float cy = getPaddingTop() + radius;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(radius / 4);
        for (int i = 0; i < count; i++) {
            float cx = left + cell * i + cell / 2;
            // A current value beyond the last index colours every step as done; a negative value
            // colours none.
            int color = i <= current ? doneColor : undoneColor;
            // Line from the previous step, coloured as this step.
            if (i > 0) {
                paint.setColor(color);
                // The line runs from the right edge of the previous circle to the left edge of
                // this one, whose centres are one cell apart.
                canvas.drawLine(cx - cell + radius, cy, cx - radius, cy, paint);
            }
            paint.setColor(color);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(radius);
            // Step numbers are white, one-based and sized to the radius; adding radius/3 lowers
            // the baseline so the digit sits near the circle's centre.
            canvas.drawText(String.valueOf(i + 1), cx, cy + radius / 3, paint);
            paint.setColor(color);
            paint.setTextSize(textSize);
            // The name's baseline sits one text size below the gap under the circle.
            canvas.drawText(steps[i].toString(), cx, cy + radius + gap + textSize, paint);
        }
    }
}
