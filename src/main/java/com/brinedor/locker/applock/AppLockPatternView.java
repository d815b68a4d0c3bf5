/*
 * Follows a finger across a 3x3 grid, collecting each cell it reaches into an ordered pattern and
 * reporting progress to a Callback. onTouchEvent feeds touch points to addCellAt, which marks
 * cells in the selected matrix and appends them to pattern. onDraw reads both, plus the last touch
 * point, to paint the cells and the connecting path. cellSize, centerX and centerY give the
 * geometry of a square grid centred in the view. A down event clears the old pattern before the
 * new stroke starts, and the up event hands over a copy of the finished pattern.
 */
package com.brinedor.locker.applock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.applock.model.AppLockPatternViewInfo;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app lock's 3x3 pattern grid. Each cell shows the pattern theme's normal picture, or its
 * pressed picture once the finger has passed it; the path is drawn in the theme's line colour and
 * size, unless SHOW_PATTERN_LINE is off. Input is refused while a lockout countdown runs.
 */
public class AppLockPatternView extends View {

	/**
	 * A grid position; row and column each run from 0 to 2.
	 */
	public static class PatternCell {
		private final int row;
		private final int column;

		PatternCell(int row, int column) {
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

	public interface Callback {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<PatternCell> pattern);

		void onPatternDetected(List<PatternCell> pattern);
	}

	private Callback callback;
	/**
	 * Cells in the order they were joined. The selected matrix below mirrors this list, so a cell
	 * is never added twice in one stroke.
	 */
	private ArrayList<PatternCell> pattern = new ArrayList<PatternCell>();
	private boolean[][] selected = new boolean[3][3];
	/**
	 * -1 means no finger is down. onDraw then ends the path at the last cell instead of trailing
	 * it to the touch point.
	 */
	private float touchX = -1;
	private float touchY = -1;
	private boolean tactileFeedbackEnabled = true;
	private Bitmap normalBitmap;
	private Bitmap pressedBitmap;
	private Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AppLockPatternView(Context context) {
		super(context);
		init();
	}

	public AppLockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		cellPaint.setStrokeWidth(TCommUtil.dip2px(getContext(), 2));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		// Sets the default look so the paints and pictures are ready even if
		// setPatternStyleByThemeId is never called.
		applyViewInfo(AppLockPatternViewInfo.createDefaultPatternViewInfo());
	}

	public void setOnPatternListener(Callback callback) {
		this.callback = callback;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedbackEnabled = enabled;
	}

	/**
	 * Takes the pictures, line colour and size of the pattern theme; theme 1000 (the set-up
	 * screen's) is not in the theme list and is built here, an unknown id keeps the default look.
	 */
	public void setPatternStyleByThemeId(int themeId) {
		AppLockPatternThemeInfo theme = ThemeManager.getInstance().findPatternTheme(themeId);
		if (theme == null && themeId == 1000) {
			theme = ThemeManager.getInstance().createPatternTheme1000();
		}
		if (theme != null) {
			applyViewInfo(theme.numberInfo);
		}
	}

	private void applyViewInfo(AppLockPatternViewInfo info) {
		normalBitmap = info.getBitmapByFileName(getContext(), info.defaultbgfilePath);
		pressedBitmap = info.getBitmapByFileName(getContext(), info.selectedbgfilePath);
		linePaint.setColor(info.drawLineColor);
		linePaint.setStrokeWidth(TCommUtil.dip2px(getContext(), info.drawLineSize));
		cellPaint.setColor(info.drawLineColor);
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		// Uses a fresh matrix. touchY is left as it is, because onDraw only tests touchX.
		selected = new boolean[3][3];
		touchX = -1;
		invalidate();
		if (callback != null) {
			callback.onPatternCleared();
		}
	}

	private float cellSize() {
		// A third of the shorter side keeps the grid square; for example, a 900x1200 view gives
		// 300 px cells.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		// The first term centres the three-cell square; the second moves half a cell into the
		// column. With width 900 and cell 300, column 2 is at 0 + 300*2.5 = 750.
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
	}

	private void addCellAt(float x, float y) {
		// A touch hits a cell when it is within 35% of a cell size of the centre on both axes, a
		// square hit box of 105 px either way for a 300 px cell.
		float radius = cellSize() * 0.35f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				if (!selected[row][column] && Math.abs(x - centerX(column)) < radius
						&& Math.abs(y - centerY(row)) < radius) {
					selected[row][column] = true;
					pattern.add(new PatternCell(row, column));
					if (tactileFeedbackEnabled) {
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
								HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
										| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
					}
					if (callback != null) {
						// The listener gets a copy, so a list it keeps does not grow with later
						// cells.
						callback.onPatternCellAdded(new ArrayList<PatternCell>(pattern));
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are refused while the view is disabled or while the openTimer preference is set.
		if (!isEnabled() || PrefsHelper.getBoolean2(AppConstants.openTimer, false)) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Because a new stroke starts from an empty grid, onPatternCleared fires before
			// onPatternStart.
			clearPattern();
			if (callback != null) {
				callback.onPatternStart();
			}
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			addCellAt(event.getX(), event.getY());
			// Removes the trailing segment to the finger, so the drawn path now ends at the last
			// cell.
			touchX = -1;
			// A stroke that touched no cell is not reported.
			if (!pattern.isEmpty() && callback != null) {
				callback.onPatternDetected(new ArrayList<PatternCell>(pattern));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			return true;
		}
		// Only DOWN and MOVE reach this point; the finger position is kept so onDraw can extend
		// the path to it.
		touchX = event.getX();
		touchY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each cell picture fills a square 0.6 cell sizes wide, which is 180 px for a 300 px cell.
		float half = cellSize() * 0.3f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				Bitmap bitmap = selected[row][column] ? pressedBitmap : normalBitmap;
				RectF dst = new RectF(centerX(column) - half, centerY(row) - half,
						centerX(column) + half, centerY(row) + half);
				if (bitmap != null) {
					canvas.drawBitmap(bitmap, null, dst, null);
				} else {
					// With no theme picture, a selected cell is a filled circle and any other cell
					// an outlined one.
					cellPaint.setStyle(selected[row][column] ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(dst.centerX(), dst.centerY(), half, cellPaint);
				}
			}
		}
		// showPatternLine defaults to true, so the path shows unless that preference is turned
		// off.
		if (pattern.isEmpty() || !PrefsHelper.getBoolean2(AppConstants.showPatternLine, true)) {
			return;
		}
		Path path = new Path();
		for (int i = 0; i < pattern.size(); i++) {
			PatternCell cell = pattern.get(i);
			if (i == 0) {
				path.moveTo(centerX(cell.column), centerY(cell.row));
			} else {
				path.lineTo(centerX(cell.column), centerY(cell.row));
			}
		}
		if (touchX >= 0) {
			path.lineTo(touchX, touchY);
		}
		canvas.drawPath(path, linePaint);
	}
}
