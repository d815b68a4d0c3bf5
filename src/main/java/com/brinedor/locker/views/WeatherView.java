/*
 * Shows one piece of the current weather inside a frame: an icon image when displayType is 1,
 * otherwise a text line whose content displayType picks (2 description, 3 temperature, 4 humidity,
 * 5 wind speed). The constructor reads the temperature unit preference, then setupViews builds the
 * single child view, shows any weather that WeatherManager already holds, and registers a
 * broadcast receiver. On each later success broadcast the receiver pulls the current model from
 * the manager and redraws it through updateViews, and onDetachedFromWindow unregisters the
 * receiver.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.locker.weather.WeatherModel;
import com.brinedor.lockeryqnn.R;

public class WeatherView extends FrameLayout {
	
	/**
	 * Picks both the child that setupViews builds and the model field that is shown; values
	 * outside 1 to 5 get a text view that keeps the no-data string.
	 */
	private int displayType;
	
	/**
	 * Created in setupViews before the receiver is registered, so onReceive never finds it null.
	 */
	private WeatherManager weatherManager;
	
	// 0 follows the locale, 1 is Celsius, 2 is Fahrenheit
	private int tempUnit = 0;
	
	/**
	 * Only iconView exists when displayType is 1 and only textView otherwise, so the setters below
	 * check for null.
	 */
	private ImageView iconView;
	private TextView textView;

	
    /**
     * The broadcast itself carries no data: on the success action the receiver reads the latest
     * model from weatherManager and skips the update when none is stored.
     */
    private BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(AppConstants.weatherRequestSuccessAction)){
                WeatherModel weatherModel=weatherManager.getCurrentWeather();
                if(weatherModel!=null){
                	 updateViews(weatherModel);
                }
            }
        }
    };


	
	public WeatherView(Context context,int displayType) {
		super(context);
		this.displayType = displayType;
		// The unit is read once here, so a changed preference shows only in views built
		// afterwards.
		tempUnit = PrefsHelper.getInt2(AppConstants.currentWeatherTemperatureUnit, 0);
		setupViews();
	}
	
	/**
	 * Styling calls do nothing on the icon variant, which has no text view.
	 */
	public void setTextColor(int color){
		if (textView!=null) {
			textView.setTextColor(color);
		}
		
	}
	
	public void setTextSize(float textSize){
		if (textView!=null) {
			textView.setTextSize(textSize);
		}
	}
	
	public void setTypeface(Typeface typeface){
		if (textView!=null) {
			textView.setTypeface(typeface);
		}
	}
	
	/**
	 * Writes the field chosen by displayType into the matching child; the icon is loaded from the
	 * assets weather folder under the model's icon name.
	 */
	private void updateViews(WeatherModel weatherModel){
		if (weatherModel!=null) 
		{
			if (displayType == 1) {
               String tPath = "assets://weather/"+weatherModel.icon+".png";
               Bitmap tBitmap = ThemeFileUtil.loadThemeBitmap(getContext(), null, tPath);
               iconView.setImageBitmap(tBitmap);
			}
			else
			{
				if (displayType == 2) {
					textView.setText(weatherModel.weatherDes);
				}
				else if(displayType == 3){
					
					// Unit 0 picks Celsius when TCommUtil.WTIsSimpleChinese() is true and
					// Fahrenheit otherwise; 1 and 2 force one unit, and any other value leaves the
					// text unchanged.
					if (tempUnit == 0) {
						if (TCommUtil.WTIsSimpleChinese()) {
                           // The int cast truncates toward zero, so a temp_c of 21.7 shows as
                           // "21°C" and -3.9 as "-3°C".
                           textView.setText((int)(weatherModel.temp_c)+"°C");   						
						}
						else
						{
                           textView.setText(((int)WeatherModel.celsiusToFahrenheit(weatherModel.temp_c))+"°F");                       						
						}

					}
					else if(tempUnit == 1)
					{
                        textView.setText(((int)(weatherModel.temp_c))+"°C");
					}
					else if(tempUnit == 2)
					{
						textView.setText(((int)WeatherModel.celsiusToFahrenheit(weatherModel.temp_c))+"°F");
					}
					
				}
				else if (displayType == 4) {
					if (TCommUtil.WTIsChinese()) {
                         textView.setText(((int)weatherModel.relative_humidity)+"%");						
					}
					else
					{
						textView.setText(((int)weatherModel.relative_humidity)+"%");
					}

				}
				else if(displayType == 5)
				{
					if (TCommUtil.WTIsChinese()) {
						textView.setText(((int)weatherModel.wind_speed_mps)+"m/s");
					}
					else
					{
						textView.setText(((int)weatherModel.wind_speed_mps)+"m/s");
					}
				}
			}
		}
	}
	
	private void setupViews(){
		
		if (displayType == 1) {
			iconView = new ImageView(getContext());
			FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(iconView, mlp);
		}
		else
		{
			textView = new TextView(getContext());
			
			// The text view starts with the no-data string and keeps it until a model arrives;
			// WRAP_CONTENT sizing lets it fit the text.
			textView.setText(getResources().getString(R.string.weather_no_data));
			FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(-2, -2);
			addView(textView, mlp);
		}
		

		
		weatherManager = new WeatherManager(getContext());
		// Cached weather is shown at once; the receiver is always registered so later fetches
		// update the view.
		if (weatherManager.getCurrentWeather()!=null) {
		    updateViews(weatherManager.getCurrentWeather());
		}
		registerWeatherReceiver();

	}
	
    /**
     * Registers on the view's context with a filter that matches only the weather success action,
     * the same action that onReceive checks.
     */
    public void registerWeatherReceiver(){
        //register weather receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.weatherRequestSuccessAction);
        getContext().registerReceiver(weatherReceiver, intentFilter);
    }
	
	
	  @Override
	    protected void onDetachedFromWindow() {
	        super.onDetachedFromWindow();
	        // Unregistering a receiver that is not registered throws IllegalArgumentException,
	        // for instance on a second detach; the catch absorbs it.
	        try {
	            if(weatherReceiver!=null){
	                getContext().unregisterReceiver(weatherReceiver);
	            }
	        }catch (Exception e){

	        }

	    }

	
}
