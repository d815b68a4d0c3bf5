/*
 * Contract for attaching and detaching a lock screen view.
 */
package com.brinedor.locker.theme.views;

import android.view.View;

public interface LockViewCallback {

	public void addView(View v);
	public void removeView2(View v,int type);
	

}
