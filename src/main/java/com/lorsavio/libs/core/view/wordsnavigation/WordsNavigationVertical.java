/*
 * Draws a vertical letter-index bar and turns touches on it into letter selections. Letters are
 * stacked in equal slots, at most 40 pixels tall and centred vertically, and the selected slot
 * gets a filled circle behind its text. Touch handling reuses the slot height and top offset that
 * the last draw computed, so the bar must be drawn before touches map correctly. setwords narrows
 * the letters to those present in a list, setTouchIndex moves the highlight from code, and a
 * registered listener hears about touch-driven changes only.
 */
package com.lorsavio.libs.core.view.wordsnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorsavio.libs.core.R;

import java.util.ArrayList;
import java.util.List;

public class WordsNavigationVertical extends View {

    public static final String[] WORDSALL = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    private List<String> words;
    private Paint wordsPaint;
    private Paint bgPaint;
    /**
     * Index into words of the highlighted letter; starts on "#".
     */
    private int touchIndex = 0;
    /**
     * Slot height and the top padding that centres all slots; both are recomputed on each draw and
     * read back by touch handling.
     */
    private float singleHeight, exY;

    private int textNoSelectColor = Color.BLACK;
    private int textSelectColor = Color.WHITE;
    private int textBgColor = Color.GRAY;

    public WordsNavigationVertical(Context context) {
        this(context, null);
    }

    public WordsNavigationVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordsNavigationVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getIndex lists only attributes set in XML, so an unset colour keeps its field default
        // rather than taking the getColor default.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.lorsavioCoreWordsNavigation);
        int n = mTypedArray.getIndexCount();
        for (int i = 0; i < n; i ++) {
            int attr = mTypedArray.getIndex(i);
            if (attr == R.styleable.lorsavioCoreWordsNavigation_text_noselect_color) {
                textNoSelectColor = mTypedArray.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.lorsavioCoreWordsNavigation_text_select_color) {
                textSelectColor = mTypedArray.getColor(attr, Color.WHITE);
            } else if (attr == R.styleable.lorsavioCoreWordsNavigation_text_bg_color) {
                textBgColor = mTypedArray.getColor(attr, Color.GRAY);
            }
        }
        mTypedArray.recycle();
        // Must run after the attribute loop, because the background paint takes textBgColor at
        // this point.
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Both operands are ints, so this is integer division. With height 600 and 27 letters it
        // gives 22, and exY = (600 - 22*27) / 2 = 3. With height 1500 it gives 55, which is capped
        // to 40, so exY = (1500 - 1080) / 2 = 210.
        singleHeight = (height) / words.size();
        if (singleHeight > 40) {
            singleHeight = 40;
        }
        exY = (height - singleHeight * words.size()) / 2.0f;

        float fontsize = getResources().getDimension(R.dimen.sp_12);  // 12字体
        wordsPaint.setTextSize(fontsize);

        for (int i = 0; i < words.size(); i ++) {
            float textWidth = wordsPaint.measureText(words.get(i));
            float x = (width / 2) - (textWidth / 2);
            // y is the text baseline at the bottom of slot i, shifted down by the centring offset.
            float y = singleHeight * i + singleHeight + exY;
            if (touchIndex == i) {
                // Circle centred horizontally on the glyph and raised about half a text height
                // above the baseline, with a radius slightly larger than half the font size.
                canvas.drawCircle(x + textWidth / 2, y - (fontsize - 4) / 2.0f, (fontsize + 10) / 2.0f, bgPaint);
                wordsPaint.setColor(textSelectColor);
            } else {
                wordsPaint.setColor(textNoSelectColor);
            }
            canvas.drawText(words.get(i), x, y, wordsPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float exY = ev.getY();
        int oldOnWordIndex = touchIndex;
        // Truncates toward zero. With exY 210 and slot height 40, a touch at y = 300 gives 2.25,
        // which becomes 2 ("B" in the full list). A touch less than one slot above the first slot
        // also gives 0.
        int newOnWordIndex = ((int) ((exY - this.exY) / singleHeight));
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The listener fires only when the finger enters a different slot, and the index
                // stays unchanged when no listener is set or the touch lies outside the list.
                if (oldOnWordIndex != newOnWordIndex) {
                    if (listener != null) {
                        if (newOnWordIndex >= 0 && newOnWordIndex < words.size()) {
                            listener.wordsChange(words.get(newOnWordIndex));
                            touchIndex = newOnWordIndex;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (oldOnWordIndex != newOnWordIndex) {
                    if (listener != null) {
                        if (newOnWordIndex >= 0 && newOnWordIndex < words.size()) {
                            listener.wordsChange(words.get(newOnWordIndex));
                            touchIndex = newOnWordIndex;
                            invalidate();
                        }
                    }
                }
                break;
        }
        // Consuming every event keeps the whole gesture on this view; up and cancel events are
        // received but ignored.
        return true;
    }

    private void init() {
        wordsPaint = new Paint();
        wordsPaint.setFakeBoldText(true);
        wordsPaint.setAntiAlias(true);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(textBgColor);
        words = new ArrayList<>();
        // Starts with the full "#" to "Z" list, so the bar is usable before setwords is called.
        for (int i = 0; i < WORDSALL.length; i ++) {
            words.add(WORDSALL[i]);
        }
    }

    public void setwords(List<String> newWords) {
        words.clear();
        // "#" is always kept first, so words is never empty and onDraw never divides by zero.
        words.add("#");
        if (newWords != null && !newWords.isEmpty()) {
            // The outer loop runs over WORDSALL, so the result follows A-Z order regardless of the
            // order of newWords. A null or empty list leaves only "#".
            for (int i = 0; i < WORDSALL.length; i ++) {
                if (!WORDSALL[i].equals("#")) {
                    for (String s: newWords) {
                        if (WORDSALL[i].equalsIgnoreCase(s)) {
                            words.add(WORDSALL[i]);
                        }
                    }
                }
            }
        }
        invalidate();
    }

    public void setTouchIndex(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        boolean has = false;
        int t = -1;
        // After the break, t holds the matching index. With no match it ends at words.size(), but
        // has stays false and nothing changes.
        for (t = 0; t < words.size(); t ++) {
            if (words.get(t).equalsIgnoreCase(word)) {
                has = true;
                break;
            }
        }
        // Does not notify the listener, so syncing the bar from code does not echo back as a
        // letter change.
        if (has && touchIndex != t) {
            touchIndex = t;
            invalidate();
        }
    }

    public void setOnWordsChangeListener(OnWordsChangeListener listener) { this.listener = listener; }
    private OnWordsChangeListener listener;

    public interface OnWordsChangeListener { void wordsChange(String words); }
}
