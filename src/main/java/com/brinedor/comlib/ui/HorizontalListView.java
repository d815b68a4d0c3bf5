/*
 * A horizontal AdapterView that rebuilds its children on every layout pass. onLayout returns all
 * children to a recycle pool, then walks every adapter position from 0, starting x at the left
 * padding minus scrollX, and lays out only items overlapping the padded width. Item widths are
 * cached in position order so off-screen items can be skipped without measuring. Gestures change
 * scrollX and request layout; a fling is stepped by reading the Scroller inside onLayout and
 * reposting a layout until it finishes. maxScrollX, computed at the end of each layout, bounds
 * scrolling, the fling and the fading edges.
 */
package com.brinedor.comlib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.brinedor.attr.StyleableIds.HorizontalListViewStyleable;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A list that lays its items out in a row and scrolls sideways (drag and fling), with an optional
 * divider between items (android:divider, dividerWidth) and faded edges. A tap on an item is an
 * item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int scrollX = 0;
	private int maxScrollX = 0;
	private int firstPosition = 0;
	private Drawable divider;
	private int dividerWidth = 0;
	/** Measured width of each adapter item, filled as items are laid out. */
	private ArrayList<Integer> itemWidths = new ArrayList<Integer>();
	private LinkedList<View> recycled = new LinkedList<View>();
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemWidths.clear();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			itemWidths.clear();
			// Unlike onChanged, invalidation also scrolls back to the start.
			scrollX = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureListener());
		setWillNotDraw(false);

		TypedArray a = context.obtainStyledAttributes(attrs, HorizontalListViewStyleable.HorizontalListView);
		divider = a.getDrawable(HorizontalListViewStyleable.HorizontalListView_android_divider);
		// Without dividerWidth the drawable's intrinsic width is used; drawables with no intrinsic
		// size report -1, which the next line clamps to 0.
		dividerWidth = a.getDimensionPixelSize(HorizontalListViewStyleable.HorizontalListView_dividerWidth,
				divider != null ? divider.getIntrinsicWidth() : 0);
		dividerWidth = Math.max(dividerWidth, 0);
		// requiresFadingEdge is a flag set, so any non-zero value turns on horizontal fading.
		if (a.getInt(HorizontalListViewStyleable.HorizontalListView_android_requiresFadingEdge, 0) != 0) {
			setHorizontalFadingEdgeEnabled(true);
			setFadingEdgeLength(a.getDimensionPixelSize(
					HorizontalListViewStyleable.HorizontalListView_android_fadingEdgeLength, 0));
		}
		a.recycle();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		removeAllViewsInLayout();
		recycled.clear();
		itemWidths.clear();
		scrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position starts the row. */
	@Override
	public void setSelection(int position) {
		int x = 0;
		// Positions not yet measured add nothing, e.g. widths [100,120], divider 10 and position 5
		// gives 110 + 130 = 240; the layout pass clamps values past maxScrollX.
		for (int i = 0; i < position && i < itemWidths.size(); i++) {
			x += itemWidths.get(i) + dividerWidth;
		}
		scrollX = x;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	private View obtainView(int position) {
		// An empty pool yields null, so the adapter creates a fresh view.
		View child = adapter.getView(position, recycled.poll(), this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// Items without an explicit height are forced to the padded height of this view.
		int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
		// A re-measured cached position keeps its first width even if its content changed.
		if (position == itemWidths.size()) {
			itemWidths.add(child.getMeasuredWidth());
		}
		addViewInLayout(child, -1, lp, true);
		return child;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every child goes back to the pool each pass; visible ones are taken again by obtainView.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		// Advances a running fling to its current position before placing items.
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int count = adapter.getCount();
		int x = getPaddingLeft() - scrollX;
		firstPosition = -1;
		for (int position = 0; position < count; position++) {
			// An item already measured and out of sight only moves x on.
			if (position < itemWidths.size() && (x + itemWidths.get(position) <= getPaddingLeft()
					|| x >= getPaddingLeft() + width)) {
				x += itemWidths.get(position) + dividerWidth;
				continue;
			}
			View child = obtainView(position);
			int w = child.getMeasuredWidth();
			// Overlap test against the padded area; a newly measured item that turns out
			// off-screen is returned to the pool.
			if (x + w > getPaddingLeft() && x < getPaddingLeft() + width) {
				if (firstPosition < 0) {
					firstPosition = position;
				}
				child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
			} else {
				removeViewInLayout(child);
				recycled.add(child);
			}
			x += w + dividerWidth;
		}
		// -1 remains when no item is visible, e.g. an empty adapter.
		firstPosition = Math.max(firstPosition, 0);
		// Subtracts the trailing divider, e.g. three 100px items with divider 10 give x - scrollX
		// = 330 and total 320; with width 200 maxScrollX is 120.
		int total = x + scrollX - getPaddingLeft() - (count > 0 ? dividerWidth : 0);
		maxScrollX = Math.max(0, total - width);
		// After the data shrinks, scrollX may exceed the new range, so it is clamped and laid out
		// again.
		if (scrollX > maxScrollX) {
			scrollX = maxScrollX;
			post(relayout);
		} else if (!scroller.isFinished()) {
			post(relayout);
		}
	}

	private Runnable relayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (divider == null || dividerWidth == 0) {
			return;
		}
		// Visible children are consecutive positions added left to right, so a divider goes after
		// each except the last.
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			divider.setBounds(child.getRight(), child.getTop(), child.getRight() + dividerWidth, child.getBottom());
			divider.draw(canvas);
		}
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		// Edges are fully faded or not at all, with no gradual strength.
		return scrollX > 0 ? 1f : 0f;
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		return scrollX < maxScrollX ? 1f : 0f;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, then the gesture detector sees every event regardless.
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Stops a running fling; returning true keeps the detector receiving the rest of the
			// gesture.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is positive when the finger moves left, which scrolls toward later items;
			// the result stays within 0 to maxScrollX.
			scrollX = Math.max(0, Math.min(maxScrollX, scrollX + (int) distanceX));
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a rightward swipe should scroll back toward 0; the fling
			// is bounded to 0 to maxScrollX.
			scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
					// Child index i maps to firstPosition + i because visible children are
					// consecutive positions.
					int position = firstPosition + i;
					performItemClick(child, position, adapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	}
}
