/*
 * Configures a RecyclerView as a vertical list, a horizontal list or a grid, and adds a
 * LineDecoration to every setup except the plain vertical list. The decoration resolves colour and
 * dimension resources once, in its constructor. It reserves gap space in getItemOffsets and paints
 * lines into those gaps in onDraw, using the adapter position and the state's item count to skip
 * the last item or row.
 */
package com.lorsavio.hospitalpatient.corelib.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Sets up a RecyclerView's layout manager and its divider lines in one call. Colours and sizes are
 * resource ids (R.color / R.dimen); the two margins inset each line from its start and end.
 */
public class RecyclerViewUtil {

    /** 竖向列表，无分割线 */
    public static void initLinearV(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /** 竖向列表，通长分割线 */
    public static void initLinearV(Context context, RecyclerView recyclerView, int colorRes, int sizeRes) {
        // Margin ids of 0 make the line run the full padded width.
        initLinearV(context, recyclerView, colorRes, sizeRes, 0, 0);
    }

    /** 竖向列表，分割线左右留白 marginLeftRes / marginRightRes（0 表示不留白） */
    public static void initLinearV(Context context, RecyclerView recyclerView, int colorRes, int sizeRes,
                                   int marginLeftRes, int marginRightRes) {
        initLinearV(context, recyclerView);
        // spanCount is 1 because a list has one item per row. The margins inset the line from the
        // left and the right.
        recyclerView.addItemDecoration(new LineDecoration(context, LineDecoration.VERTICAL, 1,
                colorRes, sizeRes, marginLeftRes, marginRightRes));
    }

    /** 横向列表，项之间的竖线 */
    public static void initLinearH(Context context, RecyclerView recyclerView, int colorRes, int sizeRes) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // No margins here; in this mode marginStart and marginEnd would shorten the vertical line
        // from its top and its bottom.
        recyclerView.addItemDecoration(new LineDecoration(context, LineDecoration.HORIZONTAL, 1,
                colorRes, sizeRes, 0, 0));
    }

    /** 网格，spanCount 列，格子之间留 sizeRes 的间隔 */
    public static void initGrid(Context context, RecyclerView recyclerView, int spanCount, int colorRes, int sizeRes,
                                int marginLeftRes, int marginRightRes) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        // In grid mode the margins shorten only the lines under cells, not the lines between
        // columns.
        recyclerView.addItemDecoration(new LineDecoration(context, LineDecoration.GRID, spanCount,
                colorRes, sizeRes, marginLeftRes, marginRightRes));
    }

    /**
     * Lines between items: below each row of a vertical list or grid, after each item of a
     * horizontal list, and between the columns of a grid. No line after the last row.
     */
    static class LineDecoration extends RecyclerView.ItemDecoration {
        /**
         * Any mode value other than VERTICAL or HORIZONTAL is handled as GRID.
         */
        static final int VERTICAL = 0;
        static final int HORIZONTAL = 1;
        static final int GRID = 2;

        private final int mode;
        private final int spanCount;
        private final int size;
        private final int marginStart;
        private final int marginEnd;
        private final Paint paint = new Paint();

        LineDecoration(Context context, int mode, int spanCount, int colorRes, int sizeRes,
                       int marginStartRes, int marginEndRes) {
            this.mode = mode;
            this.spanCount = spanCount;
            // Sizes are converted to whole pixels once. The line thickness is also the gap
            // reserved between items.
            this.size = dimen(context, sizeRes);
            this.marginStart = dimen(context, marginStartRes);
            this.marginEnd = dimen(context, marginEndRes);
            paint.setColor(ContextCompat.getColor(context, colorRes));
            paint.setStyle(Paint.Style.FILL);
        }

        private static int dimen(Context context, int res) {
            // A resource id of 0 stands for no dimension and yields 0 without a lookup.
            return res == 0 ? 0 : context.getResources().getDimensionPixelSize(res);
        }

        private boolean isLastRow(int position, int count) {
            // Row count is rounded up. For example, 7 items in 3 columns give (7+2)/3 = 3 rows, so
            // positions 6 and above are in the last row while position 5 (row 1) is not.
            int rows = (count + spanCount - 1) / spanCount;
            return position / spanCount >= rows - 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            // A view without an adapter position gets no offset.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mode == HORIZONTAL) {
                // Only items before the last reserve a gap after them, so the list ends flush.
                outRect.set(0, 0, position < count - 1 ? size : 0, 0);
            } else if (mode == VERTICAL) {
                outRect.set(0, 0, 0, position < count - 1 ? size : 0);
            } else {
                // Columns share the gaps so that every cell keeps the same width.
                int column = position % spanCount;
                // Each cell's left and right insets add up to size*(spanCount-1)/spanCount, and
                // neighbouring insets add up to size. With spanCount 3 and size 30, columns 0, 1
                // and 2 get (0,20), (10,10) and (20,0). The column is taken as position %
                // spanCount, that is, one cell per item.
                int left = column * size / spanCount;
                int right = size - (column + 1) * size / spanCount;
                outRect.set(left, 0, right, isLastRow(position, count) ? 0 : size);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Zero thickness means there is nothing to paint.
            if (size == 0) {
                return;
            }
            int count = state.getItemCount();
            // Only attached children are painted, so the lines scroll with their items.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION) {
                    continue;
                }
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Bounds include the item's layout margins and translation, so the lines follow
                // items while they animate.
                int left = child.getLeft() - lp.leftMargin + Math.round(child.getTranslationX());
                int right = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                int top = child.getTop() - lp.topMargin + Math.round(child.getTranslationY());
                int bottom = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                if (mode == HORIZONTAL) {
                    if (position < count - 1) {
                        c.drawRect(right, top + marginStart, right + size, bottom - marginEnd, paint);
                    }
                } else if (mode == VERTICAL) {
                    if (position < count - 1) {
                        // The line spans the RecyclerView's padded width minus the margins, not
                        // just the child's width.
                        c.drawRect(parent.getPaddingLeft() + marginStart, bottom,
                                parent.getWidth() - parent.getPaddingRight() - marginEnd, bottom + size, paint);
                    }
                } else {
                    if (!isLastRow(position, count)) {
                        // Draws a horizontal line under a cell that is not in the last row, inset
                        // by the margins.
                        c.drawRect(left + marginStart, bottom, right - marginEnd, bottom + size, paint);
                    }
                    // Draws a vertical line to the right of a cell, unless the cell is in the last
                    // column or is the last item.
                    if (position % spanCount != spanCount - 1 && position < count - 1) {
                        c.drawRect(right, top, right + size, bottom, paint);
                    }
                }
            }
        }
    }
}
