/*
 * Spaces RecyclerView items and paints separators into the gaps that spacing opens. getItemOffsets
 * reserves spacing on both sides along the scroll axis for a plain LinearLayoutManager, and on all
 * four sides for any other layout manager. onDraw picks a drawing method from the same test, the
 * list orientation and, for grids, from type. Every separator rectangle goes through the divider
 * drawable and then through mPaint, each only when it is non-null, so with neither set the items
 * are spaced and nothing is painted.
 */
package com.mx.zenbeno.view.weight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Stretched over each separator rectangle through setBounds when non-null.
     */
    private Drawable divider;
    /**
     * Gap in pixels, used both as the per-side item offset and as the thickness of each separator.
     */
    private int spacing;
    private int color = Color.WHITE;
    /**
     * Chooses the grid drawing: 0 (the default) uses drawGridDividers, any other value uses
     * drawGridDividersAll.
     */
    private int type;
    /**
     * Fills each separator rectangle when non-null; it is drawn after the divider drawable, so it
     * paints over it.
     */
    private Paint mPaint;

    public ListDividerDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Nothing is reserved while no layout manager is attached. Example: with spacing 8 in a
     * vertical list, each item gets 8 above and 8 below, so two neighbours end up 16 pixels apart.
     */
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (null == parent.getLayoutManager()) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so grids must be excluded here or they
        // would get list offsets.
        if (parent.getLayoutManager() instanceof LinearLayoutManager && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL)
                outRect.set(spacing, 0, spacing, 0);
            else
                outRect.set(0, spacing, 0, spacing);
        } else {
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    /**
     * Runs before the item views are drawn, so separators sit beneath the items and show only
     * inside the offset gaps.
     */
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (null == parent.getLayoutManager()) {
            return;
        }
        // A horizontal list needs upright separators between its columns, and a vertical list
        // needs flat ones between its rows.
        if (parent.getLayoutManager() instanceof LinearLayoutManager && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                drawVerticalDividers(canvas, parent);
            } else {
                drawHorizontalDividers(canvas, parent);
            }
        } else {
            if (type == 0) {
                drawGridDividers(canvas, parent);
            } else {
                drawGridDividersAll(canvas, parent);
            }
        }
    }

    /**
     * 画竖直分割线
     */
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        // Each strip spans the list's height inside its padding.
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        // Only children currently attached are visited, so separators are drawn for the visible
        // items alone.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's right margin and is spacing wide, so it fills
            // the child's own right offset; the next child's left offset stays unpainted.
            int left = child.getRight() + params.rightMargin;
            int right = left + spacing;
            if (null != divider) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (null != mPaint)
                canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    /**
     * 画水平分割线
     */
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        // Each strip spans the list's width inside its padding, one strip under each attached
        // child.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Placed just past the bottom margin, so the strip fills the child's own bottom
            // offset.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + spacing;
            if (null != divider) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (null != mPaint)
                canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    /**
     * 画表格水平竖直分割线
     */
    private void drawGridDividers(Canvas canvas, RecyclerView parent) {
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int childCount = parent.getChildCount();
        // Example with span 3: 10 attached children give lastRow 10/3-1 = 2, lastIndex 6 and limit
        // 6. Four children give lastRow 0, which is raised to 1, so limit is 3. Two children are
        // fewer than the span, so limit is 2.
        int lastRow = parent.getChildCount() / manager.getSpanCount() - 1;
        lastRow = lastRow < 1 ? 1 : lastRow;
        int lastIndex = lastRow * manager.getSpanCount();
        int limit = parent.getChildCount() < manager.getSpanCount() ? parent.getChildCount() : lastIndex;
        int specialLine = manager.getSpanCount() - 1;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Only the first limit children get a line under them.
            if (i < limit) {
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + spacing;
                int left = (params.leftMargin + spacing) * (i + 1);
                int right = left + child.getMeasuredWidth() * (i + 1) + spacing * i;
                if (null != divider) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
                if (null != mPaint)
                    canvas.drawRect(left, top, right, bottom, mPaint);
            }
            if (i != specialLine) {
                int top = (params.topMargin + spacing) * (i / manager.getSpanCount() + 1);
                int bottom = spacing + (child.getMeasuredHeight() + spacing) * (i / manager.getSpanCount() + 1);
                int left = child.getRight() + params.rightMargin;
                int right = left + spacing;
                if (null != divider) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
                if (null != mPaint)
                    canvas.drawRect(left, top, right, bottom, mPaint);
            } else {
                specialLine += 4;
            }
        }
    }

    /**
     * 画表格水平竖直分割线 并且第一排有上，第一列有左
     */
    private void drawGridDividersAll(Canvas canvas, RecyclerView parent) {
        // The index i counts attached children, not adapter positions, so "first row" and "first
        // column" below refer to the rows currently on screen.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int childCount = parent.getChildCount();
        int lineCount = manager.getSpanCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Every child gets a line along its bottom offset and, further down, a strip along its
            // right offset.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + spacing;
            int left = spacing + params.leftMargin + child.getPaddingLeft();
            int right = left + child.getMeasuredWidth() * (i + 1) + spacing * i;
            if (null != divider) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (null != mPaint)
                canvas.drawRect(left, top, right, bottom, mPaint);
            int localTop = (params.topMargin + spacing) * (i / manager.getSpanCount() + 1);
            int localBottom = spacing + (child.getMeasuredHeight() + spacing) * (i / manager.getSpanCount() + 1);
            int localLeft = child.getRight() + params.rightMargin;
            int localRight = localLeft + spacing;
            if (null != divider) {
                divider.setBounds(localLeft, localTop, localRight, localBottom);
                divider.draw(canvas);
            }
            if (null != mPaint)
                canvas.drawRect(localLeft, localTop, localRight, localBottom, mPaint);
            // Children in the first row also get a line along their top edge.
            if (i < lineCount) {
                int top1 = child.getTop() + params.topMargin;
                int bottom1 = top1 + spacing;
                int left1 = (params.leftMargin + spacing) * (i + 1);
                int right1 = left1 + child.getMeasuredWidth() * (i + 1) + spacing * i;
                if (null != divider) {
                    divider.setBounds(left1, top1, right1, bottom1);
                    divider.draw(canvas);
                }
                if (null != mPaint)
                    canvas.drawRect(left1, top1, right1, bottom1, mPaint);
            }
            // Children at the start of a row, where i is a multiple of the span count, also get a
            // strip along their left edge.
            if (i % lineCount == 0) {
                int localTop1 = (params.topMargin + spacing) * (i / manager.getSpanCount() + 1);
                int localBottom1 = spacing + (child.getMeasuredHeight() + spacing) * (i / manager.getSpanCount() + 1);
                int localLeft1 = child.getLeft() + params.leftMargin;
                int localRight1 = localLeft1 + spacing;
                if (null != divider) {
                    divider.setBounds(localLeft1, localTop1, localRight1, localBottom1);
                    divider.draw(canvas);
                }
                if (null != mPaint)
                    canvas.drawRect(localLeft1, localTop1, localRight1, localBottom1, mPaint);
            }
        }
    }
}
