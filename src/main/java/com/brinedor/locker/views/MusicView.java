/*
 * Media control strip: the previous, play/pause and next buttons each send the matching media key
 * event. They also update the pause icon, the animation of the name image, the status text and the
 * optional MusicClickListener. The playing flag decides whether the middle button pauses or plays,
 * and previous and next set it to true. Key events are sent through Instrumentation on a new
 * thread for each press.
 */
package com.brinedor.locker.views;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

public class MusicView extends FrameLayout implements View.OnClickListener {
	private ImageView previousButton, nextButton, pauseButton, nameImage;

	private TextView marqueeText;

	private Animation nameAnimation;

	private MusicClickListener musicListener;
	String title = "";
	String artist = "";
	String album = "";
	/**
	 * Starts true, so the first press of the middle button sends pause.
	 */
	boolean playing = true;
	long previousDelay = 10, nextDelay = 10;

	public MusicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	public MusicView(Context context) {
		super(context);

		initViews(context);
	}

	public interface MusicClickListener {
		void onPrevious();

		void onPause();

		void onPlay();

		void onNext();
	}

	/**
	 * The listener is optional; each action checks it for null after sending the key.
	 */
	public void setMusicClickListener(MusicClickListener l) {
		this.musicListener = l;
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.music_view, this, true);

		marqueeText = (TextView) this.findViewById(R.id.marqueeText);
		marqueeText.setTextColor(Color.WHITE);

		previousButton = (ImageView) findViewById(R.id.previous);
		pauseButton = (ImageView) findViewById(R.id.pause);
		nextButton = (ImageView) findViewById(R.id.next);
		nameImage = (ImageView) findViewById(R.id.name);

		// The name animation starts as soon as the view is built and is restarted by every action
		// that leaves the player playing.
		nameAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation);
		nameImage.startAnimation(nameAnimation);

		previousButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	/**
	 * sendKeyDownUpSync waits for the event and cannot run on the main thread, so each key gets
	 * its own short-lived thread. Any failure, such as the event being refused, is only logged.
	 */
	private void sendMediaKey(final int keyCode) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					Log.e("Exception when sendPointerSync", e.toString());
				}
			}
		};

		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous:
			// Skipping to another track always shows the pause icon and the playing text, whatever
			// the state was before.
			playing = true;
			sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
			pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_pause_normal));
			nameImage.clearAnimation();
			nameImage.startAnimation(nameAnimation);

			if (musicListener != null) {
				musicListener.onPrevious();
			}
			marqueeText.setText(R.string.music_playing);
			break;
		case R.id.pause:
			// Toggles: when playing, it sends pause, stops the name animation and shows the play
			// icon; otherwise it does the reverse.
			if (playing == true) {
				playing = false;
				sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
				pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_play_normal));
				nameImage.clearAnimation();
				if (musicListener != null) {
					musicListener.onPause();
				}
				marqueeText.setText(R.string.music_stop);

			} else {
				playing = true;
				sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
				pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_pause_normal));
				nameImage.clearAnimation();
				nameImage.startAnimation(nameAnimation);

				if (musicListener != null) {
					musicListener.onPlay();
				}

				marqueeText.setText(R.string.music_playing);

			}
			break;
		case R.id.next:
			playing = true;
			sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
			pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_pause_normal));
			nameImage.clearAnimation();
			nameImage.startAnimation(nameAnimation);

			if (musicListener != null) {
				musicListener.onNext();
			}
			marqueeText.setText(R.string.music_playing);
			break;
		default:
			break;
		}
	}
}
