/*
 * Shows a dialog for picking Celsius or Fahrenheit and stores the choice under the same preference
 * key that WeatherTempLineView reads at construction, writing 1 for Celsius and 2 for Fahrenheit.
 * Each option can be tapped on its row or on its image, and every tap saves the code, redraws both
 * check images from the stored value, then tells the registered listener which unit was chosen.
 * The dialog never writes 0, so once a unit is picked the locale-based default no longer applies.
 */
package com.brinedor.locker.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

public class WeatherTemperatureDialog extends Dialog {

    private ImageView fahrenheitImage;
    private ImageView celsiusImage;

    private RelativeLayout fahrenheitLayout;
    private RelativeLayout celsiusLayout;

    private TemperatureSelectionListener listener;

    public WeatherTemperatureDialog(Context context) {
        super(context);

        init();
    }

    public WeatherTemperatureDialog(Context context, int theme) {
        super(context, theme);

        init();
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a root, so its size comes from the LayoutParams given to
        // addContentView: full width, with height wrapped to content.
        View view = inflater.inflate(R.layout.view_select_weather_temperature, null);

        this.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        bindViews(view);
    }

    private void bindViews(View view) {

        fahrenheitImage = (ImageView) view.findViewById(R.id.f_img);
        celsiusImage = (ImageView) view.findViewById(R.id.c_img);

        fahrenheitLayout = (RelativeLayout) view.findViewById(R.id.f_layout);
        celsiusLayout = (RelativeLayout) view.findViewById(R.id.c_layout);

        // Runs before any tap so the images show the stored unit as soon as the dialog is built;
        // the four views must be bound first.
        refreshSelection();

        // The value is saved before refreshSelection so the images read the new unit, and before
        // the listener runs so it sees the saved value too.
        fahrenheitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.putInt(
                        AppConstants.currentWeatherTemperatureUnit,
                        2);
                refreshSelection();
                if (listener != null) {
                    listener.onFahrenheitSelected();
                }
            }
        });

        celsiusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.putInt(
                        AppConstants.currentWeatherTemperatureUnit,
                        1);
                refreshSelection();
                if (listener != null) {
                    listener.onCelsiusSelected();
                }
            }
        });

        // The images repeat the row handlers, so tapping either part of an option has the same
        // effect.
        fahrenheitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.putInt(
                        AppConstants.currentWeatherTemperatureUnit,
                        2);
                refreshSelection();
                if (listener != null) {
                    listener.onFahrenheitSelected();
                }
            }
        });

        celsiusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.putInt(
                        AppConstants.currentWeatherTemperatureUnit,
                        1);
                refreshSelection();
                if (listener != null) {
                    listener.onCelsiusSelected();
                }
            }
        });

    }

    // Unit 0 follows the locale, 1 is Celsius, anything else Fahrenheit.
    private void refreshSelection() {

        int unit = PrefsHelper.getInt2(AppConstants.currentWeatherTemperatureUnit,
                0);

        if (unit == 0) {

            // With no stored choice, the "on" image marks Celsius when WTIsSimpleChinese() is true
            // and Fahrenheit otherwise, matching formatTemp in WeatherTempLineView.
            if (TCommUtil.WTIsSimpleChinese()) {
                celsiusImage.setImageDrawable(getContext().getResources().getDrawable(
                        R.drawable.l_setting_password_on));
                fahrenheitImage.setImageDrawable(getContext().getResources().getDrawable(
                        R.drawable.l_setting_password_off));
            } else {
                fahrenheitImage.setImageDrawable(getContext().getResources().getDrawable(
                        R.drawable.l_setting_password_on));
                celsiusImage.setImageDrawable(getContext().getResources().getDrawable(
                        R.drawable.l_setting_password_off));
            }
        } else if (unit == 1) {
            celsiusImage.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.l_setting_password_on));
            fahrenheitImage.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.l_setting_password_off));
        } else {
            fahrenheitImage.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.l_setting_password_on));
            celsiusImage.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.l_setting_password_off));
        }
    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared here; with no listener
     * set, taps still save and refresh.
     */
    public void setListener(TemperatureSelectionListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface TemperatureSelectionListener {
        void onFahrenheitSelected();

        void onCelsiusSelected();
    }

}
