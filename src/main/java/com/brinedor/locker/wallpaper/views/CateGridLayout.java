/*
 * Sizes every child to the same cell and places the children row by row, filling columns left to
 * right. Width and height come whole from the parent's measure specs, and the row count comes from
 * the child count, so cells shrink as rows are added instead of the grid growing. Set spacing and
 * columnCount before measuring, since both feed every size.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the adapter's views out in equal cells, columnCount to a row, with spacing around every
 * cell, the outer edges included.
 */
public class CateGridLayout extends ViewGroup {

    public int spacing = 0;
    /**
     * Must be positive, because it divides in rowCount and cellWidth.
     */
    public int columnCount = 3;

    public interface GridAdapter {
        View getView(int i);

        int getCount();
    }

    public CateGridLayout(Context context) {
        super(context);
    }

    /**
     * Adds one child per adapter position, in order.
     */
    public void setGridAdapter(GridAdapter adapter) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addView(adapter.getView(i));
        }
    }

    private int rowCount() {
        // Ceiling division: 7 children in 3 columns gives (7 + 2) / 3 = 3 rows.
        return (getChildCount() + columnCount - 1) / columnCount;
    }

    private int cellWidth(int width) {
        // For width 330, spacing 10 and 3 columns, (330 - 40) / 3 = 96, and the 2 leftover pixels
        // stay unused at the right.
        return (width - spacing * (columnCount + 1)) / columnCount;
    }

    private int cellHeight(int height) {
        int rows = rowCount();
        // With no children there are no rows, and returning 0 avoids dividing by zero.
        return rows == 0 ? 0 : (height - spacing * (rows + 1)) / rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Clamped at 0 because the spacing can exceed the size offered, which would give a
        // negative spec size.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth(width)), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight(height)), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        // The grid takes the full size offered, whatever the spec mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = cellWidth(r - l);
        int cellHeight = cellHeight(b - t);
        for (int i = 0; i < getChildCount(); i++) {
            // With the 96-pixel cells above, child 4 sits in column 1, row 1: left = 10 + 1 * 106
            // = 116.
            int left = spacing + (i % columnCount) * (cellWidth + spacing);
            int top = spacing + (i / columnCount) * (cellHeight + spacing);
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
