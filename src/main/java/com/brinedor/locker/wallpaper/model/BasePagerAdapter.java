/*
 * Supplies the page count and page removal of a PagerAdapter over a photo list and leaves
 * instantiateItem to subclasses. Subclasses read context, photos and imageTapListener directly;
 * the listener is only stored here.
 */
package com.brinedor.locker.wallpaper.model;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.locker.wallpaper.views.TouchImageView;

import java.util.List;

/**
 * Pager over a list of photos, one page view per photo; a single tap on a page's image is handed
 * to the OnImageTapListener.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    public interface OnImageTapListener {
        void onImageTap(TouchImageView view);
    }

    protected final Context context;
    protected final List<GRPhotoInfo> photos;
    protected OnImageTapListener imageTapListener;

    public BasePagerAdapter(Context context, List<GRPhotoInfo> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setOnImageTapListener(OnImageTapListener listener) {
        this.imageTapListener = listener;
    }

    @Override
    public int getCount() {
        // The list is held by reference, not copied, so a change to it reaches the pager only
        // after notifyDataSetChanged.
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Subclasses must return the page view itself from instantiateItem, because this identity
        // check and the View cast in destroyItem both rely on it.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
