package com.brinedor.locker.config;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The lockout after three wrong password entries: it keeps when the lockout began and, once a
 * second, posts the seconds still to wait to a handler as msg.what; 0 means the lockout is over.
 */
public class LockTimerHelper {

	public static final int LOCK_SECONDS = 30;

	private static long lockStartTime = 0;
	private static TimerTask countdownTask = null;

	/**
	 * The lockout begins now.
	 */
	public static void markLockStart() {
		lockStartTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Drops a countdown still ticking and begins the lockout again at its full length.
	 */
	public static void resetCountdown() {
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		markLockStart();
	}

	/**
	 * Ticks at once and then every second on the timer; the handler cancels the timer on 0.
	 */
	public static void scheduleCountdown(Timer timer, final Handler handler) {
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				long left = LOCK_SECONDS - (SystemClock.elapsedRealtime() - lockStartTime) / 1000;
				handler.sendEmptyMessage(left > 0 ? (int) left : 0);
			}
		};
		timer.schedule(countdownTask, 0, 1000);
	}
}
