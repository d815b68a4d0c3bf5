/*
 * Builds each page on demand from the photo at its position, adds it to the pager and returns it
 * as its own key; the base class later removes it. As the pager settles on a page, setPrimaryItem
 * hands that page's image view to the GalleryViewPager, so its touch handling knows which image to
 * test for zoom and edges.
 */
package com.brinedor.locker.wallpaper.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.locker.wallpaper.views.TouchImageView;
import com.brinedor.locker.wallpaper.views.UrlTouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Each page is a UrlTouchImageView that shows the photo's thumbnail, then its full picture, with
 * the given options.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

    private final DisplayImageOptions options;

    public UrlPagerAdapter(Context context, List<GRPhotoInfo> photos, DisplayImageOptions options) {
        super(context, photos);
        this.options = options;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GRPhotoInfo photo = photos.get(position);
        UrlTouchImageView page = new UrlTouchImageView(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // imageTapListener is read when the click fires, not when the page is built, so a listener
        // set later still gets the taps. v is the page's image view, hence the cast.
        page.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageTapListener != null) {
                    imageTapListener.onImageTap((TouchImageView) v);
                }
            }
        });
        page.loadImage(photo.getThumbUrl(), photo.getImageUrl(), options);
        // The page must be added to the container here. Returning the same view as the key
        // satisfies the base class's identity check and removal.
        container.addView(page);
        return page;
    }

    /**
     * The pager pans the shown page's image before it turns the page.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The container must be a GalleryViewPager and every page a UrlTouchImageView, or these
        // casts throw ClassCastException.
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).currentView = ((UrlTouchImageView) object).getImageView();
    }
}
