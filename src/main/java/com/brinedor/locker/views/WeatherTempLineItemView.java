/*
 * Inflates one daily cell holding a date label, a weekday label and a weather icon, and hands
 * those views out through getters so the caller fills them in. WeatherDetailView adds one of these
 * per forecast day to its trend row.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

public class WeatherTempLineItemView extends FrameLayout {

	private HelveticalTimeTextView txtDate;
	private HelveticalTimeTextView txtWeek;
	private ImageView imgWeather;

	public WeatherTempLineItemView(Context context) {
		super(context);

		initViews(context);
	}

	public WeatherTempLineItemView(Context context, AttributeSet attrs,
                                   int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * The inflated layout must contain txt_date, txt_week and img_weather_icon; otherwise
	 * findViewById returns null and so do the getters.
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_weather_temp_line_item, this,
				true);

		txtDate = (HelveticalTimeTextView) findViewById(R.id.txt_date);
		txtWeek = (HelveticalTimeTextView) findViewById(R.id.txt_week);
		imgWeather = (ImageView) findViewById(R.id.img_weather_icon);
	}

	public TextView getTxtDate() {
		return txtDate;
	}

	public TextView getTxtWeek() {
		return txtWeek;
	}

	/**
	 * Returns the icon view for the caller to set. WeatherDetailView leaves it unset when the
	 * entry has no icon name.
	 */
	public ImageView getImgWeahterIcon() {
		return imgWeather;
	}

}
