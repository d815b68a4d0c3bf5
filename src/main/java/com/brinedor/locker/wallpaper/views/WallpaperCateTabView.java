/*
 * A category tab that inflates its layout into itself and shows the title in a TextView, white
 * when selected and translucent white otherwise.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

public class WallpaperCateTabView extends FrameLayout {

    private TextView titleView;

    public WallpaperCateTabView(Context context) {
        super(context);
        initViews();
    }

    public WallpaperCateTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_wallpaper_category, this, true);
        titleView = (TextView) findViewById(R.id.title);
    }

    @Override
    public void setSelected(boolean selected){
        // Unselected text is white at alpha 168 of 255; the colour is set before the base call
        // updates the selected state.
        titleView.setTextColor(selected? Color.WHITE : Color.argb(168, 255, 255, 255));
        super.setSelected(selected);
    }

    public void setText(CharSequence text){
        // Null or empty text is shown as an empty string.
        titleView.setText(TextUtils.isEmpty(text) ? "" : text );
    }

}
