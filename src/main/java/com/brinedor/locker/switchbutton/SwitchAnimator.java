/*
 * Drives a stepwise slide for a switch button. animate picks a signed step from the speed and the
 * direction of travel. FrameRunnable then calls the listener's onMove with that step and re-posts
 * itself to a Handler after 16 ms, until shouldContinue returns false or stop is called. The
 * animating flag and any queued MSG_FRAME messages are the shared state that stop and a new
 * animate call reset.
 */
package com.brinedor.locker.switchbutton;

import android.os.Handler;
import android.os.Message;

class SwitchAnimator {

	private static int MSG_FRAME = 0x100;
	private static int DEFAULT_SPEED = 7;
	private static int FRAME_DELAY_MS = 16;
	private AnimateListener listener;
	private int fromPosition, toPosition, step;
	private boolean animating = false;
	private int speed = DEFAULT_SPEED;

	static SwitchAnimator create() {
		return new SwitchAnimator();
	}

	SwitchAnimator setListener(AnimateListener animator) {
		if (animator == null) {
			throw new IllegalArgumentException("onAnimateListener can not be null");
		}
		this.listener = animator;
		return this;
	}

	void animate(int fromPosition, int toPosition) {
		// Drops frames still queued from a previous run, so two animations never interleave.
		handler.removeMessages(MSG_FRAME);
		animating = true;
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
		step = speed;

		if (this.toPosition > this.fromPosition) {
			// move right
			step = Math.abs(speed);
		} else {
			// Reached only when toPosition is not greater; equal positions end at once with
			// onAnimationEnd and without onAnimationStart.
			if (this.toPosition >= this.fromPosition) {
				animating = false;
				listener.onAnimationEnd();
				return;
			}
			// move left
			step = -Math.abs(speed);
		}
		listener.onAnimationStart();
		// The first frame runs synchronously on the caller's thread; later frames arrive through
		// the handler.
		new FrameRunnable().run();
	}

	/**
	 * Clears the flag and removes any frame already queued, so it never arrives.
	 */
	void stop() {
		animating = false;
		handler.removeMessages(MSG_FRAME);
	}

	/**
	 * Zero or negative values fall back to DEFAULT_SPEED, which is 7 per frame.
	 */
	public void setSpeed(int speedNs){
		if(speedNs <= 0){
			speed = DEFAULT_SPEED;
		}else {
			speed = speedNs;
		}
	}

	private static class AnimationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_FRAME && msg.obj != null) {
				((Runnable) msg.obj).run();
			}
		}
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the creating thread, so an
	 * animator must be created on a thread that has a Looper.
	 */
	private AnimationHandler handler = new AnimationHandler();

	class FrameRunnable implements Runnable {
		@Override
		public void run() {
			// A frame that runs after stop sees the flag cleared and ends without moving or
			// rescheduling.
			if (animating) {
				prepareStep();
				listener.onMove(step);
				if (listener.shouldContinue()) {
					scheduleNext();
				} else {
					stop();
					listener.onAnimationEnd();
				}
			}
		}

		private void prepareStep() {}

		private void scheduleNext() {
			Message msg = handler.obtainMessage();
			msg.what = MSG_FRAME;
			msg.obj = this;
			handler.sendMessageDelayed(msg, FRAME_DELAY_MS);
		}
	}

	interface AnimateListener {
		boolean shouldContinue();

		void onMove(int delta);

		void onAnimationStart();

		void onAnimationEnd();
	}

	private SwitchAnimator() {
	}
}
