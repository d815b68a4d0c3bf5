/*
 * Shows the activity_my_test layout and offers doBack(View), a click-handler-shaped method that
 * acts like pressing back.
 */
package com.brinedor.locker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brinedor.lockeryqnn.R;

public class MyTestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_test);
	}

	/**
	 * 返回按钮的监听事件触发后执行的方法
	 */
	public void doBack(View view) {
		onBackPressed();
	}
}
