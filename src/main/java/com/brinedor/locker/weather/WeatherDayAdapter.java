/*
 * Renders a daily forecast list from WeatherModel entries. Each row shows a short day label, a
 * description, an icon loaded from the weather assets, and high and low temperatures. The adapter
 * uses the caller's list directly, and setWeatherList can swap it. The temperature unit preference
 * is read once in the constructor, so a changed preference shows only in a new adapter. Rows are
 * recycled through a DayViewHolder kept in each view's tag.
 */
package com.brinedor.locker.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.lockeryqnn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeatherDayAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<WeatherModel> weatherList;
    private Context context;


    /**
     * Input timestamps must match yyyy-MM-dd HH:mm. They are shown as month/day with a two-digit
     * day.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("M/dd");
    /**
     * 0 follows the locale, 1 is Celsius and 2 is Fahrenheit.
     */
    private int unitMode = 0;

    public WeatherDayAdapter(Context context, List<WeatherModel> models) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        unitMode = PrefsHelper.getInt2(AppConstants.currentWeatherTemperatureUnit, 0);

        weatherList = models;
    }

    @Override
    public int getCount() {
        return (weatherList != null) ? weatherList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return (weatherList != null) ? weatherList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DayViewHolder holder = null;

        // Read before the view check, so the list must be non-null whenever getCount is above
        // zero.
        WeatherModel model = weatherList.get(i);

        if (view == null) {
            view = inflater.inflate(R.layout.view_weather_daylistview_item, viewGroup, false);

            holder = new DayViewHolder();

            holder.weekLabel = (TextView) view.findViewById(R.id.week_label);
            holder.weatherLabel = (TextView) view.findViewById(R.id.weather_label);
            holder.iconView = (ImageView) view.findViewById(R.id.weather_icon);
            holder.tempMaxLabel = (TextView) view.findViewById(R.id.tempup_label);
            holder.tempMinLabel = (TextView) view.findViewById(R.id.tempdn_label);

            // The low-temperature colour is set once, when the row is inflated.
            holder.tempMinLabel.setTextColor(Color.rgb(159, 227, 254));

            if(!TCommUtil.WTIsChinese()) {                 // fixed description label width outside Chinese locales
                FrameLayout.LayoutParams layoutParams =  (FrameLayout.LayoutParams)holder.weatherLabel.getLayoutParams();

                // 120dp is converted to pixels for this display. The cast requires the label's
                // parent to be a FrameLayout.
                layoutParams.width = TCommUtil.dip2px(context, 120.0f);

                holder.weatherLabel.setLayoutParams(layoutParams);
            }

            view.setTag(holder);
        } else {
            holder = (DayViewHolder) view.getTag();
        }

        if (model != null) {
            try {
                String d = model.weatherTime;
                // A timestamp that doesn't parse throws, and the catch below skips the rest of
                // this row's binding.
                Date date = dateTimeFormat.parse(d);
                d = dayFormat.format(date);
                holder.weekLabel.setText(d);

                // A missing or empty icon code marks the day as having no data, so all three text
                // fields show the placeholder.
                if (model.icon == null || model.icon.equals("")) {
                    holder.weatherLabel.setText(context.getResources().getString(R.string.weather_no_data));
                    holder.iconView.setImageDrawable(null);

                    holder.tempMaxLabel.setText(context.getResources().getString(R.string.weather_no_data));
                    holder.tempMinLabel.setText(context.getResources().getString(R.string.weather_no_data));
                } else {

                    holder.weatherLabel.setText(model.weatherDes);

                    // The icon code names a PNG under weather/ in the scheme string passed to
                    // ThemeFileUtil.
                    String weatherFileName = "assets://weather/" + model.icon + ".png";
                    Bitmap bitMap = ThemeFileUtil.loadThemeBitmap(context, null, weatherFileName);
                    holder.iconView.setImageBitmap(bitMap);

                    setTemperatureText(holder.tempMaxLabel,model,model.temp_max);
                    setTemperatureText(holder.tempMinLabel,model,model.temp_min);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return view;
    }

    /**
     * Values are taken as Celsius and converted only for Fahrenheit display. The int cast
     * truncates toward zero, so 21.9 shows as 21° and -3.7 as -3°. A unitMode other than 0, 1 or 2
     * leaves the label unchanged.
     */
    private void setTemperatureText(TextView view,WeatherModel model,float temp)
    {
        if(unitMode==0)
        {
            if(TCommUtil.WTIsSimpleChinese())
            {
                view.setText((int)temp + "°");
            }
            else
            {
                view.setText((int)WeatherModel.celsiusToFahrenheit(temp) + "°");
            }
        }
        else if(unitMode==1)
        {
            view.setText((int)temp + "°");
        }
        else if(unitMode==2)
        {
            view.setText((int)WeatherModel.celsiusToFahrenheit(temp) + "°");
        }
    }

    private static class DayViewHolder {
        public TextView weekLabel;
        public TextView weatherLabel;
        public ImageView iconView;
        public TextView tempMaxLabel, tempMinLabel;
    }

    public void setWeatherList(List<WeatherModel> models) {
        // Keeps the given list itself, not a copy, and redraws the rows.
        this.weatherList = models;

        notifyDataSetChanged();
    }
}
