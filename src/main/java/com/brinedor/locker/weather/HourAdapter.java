/*
 * Renders hourly forecast cells from WeatherModel entries held by the ArrayAdapter superclass.
 * Each cell shows the hour and minute from the entry's timestamp, the temperature in the preferred
 * unit with a °C or °F suffix, and an icon from the weather assets. The unit preference is read
 * once at construction, and cells are recycled through a HourViewHolder kept in the view's tag.
 */
package com.brinedor.locker.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.views.HelveticalTimeTextView;
import com.brinedor.lockeryqnn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HourAdapter extends ArrayAdapter<WeatherModel> {

    private LayoutInflater inflater;

    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
    private int unitMode = 0;

    public HourAdapter(Context context, List<WeatherModel> models) {
        super(context, R.layout.view_weather_hour_item, models);

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        unitMode = PrefsHelper.getInt2(AppConstants.currentWeatherTemperatureUnit, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HourViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_weather_hour_item, parent, false);
            holder = new HourViewHolder();

            holder.hourLabel = (HelveticalTimeTextView) convertView.findViewById(R.id.hour_text);
            holder.tempLabel = (HelveticalTimeTextView) convertView.findViewById(R.id.temp_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);

            convertView.setTag(holder);
        } else {
            holder = (HourViewHolder) convertView.getTag();
        }

        // The timestamp must be in yyyy-MM-dd HH:mm form. A parse failure skips the rest of the
        // binding for this cell.
        String d = getItem(position).weatherTime;
        try {
            Date date = dateTimeFormat.parse(d);
            d = hourFormat.format(date);
            holder.hourLabel.setText(d);

            // The temperature is written before the icon check, so an entry without an icon ends
            // up with N/A in the temperature label instead.
            setTemperatureText(holder.tempLabel, getItem(position));

            if (getItem(position).icon == null || getItem(position).icon.equals("")) {
                holder.tempLabel.setText("N/A");
                holder.iconView.setImageBitmap(null);
            } else {
                // The icon code names a PNG under weather/, loaded through ThemeFileUtil.
                String weatherFileName = "assets://weather/" + getItem(position).icon + ".png";
                Bitmap bitMap = ThemeFileUtil.loadThemeBitmap(getContext(), null, weatherFileName);
                holder.iconView.setImageBitmap(bitMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private static class HourViewHolder {
        public HelveticalTimeTextView hourLabel;
        public HelveticalTimeTextView tempLabel;
        public ImageView iconView;
    }

    /**
     * Uses the Celsius value temp_c. Unit code 0 follows the locale, 1 forces Celsius, 2 forces
     * Fahrenheit, and any other code leaves the text as it was. The int cast truncates, so 18.6
     * gives 18°C.
     */
    private void setTemperatureText(TextView view,WeatherModel model)
    {
        if(unitMode==0)
        {
            if(TCommUtil.WTIsSimpleChinese())
            {
                view.setText((int)model.temp_c + "°C");
            }
            else
            {
                view.setText((int)WeatherModel.celsiusToFahrenheit(model.temp_c) + "°F");
            }
        }
        else if(unitMode==1)
        {
            view.setText((int)model.temp_c + "°C");
        }
        else if(unitMode==2)
        {
            view.setText((int)WeatherModel.celsiusToFahrenheit(model.temp_c) + "°F");
        }
    }
}
