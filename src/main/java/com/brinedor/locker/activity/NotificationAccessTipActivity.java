/*
 * Shows a full-screen tip whose text includes the app name, and closes itself when the confirm
 * button is pressed or the screen is touched anywhere.
 */
package com.brinedor.locker.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

public class NotificationAccessTipActivity extends FullscreenActivity {

	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access_tip);

		confirmButton = (Button) findViewById(R.id.btn_guide_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView txtView = (TextView) findViewById(R.id.txt_tips);
		// The string resource is a format pattern that takes the app name as its argument; if the
		// result is empty, the layout's own text stays.
		String str = String.format(getResources().getString(R.string.select_accept_read_notify), getResources().getString(R.string.my_app_name));
		if (!TextUtils.isEmpty(str)){
			txtView.setText(str);
		}

		
	}

	/**
	 * Every touch event that reaches the activity calls finish, and the event is still passed to
	 * the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
}
