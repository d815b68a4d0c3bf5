package com.brinedor.photoselector.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The photo selector's own title bar; screens that bring their navigation bar hide it.
 */
public class CommonActionBarView extends RelativeLayout {

	public CommonActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
