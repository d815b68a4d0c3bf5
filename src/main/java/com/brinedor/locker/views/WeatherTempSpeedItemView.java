/*
 * Inflates an item layout into this FrameLayout and exposes the text views found under txt_speed
 * and txt_deg through getTxtSpeed and getTxtDeg, so callers set their text directly.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

public class WeatherTempSpeedItemView extends FrameLayout {
    
    private HelveticalTimeTextView speedView;
    private HelveticalTimeTextView degView;

    public WeatherTempSpeedItemView(Context context) {
        super(context);
        
        initViews(context);
    }

    public WeatherTempSpeedItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        
        initViews(context);
    }
    
    private void initViews(Context context) {
        
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
       // Attaching to this makes the inflated root a child of this view, so the findViewById calls
       // below search it; a missing id leaves that getter returning null.
       inflater.inflate(R.layout.view_weather_temp_speed_item, this, true);
        
        speedView = (HelveticalTimeTextView) this.findViewById(R.id.txt_speed);
        degView = (HelveticalTimeTextView) this.findViewById(R.id.txt_deg);
        
    }

    public TextView getTxtDeg() {
        return degView;
    }

    public TextView getTxtSpeed() {
        return speedView;
    }

}
