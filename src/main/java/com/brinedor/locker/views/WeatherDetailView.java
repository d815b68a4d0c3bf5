/*
 * Shows the current, hourly and multi-day weather from WeatherManager's stored data in one
 * scrollable panel, along with an ad slot, a cancel button and a button that opens city selection.
 * initView inflates the layout, creates the WeatherManager and draws all three sections from it.
 * After that, a broadcast receiver redraws one section each time a success action for that section
 * arrives. Current and daily temperatures use the same unit rule, read once into tempUnit, and
 * wind readings go through windBeaufort and windDirection for both the header and the daily row.
 * The receiver and the EventBus subscription follow the window: detaching drops them, and
 * attaching adds back whichever is missing, with receiverRegistered recording the receiver's
 * state.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.comlib.ui.HorizontalListView;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.locker.Utils.TypefaceLoader;
import com.brinedor.locker.applock.model.LockEvent;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.WeatherService;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.weather.WeatherDayAdapter;
import com.brinedor.locker.weather.HourAdapter;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.locker.weather.WeatherModel;
import com.brinedor.locker.weather.WeatherSelectCityActivity;
import com.brinedor.lockeryqnn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherDetailView extends FrameLayout {
	private static final String TAG = "WeatherDetailView";

	private ImageView tempIcon;
	private TextView tempText, detailText;
	private HorizontalListView hourListView;

	private ListView weekListView;
	private LinearLayout lineContainer;

	private LinearLayout weatherContainer;
	private LinearLayout speedLineContainer;

	private TLocationView locationView;

	private TextView tempMinMaxText;

	private HelveticalTimeTextView windSpeedText,windDegText,pressureText,humidityText;
    private TextView pressureLabel,humidityLabel;

	private Ad2VPWeatherAdView weatherAdView;
	private FrameLayout adContent;
	private ImageView cancelButton,setupButton;

	private OnWeatherActionListener listener;
	private WeatherManager weatherManager;
	
	/**
	 * Parses each hourly entry's weatherTime and formats placeholder times. The digits and colons
	 * after HH are literal text, so a parsed time must read :00:00 after the hour or parse throws.
	 */
	private SimpleDateFormat hourTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:00:00");
	/**
	 * Parses daily entries' weatherTime in setWeatherLine. DateFormat.parse reads only as far as
	 * the pattern needs, so a longer string, such as one formatted by hourTimeFormat with trailing
	 * seconds, still parses.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/**
	 * Unpadded month and two-digit day, so month 3 day 5 reads 3/05.
	 */
	private SimpleDateFormat dayFormat = new SimpleDateFormat("M/dd");
	/**
	 * Created on the first setWeekWeatherInfo call and reused afterwards. setHourWeatherInfo
	 * declares a local variable with the same name, so it never touches this field.
	 */
	private WeatherDayAdapter weekAdapter = null;

	/**
	 * Unit mode read once in initView. 0 follows the locale (Celsius only for Simplified Chinese),
	 * 1 forces Celsius and 2 forces Fahrenheit; any other value leaves the temperature texts
	 * unchanged.
	 */
	private int tempUnit = 0;

	/**
	 * Each flag makes adjustAdLayout resize its own ad at most once, so repeated events for an ad
	 * that is already sized are ignored.
	 */
	private boolean topAdLaidOut = false;
	private boolean bottomAdLaidOut = false;

	private ScrollView scrollView;
	/**
	 * Start point for the one-hour check in requestWeatherIfStale; it is assigned only in
	 * initView.
	 */
	private long firstRequestTime;

	public WeatherDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public WeatherDetailView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Draws the temperature trend across the daily forecasts; setWeatherLine sizes it and feeds it
	 * the list.
	 */
	private WeatherTempLineView tempLineView;

	/**
	 * The WeatherManager must exist before registerWeatherReceiver, because the receiver reads
	 * from it on every broadcast. The three show calls then fill the sections from whatever the
	 * manager already holds, so the panel has content before any new request finishes.
	 */
	private void initView() {
		try {
			// Registration can throw, for example when this object is already registered, and that
			// must not stop the view from being built; onAttachedToWindow tries again.
			EventBus.getDefault().register(this);
		} catch (Throwable e) {
			// ignore
		}

		firstRequestTime = System.currentTimeMillis();
		// Read only here, so a unit change takes effect only in a newly built view.
		tempUnit = PrefsHelper.getInt2(
				AppConstants.currentWeatherTemperatureUnit, 0);
		
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_weather_detail, this, true);

		tempText = (TextView) findViewById(R.id.temp);
		tempIcon = (ImageView) findViewById(R.id.temp_iamge);
		detailText = (TextView) findViewById(R.id.temp_detail);
		tempMinMaxText = (TextView) findViewById(R.id.temp_max_min);

		hourListView = (HorizontalListView) findViewById(R.id.weather_hour_listview);
		weekListView = (ListView) findViewById(R.id.week_weather_listveiw);

		windDegText = (HelveticalTimeTextView) findViewById(R.id.wind_deg);
		windSpeedText = (HelveticalTimeTextView) findViewById(R.id.wind_speed);
		pressureText = (HelveticalTimeTextView) findViewById(R.id.pressure);
		humidityText = (HelveticalTimeTextView) findViewById(R.id.weather_humidity);
        pressureLabel = (TextView) findViewById(R.id.weather_pressure_text);
        humidityLabel = (TextView) findViewById(R.id.weather_humidity_text);
		
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		
		tempLineView = (WeatherTempLineView) findViewById(R.id.weather_trend_view);

		lineContainer = (LinearLayout) findViewById(R.id.lin_weather_line);
		weatherContainer = (LinearLayout)findViewById(R.id.lin_weather);
		speedLineContainer = (LinearLayout)findViewById(R.id.lin_weather_speend_line);

		setupButton = (ImageView)findViewById(R.id.img_setup);

		adContent = (FrameLayout) findViewById(R.id.lin_weather_ad_content);
		weatherAdView = (Ad2VPWeatherAdView) findViewById(R.id.weather_ad);
		
		// These three texts get the ultra-light face; setTypeface can later replace the one on the
		// main temperature.
		Typeface temptypeface = TypefaceLoader
				.getUltraLightTypeface(getContext());
		tempText.setTypeface(temptypeface);
		tempMinMaxText.setTypeface(temptypeface);
		detailText.setTypeface(temptypeface);
		
		bindCancelButton();
		setupLocation();
		bindSetupButton();

		weatherManager = new WeatherManager(getContext());
		
		registerWeatherReceiver();
		showCurrentWeather(weatherManager.getCurrentWeather());
		showHourlyForecast(weatherManager.getHourlyWeather());
		showWeekForecast(weatherManager.getWeeklyWeather());
	}
	
	/**
	 * Only starts loading. Sizing happens later in adjustAdLayout, when a LockEvent tagged
	 * Ad2VPWeatherAdView arrives.
	 */
	public void refreshAd() {
		weatherAdView.loadAds();
	}
	
	/**
	 * Delivered on the main thread, where the layout changes in adjustAdLayout must run. Only
	 * events tagged Ad2VPWeatherAdView, in any letter case, with type 0 have an effect.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(LockEvent event) {

		if (!TextUtils.isEmpty(event.tag) && event.tag.equalsIgnoreCase("Ad2VPWeatherAdView") ){
			switch (event.type) {
				case 0:
					adjustAdLayout();
					break;
					
				default:
					break;
			}
		}
	}

	private void adjustAdLayout() {
		try {
			if (adContent.getVisibility() != View.VISIBLE) {
				adContent.setVisibility(View.VISIBLE);
			}

			// The ad is the screen width minus 20dp, and its height keeps a 300:157 ratio in
			// integer pixels. Example at 3 px per dp on a 1080 px screen: width 1080 - 60 = 1020,
			// height 1020 * 471 / 900 = 533 (533.8 truncated).
			int adWidth = AppUtils.getScreenWidth(getContext())
					- AppUtils.dpToPx(getContext(), 20.0f);
			int adHeight = adWidth * AppUtils.dpToPx(getContext(), 157.0f)
					/ AppUtils.dpToPx(getContext(), 300.0f);

			// Checked per ad, so each ad is sized the first time an event finds it present; an ad
			// that is still null is tried again on a later event.
			if (weatherAdView.fbAdView != null && topAdLaidOut == false) {
				topAdLaidOut = true;
				RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) weatherAdView.fbAdView
						.getNativeAdImg().getLayoutParams();
				imgLP.height = adHeight;
				imgLP.width = adWidth;
				weatherAdView.fbAdView.getNativeAdImg().setLayoutParams(imgLP);
				FrameLayout.LayoutParams linAdContentLP = (FrameLayout.LayoutParams) weatherAdView.fbAdView
						.getLinAdContent().getLayoutParams();

				// The container is the image height plus 50dp, so 533 + 150 = 683 px in the same
				// example. It is centred because it is narrower than the screen.
				linAdContentLP.height = adHeight + AppUtils.dpToPx(getContext(), 50.0f);
				linAdContentLP.width = adWidth;
				linAdContentLP.gravity = Gravity.CENTER_HORIZONTAL;
				weatherAdView.fbAdView.getLinAdContent().setLayoutParams(
						linAdContentLP);
			}
			// Same sizing for the second ad view, with its own flag so either ad can be sized
			// whenever it appears, independently of the other.
			if (weatherAdView.baiduAdView != null && bottomAdLaidOut == false) {
				bottomAdLaidOut = true;
				RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) weatherAdView.baiduAdView
						.getNativeAdImg().getLayoutParams();
				imgLP.height = adHeight;
				imgLP.width = adWidth;
				weatherAdView.baiduAdView.getNativeAdImg()
						.setLayoutParams(imgLP);

				FrameLayout.LayoutParams linAdContentLP = (FrameLayout.LayoutParams) weatherAdView.baiduAdView
						.getLinAdContent().getLayoutParams();
				linAdContentLP.height = adHeight + AppUtils.dpToPx(getContext(), 50.0f);
				linAdContentLP.width = adWidth;
				linAdContentLP.gravity = Gravity.CENTER_HORIZONTAL;
				weatherAdView.baiduAdView.getLinAdContent().setLayoutParams(
						linAdContentLP);
			}
		} catch (Throwable e) {
			//ignore
		}
	}

	private void bindSetupButton() {
		if (setupButton != null) {
			setupButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// FLAG_ACTIVITY_NEW_TASK is required when getContext() is not an Activity.
						// Combined with CLEAR_TASK, any existing task for the activity is cleared
						// before the selection screen starts.
						Intent intent = new Intent(getContext() , WeatherSelectCityActivity.class);
						intent.putExtra("isFromBox", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						getContext().startActivity(intent);

						// The listener is told about the click only after startActivity returned;
						// an exception from it skips the callback.
						if (listener != null) {
							listener.onSetupClicked();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void scrollToTop() {
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
	}

	/**
	 * Restarts the weather service's request once at least an hour (3,600,000 ms) has passed since
	 * this view was built. For example, a call at 59 minutes does nothing, while one at 61 minutes
	 * stops and restarts it. firstRequestTime is not updated here, so past that point each call
	 * restarts again. The results come back through weatherReceiver.
	 */
	public void requestWeatherIfStale() {
		//从上次页面初始化开始计时更新
		
		long currentTime = System.currentTimeMillis();
		LogUtils.logError(TAG, "WeatherDetailView  " + "firstRequestWeatherDate:"
				+ firstRequestTime + "  --  currentTime:" + currentTime);

		if (currentTime - firstRequestTime >= 60 * 60 * 1000) {
			try {
				WeatherService.stopRequestWeather(getContext());
				WeatherService.startRequestWeather(getContext());
				Log.v(TAG, "WeatherDetailView   startRequestWeather");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * With automatic location on, the text is left to TLocationView. With it off, the saved
	 * CurrentLocation name is shown, or an empty text when none is saved.
	 */
	private void setupLocation() {
		locationView = (TLocationView) findViewById(R.id.location);

		boolean isAutoLocation = PrefsHelper.getBoolean2("AutoLocation", true);
		if (isAutoLocation == false) {
			String cl = PrefsHelper.getString2("CurrentLocation", "");
			if (!TextUtils.isEmpty(cl)) {
				locationView.setText(cl);
			} else {
				locationView.setText("");

			}
		}
	}

	/**
	 * A null typeface keeps the ultra-light face set in initView.
	 */
	public void setTypeface(Typeface paramTypeface) {
		if (paramTypeface != null) {
			tempText.setTypeface(paramTypeface);
		}
	}

	/**
	 * This one listener receives both the cancel and the setup clicks. A later call replaces the
	 * earlier listener, and null silences both.
	 */
	public void setCliclkCancelBtn(OnWeatherActionListener listener) {
		this.listener = listener;
	}

	private void bindCancelButton() {
		cancelButton = (ImageView) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancelClicked();
				}
			}
		});

	}

	/**
	 * The int cast cuts off decimals instead of rounding: 23.7 shows as 23°C and -3.6 as -3°C. For
	 * Fahrenheit, WeatherModel.celsiusToFahrenheit converts first and the cast then truncates the
	 * result.
	 */
	private void setTempText(TextView textView, WeatherModel weatherModel) {

		if (tempUnit == 0) {
			if (TCommUtil.WTIsSimpleChinese()) {
				textView.setText((int) weatherModel.temp_c + "°C");
			} else {
				textView.setText((int) WeatherModel
						.celsiusToFahrenheit(weatherModel.temp_c) + "°F");
			}

		} else if (tempUnit == 1) {
			textView.setText((int) weatherModel.temp_c + "°C");
		} else if (tempUnit == 2) {
			textView.setText((int) WeatherModel
					.celsiusToFahrenheit(weatherModel.temp_c) + "°F");
		}
	}

	private void showCurrentWeather(WeatherModel weatherModel) {

		try {
			if (weatherModel != null) {
				setTempText(tempText, weatherModel);
				String imageUrl = "assets://weather/" + weatherModel.icon
						+ ".png";
				Bitmap tempBitmap = ThemeFileUtil.loadThemeBitmap(getContext(),
						null, imageUrl);
				tempIcon.setImageBitmap(tempBitmap);

				detailText.setText(weatherModel.weatherDes);
				detailText.setVisibility(View.VISIBLE);

				windSpeedText.setText(windBeaufort(weatherModel.wind_speed_mps));
				windDegText.setText(windDirection(weatherModel.wind_degrees));
				
				pressureText.setText((int) weatherModel.pressure_mb + " hpa");
                pressureLabel.setText(pressureDescription(weatherModel.pressure_mb));
				
				humidityText.setText((int) weatherModel.relative_humidity + "%");
                humidityLabel.setText(humidityDescription(weatherModel.relative_humidity));

			} else {
				// With no current data, only the description is hidden; temperature, icon, wind,
				// pressure and humidity keep what they last showed.
				detailText.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Three humidity bands: up to 55 is dry, above 55 and below 65 is suitable, and 65 or more is
     * humid, so 55 reads dry and 65 reads humid. Text is Simplified Chinese, then Traditional
     * Chinese, then English, depending on the locale.
     */
    private String humidityDescription(float humidity) {
        if (humidity <= 55) {
            return  TCommUtil.WTIsSimpleChinese() ? "干燥" : TCommUtil.WTIsTraditionalChinese() ? "幹燥" : "Dry";
        } else if (humidity> 55 && humidity < 65) {
            return TCommUtil.WTIsSimpleChinese() ? "适宜" : TCommUtil.WTIsTraditionalChinese() ? "適宜" : "Suitable";
        } else {
            return TCommUtil.WTIsSimpleChinese() ? "潮湿" : TCommUtil.WTIsTraditionalChinese() ? "潮濕" : "Humid";
        }
    }

    /**
     * Compared with exactly 1013.0 hPa: only a reading equal to 1013.0 counts as standard, so
     * 1013.2 reads high and 1012.9 reads low.
     */
    private String pressureDescription(float pressure) {
        if (pressure > 1013.0f) {
            return  TCommUtil.WTIsSimpleChinese() ? "高气压" : TCommUtil.WTIsTraditionalChinese() ? "高氣壓" : "Hight";
        } else if (pressure < 1013.0f) {
            return TCommUtil.WTIsSimpleChinese() ? "低气压" : TCommUtil.WTIsTraditionalChinese() ? "低氣壓" : "Low";
        } else {
            return TCommUtil.WTIsSimpleChinese() ? "标准" : TCommUtil.WTIsTraditionalChinese() ? "標準" : "Standard";
        }
    }

	/**
	 * Maps the speed to a level from 0 to 17. Lower bounds are inclusive and upper bounds
	 * exclusive, except the top band, which closes at 61.2 inclusive. For example, 9.0 falls in
	 * [8.0, 10.8) and gives " 5 Beaufort" in English. A negative value, a value above 61.2 or NaN
	 * matches no band, so only the unit word comes back.
	 */
	private String windBeaufort(float wind_speed_mps) {
		String speedBeaufort = "";
		//当前依据km/h,英文模式下显示Beaufort,中文模式下显示风级
		if (wind_speed_mps >= 0 && wind_speed_mps < 0.3) {
			speedBeaufort = " 0";
		} else if (wind_speed_mps >= 0.3 && wind_speed_mps < 1.6) {
			speedBeaufort = " 1";
		} else if (wind_speed_mps >= 1.6 && wind_speed_mps < 3.4) {
			speedBeaufort = " 2";
		} else if (wind_speed_mps >= 3.4 && wind_speed_mps < 5.5) {
			speedBeaufort = " 3";
		} else if (wind_speed_mps >= 5.5 && wind_speed_mps < 8.0) {
			speedBeaufort = " 4";
		} else if (wind_speed_mps >= 8.0 && wind_speed_mps < 10.8) {
			speedBeaufort = " 5";
		} else if (wind_speed_mps >= 10.8 && wind_speed_mps < 13.9) {
			speedBeaufort = " 6";
		} else if (wind_speed_mps >= 13.9 && wind_speed_mps < 17.2) {
			speedBeaufort = " 7";
		} else if (wind_speed_mps >= 17.2 && wind_speed_mps < 20.8) {
			speedBeaufort = " 8";
		} else if (wind_speed_mps >= 20.8 && wind_speed_mps < 24.5) {
			speedBeaufort = " 9";
		} else if (wind_speed_mps >= 24.5 && wind_speed_mps < 28.5) {
			speedBeaufort = " 10";
		} else if (wind_speed_mps >= 28.5 && wind_speed_mps < 32.7) {
			speedBeaufort = " 11";
		} else if (wind_speed_mps >= 32.7 && wind_speed_mps < 37.0) {
			speedBeaufort = " 12";
		} else if (wind_speed_mps >= 37.0 && wind_speed_mps < 41.5) {
			speedBeaufort = " 13";
		} else if (wind_speed_mps >= 41.5 && wind_speed_mps < 46.2) {
			speedBeaufort = " 14";
		} else if (wind_speed_mps >= 46.2 && wind_speed_mps < 51.0) {
			speedBeaufort = " 15";
		} else if (wind_speed_mps >= 51.0 && wind_speed_mps < 56.1) {
			speedBeaufort = " 16";
		} else if (wind_speed_mps >= 56.1 && wind_speed_mps <= 61.2) {
			speedBeaufort = " 17";
		}

		if (TCommUtil.WTIsSimpleChinese()) {
			return speedBeaufort + " 级";
		} else if (TCommUtil.WTIsTraditionalChinese()) {
			return speedBeaufort + " 級";
		} else {
			return speedBeaufort + " Beaufort";
		}
	}

	/**
	 * Readings are not normalised. 370 still reads north through the first test, and -5 also lands
	 * there through the <= 11.25 test, while NaN matches nothing and returns an empty string.
	 */
	private String windDirection(float wind_degrees) {
		String weatherDescriptionWindDir = "";
		// Each of the eight sectors is about 22.5° or 67.5° wide and centred on its compass point.
		// Each boundary belongs to the earlier sector, so every reading matches one sector.
		if (wind_degrees > 348.75 || wind_degrees <= 11.25) {
			// 北风 UAC 348.75 ～ 011.25
			weatherDescriptionWindDir = (TCommUtil.WTIsSimpleChinese() ? " 北风"
					: (TCommUtil.WTIsTraditionalChinese() ? " 北風" : " North"));
		} else if (wind_degrees >= 011.25 && wind_degrees <= 078.75) {
			// 东北风(Northeast wind) UAC 011.25 ～ 078.75
			weatherDescriptionWindDir = (TCommUtil.WTIsSimpleChinese() ? " 东北风"
					: (TCommUtil.WTIsTraditionalChinese() ? " 東北風" : " NE"));
		} else if (wind_degrees > 078.75 && wind_degrees <= 101.25) {
			// 东风(East wind) UAC 078.75 ～ 101.25
			weatherDescriptionWindDir = (TCommUtil.WTIsSimpleChinese() ? " 东风"
					: (TCommUtil.WTIsTraditionalChinese() ? " 東風" : " East"));
		} else if (wind_degrees > 101.25 && wind_degrees <= 168.75) {
			// 东南风(Southeast wind) UAC 101.25 ～ 168.75
			weatherDescriptionWindDir = (TCommUtil.WTIsSimpleChinese() ? " 东南风"
					: (TCommUtil.WTIsTraditionalChinese() ? " 東南風" : " SE"));
		} else if (wind_degrees > 168.75 && wind_degrees <= 191.25) {
			// 南风(South wind) UAC 168.75 ～ 191.25
			weatherDescriptionWindDir = (TCommUtil.WTIsSimpleChinese() ? " 南风"
					: (TCommUtil.WTIsTraditionalChinese() ? " 南風" : " South"));
		} else if (wind_degrees > 191.25 && wind_degrees <= 258.75) {
			// 西南风(Southwest wind) UAC 191.25 ～ 258.75
			weatherDescriptionWindDir = (TCommUtil.WTIsSimpleChinese() ? " 西南风"
					: (TCommUtil.WTIsTraditionalChinese() ? " 西南風" : " SW"));
		} else if (wind_degrees > 258.75 && wind_degrees <= 281.25) {
			// 西风(West wind) UAC 258.75 ～ 281.25
			weatherDescriptionWindDir = (TCommUtil.WTIsSimpleChinese() ? " 西风"
					: (TCommUtil.WTIsTraditionalChinese() ? " 西風" : " West"));
		} else if (wind_degrees > 281.25 && wind_degrees <= 348.75) {
			// 西北风(Northwest wind) UAC 281.25 ～ 348.75
			weatherDescriptionWindDir = (TCommUtil.WTIsSimpleChinese() ? " 西北风"
					: (TCommUtil.WTIsTraditionalChinese() ? " 西北風" : " NW"));
		}

		return weatherDescriptionWindDir;
	}

	/**
	 * Starts the hourly strip at the first entry later than now, moved back one so the hour in
	 * progress is included. With entries at 09:00, 10:00 and 11:00 and the time 10:30, entry 2 is
	 * the first later one, so the strip starts at 10:00. If the first entry is already later, or
	 * every entry is past, the strip starts at entry 0. A time that fails to parse throws, and the
	 * strip keeps its previous content.
	 */
	private void showHourlyForecast(List<WeatherModel> weatherModels) {

		Date date = new Date();
		try {
			if (weatherModels != null && weatherModels.size() > 0) {
				int position = 0;
				for (int i = 0; i < weatherModels.size(); i++) {
					WeatherModel weatherModel = weatherModels.get(i);

					String weatherTime = weatherModel.weatherTime;

					Date weatherDate = hourTimeFormat.parse(weatherTime);

					// Strictly later, so an entry stamped exactly now does not count as upcoming.
					if (date.getTime() < weatherDate.getTime()) {
						position = i;
						if (i != 0) {
							position = i - 1;
						}
						break;
					}
				}

				// At most eight entries are shown. A shorter list shows the entries it has.
				setHourWeatherInfo(weatherModels.subList(position,
						Math.min(position + 8, weatherModels.size())));

			} else {
				// Without data, eight placeholder slots are built (now, then seven three-hour
				// steps) so the strip still shows times. The Calendar is lenient by default, so
				// HOUR_OF_DAY past 23 rolls into the next day: 22:00 plus 3 becomes 01:00.
				weatherModels = new ArrayList<WeatherModel>();

				WeatherModel weatherModel = new WeatherModel();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());

				weatherModel.weatherTime = hourTimeFormat.format(calendar
						.getTime());
				weatherModels.add(weatherModel);

				for (int i = 0; i < 7; i++) {
					WeatherModel weatherModel1 = new WeatherModel();

					calendar.set(Calendar.HOUR_OF_DAY,
							calendar.get(Calendar.HOUR_OF_DAY) + 3);
					weatherModel1.weatherTime = hourTimeFormat.format(calendar
							.getTime());
					weatherModels.add(weatherModel1);
				}

				setHourWeatherInfo(weatherModels);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The min-max line comes only from the first entry and uses the same unit modes and truncation
	 * as setTempText, so 18.6 and 25.2 show as 18-25°C. Without data the line keeps its text, and
	 * five placeholder days (today and the four that follow) go to setWeekWeatherInfo instead.
	 */
	private void showWeekForecast(List<WeatherModel> weatherModels) {
		try {
			if (weatherModels != null && weatherModels.size() > 0) {

				if (tempUnit == 0) {
					if (TCommUtil.WTIsSimpleChinese()) {
						tempMinMaxText.setText((int) weatherModels.get(0).temp_min
								+ "-"
								+ (int) weatherModels.get(0).temp_max + "°C");
					} else {
						tempMinMaxText.setText((int) WeatherModel
								.celsiusToFahrenheit(weatherModels.get(0).temp_min)
								+ "-"
								+ (int) WeatherModel
										.celsiusToFahrenheit(weatherModels
												.get(0).temp_max) + "°F");
					}

				} else if (tempUnit == 1) {
					tempMinMaxText.setText((int) weatherModels.get(0).temp_min
							+ "-" + (int) weatherModels.get(0).temp_max + "°C");
				} else if (tempUnit == 2) {
					tempMinMaxText
							.setText((int) WeatherModel
									.celsiusToFahrenheit(weatherModels.get(0).temp_min)
									+ "-"
									+ (int) WeatherModel
											.celsiusToFahrenheit(weatherModels
													.get(0).temp_max) + "°F");
				}

			} else {
				weatherModels = new ArrayList<WeatherModel>();

				WeatherModel weatherModel = new WeatherModel();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());

				weatherModel.weatherTime = hourTimeFormat.format(calendar
						.getTime());
				weatherModels.add(weatherModel);

				for (int i = 0; i < 4; i++) {
					WeatherModel weatherModel1 = new WeatherModel();

					// A day past the end of the month rolls into the next month because the
					// Calendar is lenient.
					calendar.set(Calendar.DAY_OF_MONTH,
							calendar.get(Calendar.DAY_OF_MONTH) + 1);
					weatherModel1.weatherTime = hourTimeFormat.format(calendar
							.getTime());
					weatherModels.add(weatherModel1);
				}

			}

			setWeekWeatherInfo(weatherModels);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new HourAdapter on every call, replacing the previous one. The list may be a
	 * subList view backed by the manager's hourly list.
	 */
	private void setHourWeatherInfo(List<WeatherModel> weatherModels) {

		try {
			if (hourListView != null) {
				HourAdapter weekAdapter = new HourAdapter(getContext(),
						weatherModels);
				hourListView.setAdapter(weekAdapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The daily adapter is created once and afterwards given each new list, so the ListView keeps
	 * the same adapter. setWeatherLine runs in both cases, so the trend and the icon and wind rows
	 * are redrawn with the list.
	 */
	private void setWeekWeatherInfo(List<WeatherModel> weatherModels) {

		try {
			if (weekListView != null && weekAdapter == null) {
				weekAdapter = new WeatherDayAdapter(getContext(), weatherModels);
				weekListView.setAdapter(weekAdapter);
			} else if (weekListView != null && weekAdapter != null) {
				weekAdapter.setWeatherList(weatherModels);
			}

			setWeatherLine(weatherModels);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The trend view gets the screen width minus 20dp and a 250dp height. These calls are outside
	 * the try, so a failure here goes to setWeekWeatherInfo's handler and the rows below are not
	 * rebuilt.
	 */
	private void setWeatherLine(List<WeatherModel> weatherModels) {
		int lw = (int) (AppUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(getContext(), 20.0f));
		int lh = AppUtils.dpToPx(getContext(), 250.0f);
		tempLineView.setPositions(lw, lh);
		tempLineView.setForecasts(weatherModels, weatherContainer, tempLineView);

		try {

			// Both rows are cleared first, so each redraw replaces the cells instead of adding to
			// those from the previous forecast.
			lineContainer.removeAllViews();
			speedLineContainer.removeAllViews();

			// One params object is shared by every cell in both rows, so all cells get weight 1
			// and centred gravity.
			LinearLayout.LayoutParams itemViewLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemViewLP.weight = 1.0f;
			itemViewLP.gravity = Gravity.CENTER;

			for (int i = 0; i < weatherModels.size(); i++) {
				WeatherTempLineItemView itemView = new WeatherTempLineItemView(
						getContext());
				WeatherTempSpeedItemView speedItemView = new WeatherTempSpeedItemView(
						getContext());

				WeatherModel weatherModel = weatherModels.get(i);

				// The first entry is labelled with the today string instead of its date; the
				// others show month/day through dayFormat.
				if (i == 0) {
					itemView.getTxtDate().setText(
							getResources().getString(R.string.today));
				} else {
					Date date = dateTimeFormat.parse(weatherModel.weatherTime);
					itemView.getTxtDate().setText(dayFormat.format(date));
				}

				// The weekday is computed for every entry, the first one included. A time that
				// fails to parse ends the loop and leaves the cells added so far in place.
				Date date = dateTimeFormat.parse(weatherModel.weatherTime);
				itemView.getTxtWeek().setText(AppUtils.getWeekdayLabel(date));

				// Icon, wind speed and direction are set only for entries with a non-empty icon.
				// Other entries still take their slot in both rows, with the cells' default
				// content.
				if (weatherModel.icon != null && !weatherModel.icon.equals("")) {
					String imageUrl = "assets://weather/" + weatherModel.icon
							+ ".png";

					Bitmap tempBitmap = ThemeFileUtil.loadThemeBitmap(
							getContext(), null, imageUrl);
					itemView.getImgWeahterIcon().setImageBitmap(tempBitmap);
					
					speedItemView.getTxtSpeed().setText(windBeaufort(weatherModel.wind_speed_mps));
					speedItemView.getTxtDeg().setText(windDirection(weatherModel.wind_degrees));
				}

				lineContainer.addView(itemView, itemViewLP);
				speedLineContainer.addView(speedItemView, itemViewLP);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each success action makes the receiver re-read only its own data from weatherManager and
	 * redraw that one section. An intent without an action throws on equals, and the catch
	 * swallows the exception.
	 */
	private BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            try{
                if (action.equals(AppConstants.weatherRequestSuccessAction)) {
                    // 请求更新天气成功
                    LogUtils.logError(
                            "WeatherDetailView",
                            "WeatherDetailView::   NOTICE_WEATHER_REQUEST_SUCEESS");
                    WeatherModel weatherModel = weatherManager.getCurrentWeather();
                    showCurrentWeather(weatherModel);
                } else if (action.equals(AppConstants.hourWeatherRequestSuccessAction)) {
                    LogUtils.logError(
                            "WeatherDetailView",
                            "WeatherDetailView::   NOTICE_FORECAST_WEATHER_REQUEST_SUCEESS");
                    List<WeatherModel> weatherModels = weatherManager.getHourlyWeather();
                    showHourlyForecast(weatherModels);
                } else if (action.equals(AppConstants.weekWeatherRequestSuccessAction)) {
                    LogUtils.logError(
                            "WeatherDetailView",
                            "WeatherDetailView::   NOTICE_MORE_FORECAST_WEATHER_REQUEST_SUCEESS");
                    List<WeatherModel> weatherModels = weatherManager.getWeeklyWeather();
                    showWeekForecast(weatherModels);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

		}
	};

	/**
	 * True from registerWeatherReceiver until the next detach. It keeps onAttachedToWindow from
	 * registering again and onDetachedFromWindow from unregistering a receiver that is not
	 * registered.
	 */
	private boolean receiverRegistered = false;

	/**
	 * Listens for the three success actions that weatherReceiver handles. initView calls this, and
	 * onAttachedToWindow calls it again after a detach has cleared the flag.
	 */
	public void registerWeatherReceiver() {
		IntentFilter filter = new IntentFilter();

		filter.addAction(AppConstants.weatherRequestSuccessAction);
		filter.addAction(AppConstants.hourWeatherRequestSuccessAction);
		filter.addAction(AppConstants.weekWeatherRequestSuccessAction);

		getContext().registerReceiver(weatherReceiver, filter);
		receiverRegistered = true;
	}

	/**
	 * Restores what onDetachedFromWindow removed, so a view that is re-attached gets broadcasts
	 * and ad events again. The isRegistered check matters because EventBus throws when the same
	 * subscriber registers twice, as it would on the first attach after initView.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			if (!receiverRegistered) {
				registerWeatherReceiver();
			}
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		try {
			// The receiver is unregistered only while it is registered, so a later detach does not
			// throw and skip unregistering from EventBus.
			if (receiverRegistered) {
				receiverRegistered = false;
				getContext().unregisterReceiver(weatherReceiver);
			}
			
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}

	/**
	 * Callbacks for the two header buttons: onSetupClicked fires after the city-selection screen
	 * has been started, and onCancelClicked fires on each cancel tap.
	 */
	public interface OnWeatherActionListener {
		public void onSetupClicked();

		public void onCancelClicked();

	};
}
