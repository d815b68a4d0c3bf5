/*
 * Lays children out as a grid of equal cells with a fixed column count, filled row by row in child
 * order. Each child index maps to an adapter position for click and touch callbacks. onMeasure
 * sizes every visible child against the parent's size and caches childCount, which onLayout then
 * uses for the row count and cell size, so layout relies on a measure pass of the current
 * children. setGridAdapter adds one child per adapter item, and the listener setters must run
 * after it because they attach to children by index.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class GridLayout extends ViewGroup {
	private final String tag = "GridLayout";

	/**
	 * A negative value makes neighbouring cells overlap by that many pixels, yet the width formula
	 * in onLayout still makes a row span exactly the view's width.
	 */
	public int spacing = -20; // 网格之间的间隔

	public int columns = 4; // 网格的列数

	GridAdapter adapter;

	public GridLayout(Context context) {
		this(context, null);
	}

	public GridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int maxChildWidth = 0;
	private int maxChildHeight = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		maxChildWidth = 0;
		maxChildHeight = 0;

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		if (widthMode == MeasureSpec.AT_MOST) {

		} else if (widthMode == MeasureSpec.EXACTLY) {

		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.AT_MOST) {

		} else if (heightMode == MeasureSpec.EXACTLY) {

		}

		// The parent's limits are passed on as UNSPECIFIED so children report their natural size.
		// The view then takes the largest child width and height, clamped by resolveSize to the
		// parent's spec.
		int widthSize = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
		int heightSize = MeasureSpec
				.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
						MeasureSpec.UNSPECIFIED);

		childCount = getChildCount();

		if (childCount == 0) {
			super.onMeasure(widthSize, heightSize);
		} else {
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == View.GONE)
					continue;
				child.measure(widthSize, heightSize);
				maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
				maxChildHeight = Math.max(maxChildHeight,
						child.getMeasuredHeight());
			}

			setMeasuredDimension(resolveSize(maxChildWidth, widthMeasureSpec),
					resolveSize(maxChildHeight, heightMeasureSpec));
		}
	}

	/**
	 * Set in onMeasure and read in onLayout, which is why layout must follow a measure of the
	 * current children.
	 */
	int childCount = 0;

	float cellWidth = 0;
	float cellHeight = 0;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int b = bottom - top;
		int r = right - left;

		int gridHeight;
		// The row count is childCount divided by columns, rounded up: 9 children in 4 columns give
		// 3 rows.
		if (childCount % columns == 0) {
			gridHeight = childCount / columns;
		} else {
			gridHeight = (childCount / columns) + 1;
		}
		if (childCount == 0)
			return;

		// With r = 400, 4 columns and spacing -20, each cell is (400 + 60) / 4 = 115 wide, so
		// cells start at 0, 95, 190 and 285 and the last ends at 400. Height uses rows + 1 gaps
		// and rows begin at top0 = spacing. With b = 300 and 2 rows, each cell is (300 + 60) / 2 =
		// 180 tall, rows sit at -20 and 140, and the last ends at 320.
		cellWidth = (float) (r - spacing * (columns - 1)) / (float) columns;
		cellHeight = (float) (b - spacing * (gridHeight + 1))
				/ (float) gridHeight;

		float top0 = spacing;

		for (int j = 0; j < gridHeight; j++) {// 开始布局所有的行
			for (int i = 0; i < columns; i++) {// 开始布局每一行
				View child = getChildAt(j * columns + i);
				// In a partly filled last row the first empty slot has no child, which ends
				// layout.
				if (child == null)
					return;
				float left0 = i * cellWidth + spacing * i;
				// A child is measured again at the exact cell size, truncated to int, whenever its
				// size differs, since onMeasure measured it unconstrained.
				if (cellWidth != child.getMeasuredWidth()
						|| cellHeight != child.getMeasuredHeight()) {
					int widthMeasureSpec = MeasureSpec.makeMeasureSpec(
							(int) cellWidth, MeasureSpec.EXACTLY);
					int heightMeasureSpec = MeasureSpec.makeMeasureSpec(
							(int) cellHeight, MeasureSpec.EXACTLY);
					child.measure(widthMeasureSpec, heightMeasureSpec);
				}
				child.layout((int) left0, (int) top0, (int) (left0 + cellWidth),
						(int) (top0 + cellHeight));
			}
			top0 += (cellHeight + spacing);
		}
	}


	/**
	 * Views are added in adapter order, so child i is item i only if the layout had no children
	 * before this call.
	 */
	public void setGridAdapter(GridAdapter adapter) {
		this.adapter = adapter;
		int count = adapter.getCount();
		for (int index = 0; index < count; index++) {
			View view = adapter.getItemView(index);
			addView(view);
		}
	}

	/**
	 * 添加点击事件
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {

		if (adapter != null) {
			// Position i is bound to child i; with no adapter set this does nothing.
			for (int i = 0; i < adapter.getCount(); i++) {
	            final int position = i;
				View v = getChildAt(i);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onItemClick(view, position);
					}
				});
			}
		}
	}

	public void setOnItemTouchListener(final OnItemTouchListener listener) {
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
	            final int position = i;
				View v = getChildAt(i);
				v.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View view, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								listener.onItemTouch(view, position);
						}
						// Only ACTION_DOWN is reported, but returning true consumes every event,
						// so the child's own touch handling, including a click listener from
						// setOnItemClickListener, does not run.
						return true;
					}
				});
			}
		}
	}

	/**
	 * 适配器
	 * 
	 */
	public static interface GridAdapter {
		public int getCount();

		public View getItemView(int index);
	}

	public static interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public static interface OnItemTouchListener {
		public void onItemTouch(View view, int position);
	}
}
