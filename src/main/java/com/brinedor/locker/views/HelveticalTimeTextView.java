/*
 * A TextView that applies the ultra-light typeface from TypefaceLoader in every constructor, so it
 * gets the font whether it is created in code or inflated from XML, with or without a style.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinedor.locker.Utils.TypefaceLoader;

public class HelveticalTimeTextView extends TextView {

	public HelveticalTimeTextView(Context context) {
		super(context);

		initView();
	}

	public HelveticalTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public HelveticalTimeTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		this.setTypeface(TypefaceLoader.getUltraLightTypeface(getContext()));
	}

}
