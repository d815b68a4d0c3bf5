/*
 * Analog clock view that draws a dial with hour and minute hands from drawables given to
 * setDrawables. While attached it listens for time tick, time set and time zone broadcasts, and
 * each one recomputes the hand positions in updateTime and redraws. onMeasure and onDraw fit the
 * dial to the available space by shrinking it uniformly, and both hands rotate about the view's
 * center. Nothing is drawn until all three drawables are set.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import com.brinedor.comlib.TCommUtil;

import java.util.TimeZone;

public class TAnalogClock extends View {
	
	/**
	 * Created on attach in the default zone, and replaced with one in the new zone when the zone
	 * changes; updateTime reads it.
	 */
	private Time time;
	/**
	 * Fractional hand positions: minutes including seconds, and hours including minutes.
	 */
	private float minuteValue, hourValue;
	private boolean isReceiverRegistered;
	/**
	 * Created with the view, so receiver callbacks run on the thread that built the view.
	 */
	private final Handler handler = new Handler();
	private Drawable hourHand, minuteHand, dialDrawable;
	private int dialWidth, dialHeight;
	/**
	 * Set when the time or size changes; onDraw then recomputes the drawable bounds once and
	 * clears it.
	 */
	private boolean needsRedraw;
	
	public TAnalogClock(Context context) {
		this(context, null);
	}
	
	public TAnalogClock(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TAnalogClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				String tz = intent.getStringExtra("time-zone");
				// The broadcast carries the new zone id under "time-zone", and a fresh Time is
				// built in that zone.
				time = new Time(TimeZone.getTimeZone(tz).getID());
			}
			updateTime();
			invalidate();
		}
	};
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag keeps registering and unregistering paired across attach and detach.
		if (!isReceiverRegistered) {
			isReceiverRegistered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			getContext().registerReceiver(timeChangeReceiver, filter, null, handler);
		}
		// The Time object is rebuilt on each attach in the default zone before the hands are first
		// computed.
		time = new Time();
		updateTime();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (isReceiverRegistered) {
			// Unregistered on detach; a later attach registers again.
			getContext().unregisterReceiver(timeChangeReceiver);
			isReceiverRegistered = false;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		float scale1 = 1.0f;
		// Shrinks only when the parent limits the size below the dial: a 400x300 dial with at most
		// 200 wide and 600 high gives 0.5 and 1, and the smaller factor, 0.5, yields 200x150
		// before resolveSize.
		if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < dialWidth) {
			scale1 = (float) widthSize / (float) dialWidth;
		}
		
		float scale2 = 1.0f;
		if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < dialHeight) {
			scale2 = (float) heightSize / (float) dialHeight;
		}
		
		// This scale to be uniform
		float scale = Math.min(scale1, scale2);
		
		setMeasuredDimension(
				resolveSize((int) (dialWidth * scale), widthMeasureSpec),
				resolveSize((int) (dialHeight * scale), heightMeasureSpec));
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		// A new size moves the center, so the bounds must be recomputed on the next draw.
		needsRedraw = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		Drawable dial = dialDrawable;
		Drawable hourDrawable = hourHand;
		Drawable minuteDrawable = minuteHand;
		
		if (dial != null && hourDrawable != null && minuteDrawable != null) {
			
			boolean doInvalidate = false;
			// Bounds are set only on the first draw after a change; later draws reuse them.
			if (needsRedraw) {
				doInvalidate = true;
				needsRedraw = false;
			}
			
			boolean scaled = false;
			int right = getRight();
			int left = getLeft();
			int top = getTop();
			int bottom = getBottom();
			
			// Getting the center of the frame
			int displayWidth = right - left;
			int displayHeight = bottom - top;
			// The center is in the view's own coordinates, from its width and height.
			int displayCenterX = displayWidth / 2;
			int displayCenterY = displayHeight / 2;
			
			int dialIntrinsicWidth = scaledWidth(dial);
			int dialIntrinsicHeight = scaledHeight(dial);
			
			// When the view is smaller than the dial, the whole canvas is scaled about the center
			// so the hands shrink with the dial; this extra save is undone at the end.
			if (displayWidth < dialIntrinsicWidth || displayHeight < dialIntrinsicHeight) {
				
				scaled = true;
				
				float scaleX = (float) displayWidth / (float) dialIntrinsicWidth;
				float scaleY = (float) displayHeight / (float) dialIntrinsicHeight;
				float scale = Math.min(scaleX, scaleY);
				canvas.save();
				canvas.scale(scale, scale, displayCenterX, displayCenterY);
			}
			
			if (doInvalidate) {
				dial.setBounds(
						displayCenterX - (dialIntrinsicWidth / 2),
						displayCenterY - (dialIntrinsicHeight / 2),
						displayCenterX + (dialIntrinsicWidth / 2),
						displayCenterY + (dialIntrinsicHeight / 2));
			}
			dial.draw(canvas);
			
			canvas.save();
			// Twelve hours make a full turn, e.g. 3.5 gives 105 degrees; afternoon values such as
			// 15.5 give 465, the same position.
			canvas.rotate(hourValue / 12.0f * 360.0f, displayCenterX, displayCenterY);
			if (doInvalidate) {
				
				int hourStandardWidth = scaledWidth(hourDrawable);
				int hourStandardHeight = scaledHeight(hourDrawable);
				hourDrawable.setBounds(
						displayCenterX - (hourStandardWidth / 2),
						displayCenterY - (hourStandardHeight / 2),
						displayCenterX + (hourStandardWidth / 2),
						displayCenterY + (hourStandardHeight / 2));
			}
			hourDrawable.draw(canvas);
			canvas.restore();
			
			canvas.save();
			// Sixty minutes make a full turn: 30.5 gives 183 degrees.
			canvas.rotate(minuteValue / 60.0f * 360.0f, displayCenterX, displayCenterY);
			if (doInvalidate) {
				
				int minuteStandardWidth = scaledWidth(minuteDrawable);
				int minuteStandardHeight = scaledHeight(minuteDrawable);
				minuteDrawable.setBounds(
						displayCenterX - (minuteStandardWidth / 2),
						displayCenterY - (minuteStandardHeight / 2),
						displayCenterX + (minuteStandardWidth / 2),
						displayCenterY + (minuteStandardHeight / 2));
			}
			minuteDrawable.draw(canvas);
			canvas.restore();
			
			if (scaled) {
				canvas.restore();
			}
		}
	}

	private void updateTime() {
		
		time.setToNow();
		
		int hour = time.hour;
		// E.g. 14:30:30 gives minuteValue 30.5 and hourValue about 14.508.
		minuteValue = (float) time.minute + ((float) time.second / 60.0f);
		hourValue = (float) hour + (minuteValue / 60.0f);
		
		needsRedraw = true;
	}
	
	public void setDrawables(Drawable dial, Drawable hour, Drawable minute) {
		
		hourHand = hour;
		minuteHand = minute;
		dialDrawable = dial;
		
		// onMeasure uses this cached size, so a layout is requested; a null dial gives 0.
		dialWidth = scaledWidth(dialDrawable);
		dialHeight = scaledHeight(dialDrawable);
		
		requestLayout();
		invalidate();
	}
	
	private int scaledWidth(Drawable drawable) {
		// Intrinsic size is multiplied by the factor from TCommUtil.screenDensity; a null drawable
		// counts as 0, so an unset dial measures to 0 unless the spec is exact.
		return drawable == null ? 0 : (int) (drawable.getIntrinsicWidth() * TCommUtil.screenDensity(getContext()));
	}
	
	private int scaledHeight(Drawable drawable) {
		return drawable == null ? 0 : (int) (drawable.getIntrinsicHeight() * TCommUtil.screenDensity(getContext()));
	}
}
