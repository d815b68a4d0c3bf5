/*
 * Tracks a finger over a 3x3 grid of dots, building an ordered list of picked cells and drawing it
 * as a path with a trailing line to the finger. Touch events feed track, which finds cells with
 * cellAt and adds new ones through pick; picked mirrors which cells are in pattern so none is
 * added twice. The listener hears clear and start on down, progress on each pick and the finished
 * pattern on up, always as a copy of the list. The pattern stays drawn after the finger lifts
 * until the next down, a cancel or clearPattern.
 */
package com.brinedor.locker.views.lockpatterns;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern grid: a finger drawn over the dots picks cells, a dot passed over between two picked
 * ones is picked too, and lifting the finger reports the pattern.
 */
public class LockPatternView extends View {

	public interface PatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternDetected(List<PatternCell> pattern);

		void onPatternProgress(List<PatternCell> pattern);
	}

	public static class PatternCell {
		private final int row;
		private final int column;

		public PatternCell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	/**
	 * One shared cell object per grid position, so a position is the same instance in every
	 * reported list.
	 */
	private final PatternCell[][] cells = new PatternCell[3][3];
	/**
	 * picked[row][column] is true exactly when that cell is in pattern.
	 */
	private final boolean[][] picked = new boolean[3][3];
	private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>();
	private PatternListener listener;
	private boolean tactileFeedbackEnabled = true;
	/**
	 * True while a finger is down; only then is the line to touchX, touchY drawn.
	 */
	private boolean inProgress;
	private float touchX;
	private float touchY;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				cells[r][c] = new PatternCell(r, c);
			}
		}
		dotPaint.setColor(Color.WHITE);
		pathPaint.setColor(Color.WHITE);
		pathPaint.setAlpha(128);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(PatternListener l) {
		listener = l;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedbackEnabled = enabled;
	}

	public void clearPattern() {
		pattern.clear();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				picked[r][c] = false;
			}
		}
		inProgress = false;
		invalidate();
	}

	/**
	 * The content area splits into three equal columns: with width 300 and no padding, centerX(1)
	 * is 150.
	 */
	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	/**
	 * A point counts for a cell when it lies within a third of the cell size from its centre.
	 */
	private PatternCell cellAt(float x, float y) {
		// The test is a square, not a circle: with 300-pixel cells the radius is 100, so a point
		// within 100 pixels of a centre on both axes hits it, and points between dots hit nothing.
		float hitRadius = Math.min(cellWidth(), cellHeight()) / 3f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				if (Math.abs(x - centerX(c)) <= hitRadius && Math.abs(y - centerY(r)) <= hitRadius) {
					return cells[r][c];
				}
			}
		}
		return null;
	}

	private void pick(PatternCell cell) {
		if (!pattern.isEmpty()) {
			PatternCell last = pattern.get(pattern.size() - 1);
			int dr = cell.getRow() - last.getRow();
			int dc = cell.getColumn() - last.getColumn();
			// a dot lying exactly between the last one and this one is passed over, so it is picked
			if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
				// From (0, 0) to (2, 2) the middle is (1, 1), from (0, 0) to (0, 2) it is (0, 1),
				// and a move such as (0, 0) to (1, 2) has no middle dot. Because last is already
				// picked and the new cell is not, dr and dc are never both 0.
				int mr = last.getRow() + dr / 2;
				int mc = last.getColumn() + dc / 2;
				// A middle dot that is already picked is not added again.
				if (!picked[mr][mc]) {
					picked[mr][mc] = true;
					pattern.add(cells[mr][mc]);
				}
			}
		}
		picked[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		if (tactileFeedbackEnabled) {
			// The flags make the vibration happen even when haptics are turned off for the view or
			// in system settings.
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
							| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		if (listener != null) {
			listener.onPatternProgress(new ArrayList<PatternCell>(pattern));
		}
	}

	private void track(float x, float y) {
		PatternCell cell = cellAt(x, y);
		// Only an unpicked cell is added, so passing over a dot again leaves the pattern
		// unchanged.
		if (cell != null && !picked[cell.getRow()][cell.getColumn()]) {
			pick(cell);
		}
		touchX = x;
		touchY = y;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			inProgress = true;
			if (listener != null) {
				listener.onPatternStart();
			}
			track(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			// Replaying the batched historical points catches dots that a fast swipe crosses
			// between two move events.
			for (int i = 0; i < event.getHistorySize(); i++) {
				track(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			track(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			track(event.getX(), event.getY());
			// Clearing inProgress before the redraw drops the trailing line; an empty pattern is
			// not reported.
			inProgress = false;
			if (!pattern.isEmpty() && listener != null) {
				listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			return true;
		}
		// Any other action value is not handled and returns false.
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(cellWidth(), cellHeight());
		// Sizes follow the smaller cell side: at 300 the path is 25 wide and dots have radius 30,
		// or 50 when picked.
		pathPaint.setStrokeWidth(size / 12f);
		if (!pattern.isEmpty()) {
			Path path = new Path();
			for (int i = 0; i < pattern.size(); i++) {
				PatternCell cell = pattern.get(i);
				if (i == 0) {
					path.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
				} else {
					path.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
				}
			}
			if (inProgress) {
				path.lineTo(touchX, touchY);
			}
			canvas.drawPath(path, pathPaint);
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float radius = picked[r][c] ? size / 6f : size / 10f;
				canvas.drawCircle(centerX(c), centerY(r), radius, dotPaint);
			}
		}
	}
}
