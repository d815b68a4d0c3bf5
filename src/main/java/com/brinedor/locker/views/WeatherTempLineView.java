/*
 * Draws two smoothed curves across a row of forecasts, one through each day's high and one through
 * its low, with a dot and a label at each point. setPositions fixes five x centres, and
 * setForecasts finds the range of whole-degree highs and lows and resizes the parent and this view
 * to fit it; both must run before onDraw can draw meaningful points. onDraw rebuilds the point
 * lists on every pass, placing the warmest high at y=100 and every other point pixelsPerDegree
 * lower for each degree below it. Each list then goes to drawSpline, which fits a cubic spline per
 * coordinate with computeSpline and traces it with short line segments.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.TypefaceLoader;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.weather.CubicPolynomial;
import com.brinedor.locker.weather.WeatherModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WeatherTempLineView extends View {

	/**
	 * Points collected during onDraw for the low curve (minXs/minYs) and the high curve
	 * (maxXs/maxYs); entry k holds the point for forecast k.
	 */
	private List<Integer> minYs;
	private List<Integer> minXs;

	private List<Integer> maxYs;
	private List<Integer> maxXs;

	private Paint textPaint;
	private Paint dotPaint;
	private Paint linePaint;
	private Path path;

	private List<WeatherModel> forecasts;
	private int spacing;
	private Context context;

	/**
	 * Forecast i is drawn at positions[i], so a list can have at most five entries.
	 */
	private int[] positions = new int[5];
	private Typeface typeface;
	private float dotRadius = 5;
	/**
	 * Read once at construction, so a unit chosen later is seen only by a newly built view.
	 */
	private int tempUnit = 0;
	/**
	 * Stays at the -100 start until setForecasts runs; onDraw measures every y offset from it.
	 */
	private int maxTemp = -100;
	private int pixelsPerDegree = 8;

	public WeatherTempLineView(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}

	public WeatherTempLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	private void initPaints() {

		this.typeface = TypefaceLoader.getUltraLightTypeface(getContext());

		minXs = new ArrayList<Integer>();
		maxXs = new ArrayList<Integer>();
		minYs = new ArrayList<Integer>();
		maxYs = new ArrayList<Integer>();

		forecasts = new ArrayList<WeatherModel>();

		path = new Path();
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(Color.WHITE);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(25);
		textPaint.setTextAlign(Align.CENTER);

		if (typeface != null) {
			textPaint.setTypeface(typeface);
		}

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Style.STROKE);
		linePaint.setStrokeWidth(2);

		tempUnit = PrefsHelper.getInt2(AppConstants.currentWeatherTemperatureUnit, 0);
	}

	/**
	 * Integer division: a parentWidth of 500 gives centres 50, 150, 250, 350 and 450.
	 */
	public void setPositions(int parentWidth, int spacing) {
		positions[0] = parentWidth / 10;
		positions[1] = 3 * parentWidth / 10;
		positions[2] = 5 * parentWidth / 10;
		positions[3] = 7 * parentWidth / 10;
		positions[4] = 9 * parentWidth / 10;

		this.spacing = spacing;
	}

	public void setForecasts(List<WeatherModel> list, LinearLayout parent,
			WeatherTempLineView view) {
		minXs.clear();
		minYs.clear();
		maxXs.clear();
		maxYs.clear();
		forecasts = new ArrayList<WeatherModel>();
		path.reset();

		forecasts = list;

		int minTemp = 1000;

		maxTemp = -100;

		// The casts truncate, so a high of 29.7 makes maxTemp 29; an empty list leaves both
		// starting values in place.
		for (int i = 0; i < list.size(); i++) {
			if (maxTemp < list.get(i).temp_max) {
				maxTemp = (int) list.get(i).temp_max;
			}
			if (minTemp > list.get(i).temp_min) {
				minTemp = (int) list.get(i).temp_min;
			}
		}

		FontMetrics fontMetrics = textPaint.getFontMetrics();
		float textHeight = fontMetrics.bottom - fontMetrics.top;

		LinearLayout.LayoutParams layoutParams = (LayoutParams) parent
				.getLayoutParams();

		// Example: highs up to 30 and lows down to 20 give 10 × 8 = 80 px of range, plus the 100
		// px top offset and two label heights; the parent also gets 180 dp.
		layoutParams.height = AppUtils.dpToPx(getContext(), 180) + 100
				+ (int) textHeight * 2
				+ Math.abs(maxTemp - minTemp) * pixelsPerDegree;

		parent.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams layoutParams1 = (LayoutParams) view
				.getLayoutParams();

		layoutParams1.height = (int) textHeight * 2 + 100
				+ Math.abs(maxTemp - minTemp) * pixelsPerDegree;

		view.setLayoutParams(layoutParams1);

		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		maxXs.clear();
		maxYs.clear();
		minXs.clear();
		minYs.clear();
		path.reset();

		FontMetrics fontMetrics = textPaint.getFontMetrics();
		float textHeight = fontMetrics.bottom - fontMetrics.top;

		for (int i = 0; i < forecasts.size(); i++) {

			// A forecast with no icon gets its high and low both at y=50 and no labels, but both
			// points still join the curves.
			if (forecasts.get(i).icon == null
					|| forecasts.get(i).icon.equals("")) {
				maxXs.add(positions[i]);
				maxYs.add(50);

				canvas.drawCircle(positions[i], 50, dotRadius, dotPaint);

				minXs.add(positions[i]);
				minYs.add(50);

				canvas.drawCircle(positions[i], 50, dotRadius, dotPaint);

				continue;
			}

			if (forecasts.get(i).temp_max == maxTemp) {
				maxXs.add(positions[i]);
				maxYs.add(100);

				float drawingTemp = forecasts.get(i).temp_max;
				String maxDetail = formatTemp(forecasts.get(i), (int) drawingTemp);

				canvas.drawText(maxDetail, positions[i],
						100 - textHeight, textPaint);

				canvas.drawCircle(positions[i], 100, dotRadius, dotPaint);
			} else {
				// With maxTemp 30 and a high of 25.6, the difference truncates to 4, so the dot is
				// 32 px down at y=132; with a high of 29.7 and maxTemp 29, -0.7 truncates to 0 and
				// the dot sits at y=100.
				float delta = (int) (maxTemp - forecasts.get(i).temp_max);
				float position = Math.abs(delta) * pixelsPerDegree;
				maxXs.add(positions[i]);
				maxYs.add((int) (100 + position));

				float drawingTemp = forecasts.get(i).temp_max;
				String maxDetail = formatTemp(forecasts.get(i), (int) drawingTemp);

				canvas.drawText(maxDetail, positions[i],
						(int) (100 + position) - textHeight, textPaint);

				canvas.drawCircle(positions[i], (int) (100 + position),
						dotRadius, dotPaint);
			}

			// Lows use the same origin as the highs, so both curves share one scale: a low of 18
			// with maxTemp 30 gives 96 px, so y=196, with its label one text height below.
			float delta = (int) (maxTemp - forecasts.get(i).temp_min);
			float position = Math.abs(delta) * pixelsPerDegree;
			minXs.add(positions[i]);
			minYs.add((int) (100 + position));

			float drawingTemp = forecasts.get(i).temp_min;
			String maxDetail = formatTemp(forecasts.get(i),	(int) drawingTemp);

			canvas.drawText(maxDetail, positions[i], (int) (100 + position) + textHeight,
					textPaint);

			canvas.drawCircle(positions[i], (int) (100 + position), dotRadius,
					dotPaint);
		}

		// Both calls append to the same path, so the second drawPath strokes the high curve again
		// together with the low curve, which starts a new contour at its moveTo.
		drawSpline(canvas, maxXs, maxYs);

		drawSpline(canvas, minXs, minYs);

	}

	private String formatTemp(WeatherModel model, float drawingTemp) {
		String maxDetail = "";
		if (tempUnit == 0) {
			if (TCommUtil.WTIsSimpleChinese()) {
				maxDetail = (int) drawingTemp + "\u00B0C";
			} else {
				maxDetail = (int) WeatherModel
						.celsiusToFahrenheit(drawingTemp) + "\u00B0F";
			}
		} else if (tempUnit == 1) {
			maxDetail = (int) drawingTemp + "\u00B0C";
		} else if (tempUnit == 2) {
			maxDetail = (int) WeatherModel.celsiusToFahrenheit(drawingTemp) + "\u00B0F";
		}
		return maxDetail;
	}

	private void drawSpline(Canvas canvas, List<Integer> mX, List<Integer> mY) {
		// At least three points are needed, so one or two forecasts show only dots and labels.
		if (mX != null && mY != null && mX.size() > 2 && mY.size() > 2) {
			List<CubicPolynomial> px = computeSpline(mX);
			List<CubicPolynomial> py = computeSpline(mY);

			path.moveTo(px.get(0).evaluate(0), py.get(0).evaluate(0));

			// Each segment becomes 20 straight pieces at u = 0.05 … 1.0; u=0 is skipped because
			// the moveTo or the previous segment already ends there.
			for (int i = 0; i < px.size(); i++) {
				for (int j = 1; j <= 20; j++) {
					float u = j / (float) 20;
					path.lineTo(px.get(i).evaluate(u), py.get(i).evaluate(u));
				}
			}

			canvas.drawPath(path, linePaint);
		}
	}

	private List<CubicPolynomial> computeSpline(List<Integer> amPoints) {
		int num = amPoints.size() - 1;
		float[] gamma = new float[num + 1];
		float[] delta = new float[num + 1];
		float[] D = new float[num + 1];
		int i;
		/*
		 * We solve the equation [2 1 ] [D[0]] [3(x[1] - x[0]) ] |1 4 1 | |D[1]|
		 * |3(x[2] - x[0]) | | 1 4 1 | | . | = | . | | ..... | | . | | 3(x[n] -
		 * x[n-2])| [ 1 2] [D[n]] [3(x[n] - x[n-1])]
		 * 
		 * by using Gauss elimination to remove the lower diagonal.
		 */

		gamma[0] = 1.0f / 2.0f;
		// With three points num is 2: gamma runs 1/2, then 1/(4 - 1/2) = 2/7, and the last row
		// uses 2, giving 1/(2 - 2/7) = 7/12.
		for (i = 1; i < num; i++) {
			gamma[i] = 1 / (4 - gamma[i - 1]);
		}
		gamma[num] = 1 / (2 - gamma[num - 1]);

		delta[0] = 3 * (amPoints.get(1) - amPoints.get(0)) * gamma[0];
		for (i = 1; i < num; i++) {
			delta[i] = (3 * (amPoints.get(i + 1) - amPoints.get(i - 1)) - delta[i - 1])
					* gamma[i];
		}
		delta[num] = (3 * (amPoints.get(num) - amPoints.get(num - 1)) - delta[num - 1])
				* gamma[num];

		D[num] = delta[num];
		for (i = num - 1; i >= 0; i--) {
			D[i] = delta[i] - gamma[i] * D[i + 1];
		}

		/* now compute the coefficients of the cubics */
		List<CubicPolynomial> cubics = new LinkedList<CubicPolynomial>();
		for (i = 0; i < num; i++) {
			// For a cubic a + b·u + c·u² + d·u³, these terms give amPoints[i] at u=0 and
			// amPoints[i+1] at u=1, with slopes D[i] and D[i+1], so neighbouring segments join
			// smoothly.
			CubicPolynomial c = new CubicPolynomial(amPoints.get(i), D[i],
					3 * (amPoints.get(i + 1) - amPoints.get(i)) - 2 * D[i]
							- D[i + 1], 2 * (amPoints.get(i) - amPoints
							.get(i + 1)) + D[i] + D[i + 1]);
			cubics.add(c);
		}

		return cubics;
	}

}
