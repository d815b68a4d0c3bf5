/*
 * Slides its last child, the panel, between pushed down by its own height and fully shown by
 * animating translationY, reporting progress and the end state to a DragListener. open and close
 * both go through slideTo, which starts from wherever the panel currently is, so reversing mid-way
 * causes no jump. status is Drag during a slide and becomes Open or Close only when a slide
 * finishes without being cancelled.
 */
package com.brinedor.locker.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a main view and, as its last child, a panel at the bottom edge that slides up over the
 * main view when opened and back down when closed. While it moves the status is Drag.
 */
public class DragLayout extends FrameLayout {

	public enum Status {
		Drag, Open, Close
	}

	public interface DragListener {
		void onOpen();

		void onClose();

		/** 0 closed .. 1 fully open */
		void onDrag(float percent);
	}

	private static final long DURATION = 250L;

	private Status status = Status.Close;
	private DragListener dragListener;
	private ValueAnimator animator;

	public DragLayout(Context context) {
		super(context);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	public Status getStatus() {
		return status;
	}

	private View getPanel() {
		// With one child or none there is no panel, and open and close do nothing.
		return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View panel = getPanel();
		// A closed panel is pushed down by its own height after every layout, so it stays hidden
		// when sizes change.
		if (panel != null && status == Status.Close) {
			panel.setTranslationY(panel.getHeight());
		}
	}

	public void open() {
		slideTo(1f);
	}

	public void close() {
		slideTo(0f);
	}

	private void slideTo(final float target) {
		final View panel = getPanel();
		if (panel == null) {
			return;
		}
		// Cancelling the running slide first keeps two animators from fighting over the
		// translation.
		if (animator != null) {
			animator.cancel();
		}
		panel.setVisibility(VISIBLE);
		float height = panel.getHeight();
		// Current openness from the translation: height 400 and translation 100 give 0.75. Before
		// the panel has a height, the slide starts from the opposite end.
		float from = height > 0 ? 1f - panel.getTranslationY() / height : 1f - target;
		status = Status.Drag;
		animator = ValueAnimator.ofFloat(from, target);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float percent = (Float) animation.getAnimatedValue();
				panel.setTranslationY((1f - percent) * panel.getHeight());
				if (dragListener != null) {
					dragListener.onDrag(percent);
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (cancelled) {
					return;
				}
				if (target > 0f) {
					status = Status.Open;
					if (dragListener != null) {
						dragListener.onOpen();
					}
				} else {
					status = Status.Close;
					if (dragListener != null) {
						dragListener.onClose();
					}
				}
			}
		});
		animator.start();
	}
}
