/*
 * Shows one recommended app as a single thumbnail loaded from the model's iconUrl and reports
 * thumbnail taps to an optional listener. setModel stores the model and starts the image load,
 * while the click handler reads the stored model back through getModel. A tag on the ImageView
 * remembers the last requested URL so that re-binding the same model does not start a new load.
 */
package com.brinedor.locker.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReOtherAppItemView extends RelativeLayout {

    private ImageView thumbView;


    private OtherRecommendModel model;
    private ReOtherItemListener itemListener;

    public ReOtherAppItemView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ReOtherAppItemView(final Context context) {
        super(context);
        initView();
    }

    public void setItemLisener(ReOtherItemListener itemLisener) {
        this.itemListener = itemLisener;
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_re_other_app_item, this, true);
        thumbView = (ImageView) findViewById(R.id.img_thumb);



        thumbView.setOnClickListener(new ReOtherThumbClickListener());
    }

    /**
     * A null model is still stored, so a later click passes null to the listener, but the
     * thumbnail is left showing whatever image it had.
     */
    public void setModel(OtherRecommendModel model) {
        this.model = model;
        if(model != null){
            loadThumb(thumbView, model);

        }
    }

    /**
     * Reloads only when the URL differs from the one tagged on the view. The combined test reduces
     * to "tag is non-null and equals imageUrl"; an untagged view always loads.
     */
    private static void loadThumb(ImageView thumbView, OtherRecommendModel model){
        if(thumbView == null || model == null){
            thumbView.setImageBitmap(null);
            return;
        }
        final String imageUrl = model.iconUrl;

        Object oldUrl = thumbView.getTag(R.id.image_loader_url);

        if(oldUrl != null && (oldUrl == null || oldUrl.equals(imageUrl))){
            // already loaded.
        } else {
            // The tag is written before the load starts, so a second call with the same URL made
            // during the load is skipped.
            thumbView.setTag(R.id.image_loader_url, imageUrl);
            ImageLoader.getInstance().displayImage(imageUrl, thumbView, ImageOptions.getDefaultOptions(), null, null);
        }
    }

    public OtherRecommendModel getModel() {
        return model;
    }

    private class ReOtherThumbClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps are ignored until setItemLisener has provided a listener.
            if (itemListener != null) {
                OtherRecommendModel model = getModel();

                itemListener.onItemClick(model);
            }
        }
    }

    public interface ReOtherItemListener{
        void onItemClick(OtherRecommendModel model);
    }
}
