/*
 * Shows one theme as a clickable thumbnail with a "currently used" marker and a progress bar that
 * callers can reach through getProgressBar. setModel stores the theme, picks the thumbnail source
 * and compares the theme id with the saved current-theme id to show or hide the marker. Thumbnail
 * taps hand the stored ThemeInfo to the listener set with setItemLisener.
 */
package com.brinedor.locker.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.NumberProgressBar;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ThemeItemView extends RelativeLayout {

    private ImageView thumbView;
    private ImageView useIcon;

    private ThemeInfo model;
    private ThemeItemListener itemListener;

    /**
     * The context is kept from construction, but no method in this class reads it back.
     */
    private Context context;
    private NumberProgressBar progressBar;

    public ThemeItemView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public ThemeItemView(final Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Lets callers update download progress on this item directly.
     */
    public NumberProgressBar getProgressBar(){
        return progressBar;
    }

    public void setItemLisener(ThemeItemListener itemLisener) {
        this.itemListener = itemLisener;
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_theme_item, this, true);
        thumbView = (ImageView) findViewById(R.id.img_thumb);

        progressBar = (NumberProgressBar) findViewById(R.id.progress);

        useIcon = (ImageView) findViewById(R.id.img_use);

        thumbView.setOnClickListener(new ThemeThumbClickListener());
    }

    public void setModel(ThemeInfo model) {
        this.model = model;

        if(model != null){
            loadThumb(thumbView, model);

            // If no current theme id is saved, -1 is compared, so the marker is hidden unless a
            // theme's id is -1.
            int currentId = PrefsHelper.getInt2(AppConstants.currentThemeId, -1);

            if(currentId == model.themeId){
                useIcon.setVisibility(View.VISIBLE);
            }else{
                useIcon.setVisibility(View.GONE);
            }
        }
    }

    private static void loadThumb(ImageView thumbView, ThemeInfo model){
        if(thumbView == null || model == null){
            thumbView.setImageBitmap(null);
            return;
        }

        String imageUrl = model.iconUrl;

        if(model.fromType == 1){
            imageUrl = model.iconUrl;
        }else{
            if (ThemeManager.getInstance().containsMyTheme(model.themeId) ||
                    ThemeManager.getInstance().containsRecommendedTheme(model.themeId)) {
                imageUrl =  "file:///" + ThemeFileUtil.getCachePath(ThemeInfo.getFolderName(model.themeId)) +
                        "/" + model.iconUrl;
            }
        }


        // The URL tag skips reloading when a view is re-bound to the same image. When a theme
        // becomes local, the source changes to the file URI and triggers one new load.
        Object oldUrl = thumbView.getTag(R.id.image_loader_url);
        if(oldUrl != null && (oldUrl == null || oldUrl.equals(imageUrl))){
            // already loaded.
        } else {
            thumbView.setTag(R.id.image_loader_url, imageUrl);
            ImageLoader.getInstance().displayImage(imageUrl, thumbView, ImageOptions.getDefaultOptions(), null, null);
        }
    }

    public ThemeInfo getModel() {
        return model;
    }

    private class ThemeThumbClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps are ignored until a listener is set, and a null model is passed through
            // unchanged.
            if (itemListener != null) {
                ThemeInfo themeInfo = getModel();
                itemListener.onItemClick(themeInfo);
            }
        }
    }

    public interface ThemeItemListener{
        void onItemClick(ThemeInfo model);
    }

}
