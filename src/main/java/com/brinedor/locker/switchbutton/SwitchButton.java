package com.brinedor.locker.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb. setChecked places the thumb at once;
 * setCheckedWithAnim changes the state at once and lets SwitchAnimator slide the thumb over.
 * Either tells the OnCheckedChangeListener only when the state really changes.
 */
public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private SwitchAnimator animator;
	private int thumbOffset;
	private int animTarget;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		animator = SwitchAnimator.create().setListener(new SwitchAnimator.AnimateListener() {
			@Override
			public boolean shouldContinue() {
				return thumbOffset != animTarget;
			}

			@Override
			public void onMove(int delta) {
				thumbOffset = delta > 0 ? Math.min(thumbOffset + delta, animTarget)
						: Math.max(thumbOffset + delta, animTarget);
				invalidate();
			}

			@Override
			public void onAnimationStart() {
			}

			@Override
			public void onAnimationEnd() {
				thumbOffset = animTarget;
				invalidate();
			}
		});
		thumbOffset = isChecked() ? maxOffset() : 0;
	}

	private int maxOffset() {
		return Math.max(0, getWidth() - getHeight());
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// The super constructor calls this before the animator exists.
		if (animator != null) {
			animator.stop();
			thumbOffset = isChecked() ? maxOffset() : 0;
			invalidate();
		}
	}

	/** Sets the state now (isChecked answers the new value at once) and slides the thumb to it. */
	public void setCheckedWithAnim(boolean checked) {
		super.setChecked(checked);
		// A listener may have set the switch back; the thumb goes where the state ended.
		animTarget = isChecked() ? maxOffset() : 0;
		animator.animate(thumbOffset, animTarget);
	}

	@Override
	public void toggle() {
		setCheckedWithAnim(!isChecked());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		animator.stop();
		thumbOffset = isChecked() ? maxOffset() : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();
		float radius = h / 2f;
		rect.set(0, 0, getWidth(), h);
		paint.setColor(isChecked() ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xcc, 0xcc, 0xcc));
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(thumbOffset + radius, radius, radius - 2, paint);
	}
}
