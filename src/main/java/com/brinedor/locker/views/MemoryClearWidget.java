/*
 * Memory cleaner button that shows memory use as a level from 0 to 10000. A click records
 * available memory and starts a worker thread that kills background processes, measures memory
 * again and derives a target level, then starts a Timer that posts a tick every 1 ms to a
 * main-thread Handler. The Handler drains the level to 0 in steps of 10 and refills it to the
 * target. It then stops the timer, shows the finish image and, 100 ms later, reports the before
 * and after values to the ClearListener and re-enables clicks.
 */
package com.brinedor.locker.views;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.locker.Utils.AnimUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MemoryClearWidget extends LinearLayout implements View.OnClickListener {

    ImageView backImage, waterLevelImage, blueImage;
	final int stateIdle = 1;
	final int stateClearing = 2;
	/**
	 * Level change per handled tick; starting from a level of 7500, the drain takes 750 ticks
	 * before the refill starts.
	 */
	final int levelStep = 10;
	final int maxLevel = 10000;
	final int highThreshold = 9000;
	final int midThreshold = 7000;
	final int lowThreshold = 4000;
	long totalMemory = 0;
	/**
	 * Used memory scaled to maxLevel: maxLevel minus available*maxLevel/total, so 1000 MiB free
	 * out of 4000 MiB gives 7500.
	 */
	int currentLevel, targetLevel = 0;
	private int lastLevel = 0;
	private long memoryBefore = 0;
	private long freedMemory;
	private long memoryAfter = 0;
	private long pollInterval = 1000;
	/**
	 * Gate between the timer thread and the Handler: it is cleared when a tick starts being
	 * handled and set again when handling ends, so the timer skips posting while a tick is in
	 * progress.
	 */
	boolean tickReady;
	private Timer timer;
	boolean levelFalling = true;
	private static boolean sEnabled = false;
	private Context context;
	private TimerTask timerTask;

	public MemoryClearWidget(Context context) {
		super(context);

		this.context = context;

		setupView();
	}

	public interface ClearListener {
		public void onCleared(long memoryBefore, long memoryAfter);
	}

	/**
	 * Re-enabled only by the delayed completion callback, and only when a clear listener is set.
	 */
	public boolean clickable = true;

	public ClearListener clearListener;

	public void setClearListener(ClearListener clearListener) {
		this.clearListener = clearListener;
	}


	public MemoryClearWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        this.context = context;

        setupView();
	}

	public MemoryClearWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        this.context = context;
	}

	private void setupView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.memory_clear_widget, this, true);

		
		this.setOnClickListener(this);

		
		// Created during construction, so ticks sent from the Timer thread are handled on the
		// constructing thread's looper.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == stateIdle) {
					tickReady = false;
					if (levelFalling == true) {
						currentLevel = currentLevel - levelStep >= 0 ? currentLevel
								- levelStep
								: 0;
						if (currentLevel == 0)
							levelFalling = false;
					} else {
						currentLevel = currentLevel + levelStep <= targetLevel ? currentLevel
								+ levelStep
								: targetLevel;

						// Refill finished: resets the phase for the next click and stops the timer
						// so no further ticks arrive.
						if (currentLevel == targetLevel) {
							levelFalling = true;

							if (timerTask != null)
								timerTask.cancel();
							timerTask = null;

							if (timer != null)
								timer.cancel();
							timer = null;

							// Leaves currentLevel at the smaller of itself and lastLevel; for
							// example, a target of 6000 with lastLevel 7000 stays 6000.
							if (currentLevel < lastLevel)
								;
							else
								currentLevel = lastLevel;

							lastLevel = currentLevel;

							memoryAfter = getAvailMemory(MemoryClearWidget.this.context);

							if (clearListener != null) {
							} else {
							}

                            waterLevelImage.clearAnimation();
                            blueImage.clearAnimation();
                            backImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_rocket_finish));
                            backImage.setVisibility(VISIBLE);
                            waterLevelImage.setVisibility(INVISIBLE);
                            blueImage.setVisibility(INVISIBLE);



                            // Posted with a new Handler on this thread, so the listener is called
                            // 100 ms after the finish image appears.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (clearListener != null){
                                        clickable = true;
                                        clearListener.onCleared(memoryBefore, memoryAfter);
                                    }
                                }
                            },100);
                        }
					}
				} else if (msg.what == stateClearing) {
					lastLevel = currentLevel;
				}

				if (msg.what == stateIdle)
					tickReady = true;
			}
		};

		initLevels();
		bindViews();
	}

	void initLevels() {
		totalMemory = getTotalMemory(context);
		// Starting level from current free memory; totalMemory has to be nonzero for this
		// division.
		currentLevel = (int) ((maxLevel - getAvailMemory(context) * maxLevel / totalMemory));

		tickReady = true;
	}

	void bindViews() {
        backImage = (ImageView) findViewById(R.id.image_back);
        waterLevelImage = (ImageView) findViewById(R.id.image_waterlevel);
        blueImage = (ImageView) findViewById(R.id.image_blue);


	}

    private long getAvailMemory(Context context) {
		// 获取android当前可用内存大小

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		return mi.availMem / 1048576L; // MiB

	}

	/**
	 * 获取系统总内存
	 * 
	 * @param context
	 *            可传入应用程序上下文。
	 * @return 系统总内存大小(MB)
	 */
	private long getTotalMemory(Context context) {
		long totalMemorySize = 0;
		String dir = "/proc/meminfo";
		try {
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 8192);
			// Only the first line of /proc/meminfo is read. Its second whitespace-separated token
			// is the total in kB, so 3904012 kB becomes 3812 MiB after the division below. An
			// IOException leaves 0.
			String memoryLine = br.readLine();

			/* 使用正则表达式提取字符串中的数字 */
			String[] ary = memoryLine.split("\\s+");
			for (int j = ary.length, i = 0; i < j; i++) {
				Log.i(memoryLine, ary[i] + "\t");
			}

			totalMemorySize = Integer.valueOf(ary[1]).intValue();
			br.close();
		} catch (IOException e) {
		}

		return totalMemorySize / 1024;

	}


	private Handler handler;

	private void killBackgroundApps(Context context) {
		ArrayList<String> lockList = new ArrayList<String>();
		// Packages listed in this stored setting, separated by ';', are spared; empty entries from
		// doubled or trailing separators are dropped.
		String accelerated = PrefsHelper.getString2(AppConstants.acceleratedAppPackage, "");
		String[] packages = accelerated.split(";");
		for (int i = 0; i < packages.length; i++) {
			if (!packages[i].equals("")) {
				lockList.add(packages[i]);
			}

		}

		ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityMgr.getRunningAppProcesses();

		if (null != processInfos) {
			freedMemory = getAvailMemory(this.context);

			for (int i = 0; i < processInfos.size(); i++) {
				// there could be same package name for different processes
				// for example: com.android.phone for inbound/outbound call
				ActivityManager.RunningAppProcessInfo process = processInfos.get(i);
				String[] pkgNameList = process.pkgList;
				// Importance values above IMPORTANCE_VISIBLE mean the process is not visible to
				// the user. Only those processes' packages are killed, except the spared ones and
				// one fixed package name.
				if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					for (int j = 0; j < pkgNameList.length; j++) {

						if (!lockList.contains(pkgNameList[j]))
							if (!pkgNameList[j].equals("com.brinedor.locker")) {
								activityMgr.killBackgroundProcesses(pkgNameList[j]);

							}

					}
				}
			}

			try {
				// Short pause before the second reading so freed memory can show up in it.
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}

			long availAfter = getAvailMemory(this.context);
			// Memory gained in MiB: available memory after the kills minus the reading taken just
			// before them.
			freedMemory = availAfter - freedMemory;

			targetLevel = (int) ((maxLevel - availAfter * maxLevel / totalMemory));

			// The animation timer is started only when the level is not already at maxLevel.
			if (currentLevel != maxLevel) {

				timer = new Timer();
				timerTask = new TimerTask() {
					@Override
					public void run() {
						if (tickReady) {
							Message message = new Message();
							message.what = stateIdle;
							handler.sendMessage(message);
						}
					}
				};

				// No initial delay and a 1 ms period; tickReady keeps ticks from being posted
				// while the Handler is handling one.
				timer.schedule(timerTask, 0, 1);

			}

		}

	}

	@Override
	public void onClick(View v) {
		if (clickable) {
			clickable = false;
			memoryBefore = getAvailMemory(context);

			// Killing runs off the main thread because it sleeps and queries the system.
			new Thread() {
				@Override
				public void run() {
					// clickable was already cleared on the click; it is cleared again here on the
					// worker thread.
					clickable = false;
					freedMemory = 0;

					killBackgroundApps(MemoryClearWidget.this.context);
				}
			}.start();
            // Swaps the idle image for the spinning and pulsing images; the Handler reverses this
            // when the level reaches its target.
            backImage.setVisibility(INVISIBLE);
            waterLevelImage.setVisibility(VISIBLE);
            blueImage.setVisibility(VISIBLE);

            RotateAnimation animation = AnimUtils.createRotateAnimation(0, 359f,.5f,.5f,100,true,-1);

            ScaleAnimation blueImageAnimation = new ScaleAnimation(0.8f,1.05f,0.8f,1.05f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            blueImageAnimation.setDuration(500);
            blueImageAnimation.setFillAfter(true);
            waterLevelImage.startAnimation(animation);
            blueImage.startAnimation(blueImageAnimation);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

}
