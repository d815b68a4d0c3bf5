/*
 * Pages a list of wallpaper models into a ViewPager, building one WallPaperDragItemView per
 * position. On wifi, position 1 calls the item view's loadAd, hides its background image and
 * forwards its clicks to onDragItemAction. Every other position loads the model's thumb_url into
 * the background image through ImageLoader and reports taps through onItemSelected.
 * getItemPosition always returns POSITION_NONE, so setWallpapers followed by notifyDataSetChanged
 * rebuilds every page from the new list.
 */
package com.brinedor.locker.wallpaper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class WallpaperPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<WallpaperModel> wallpapers;
    private LayoutInflater inflater;
    private FrameLayout.LayoutParams layoutParams = null;
    private ItemListener listener;
    /**
     * Becomes true the first time position 1 is built on wifi, and nothing in this adapter resets
     * it.
     */
    public boolean dragItemShown = false;
    public WallpaperPagerAdapter(Context context, ArrayList<WallpaperModel> adPromotions) {
        this.context = context;
        this.wallpapers = adPromotions;
        inflater = LayoutInflater.from(context);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setWallpapers(ArrayList<WallpaperModel> wallpapers) {
        this.wallpapers = wallpapers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Position 1 still counts as a page on wifi even though its wallpaper model is not shown,
        // so the pager length always equals the list length; the list must be non-null.
        return  wallpapers.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Because every page reports POSITION_NONE, notifyDataSetChanged destroys and
        // re-instantiates all live pages rather than keeping any of them.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Created before the try block so a view is returned even if a later setup step throws; in
        // that case it may never have been added to the container.
        WallPaperDragItemView itemView = new WallPaperDragItemView(context);
        try {

            itemView.setLayoutParams(layoutParams);
            // the second page shows the drag item instead of a wallpaper when on wifi
            if (position == 1 && AppUtils.isWifiConnected(context)) {
                itemView.loadAd();
                dragItemShown = true;

                // With the background hidden, this page neither loads a thumbnail nor reports
                // onItemSelected.
                itemView.getImgBg().setVisibility(View.GONE);
                itemView.setListener(new WallPaperDragItemView.OnAdClickListener() {
                    @Override
                    public void onAdClicked() {
                        if (listener != null) {
                            listener.onDragItemAction();
                        }
                    }
                });
            } else {
                itemView.getImgBg().setVisibility(View.VISIBLE);
                ImageView imageView = itemView.getImgBg();
                // The thumbnail loads asynchronously with the cached display options, and no
                // loading or progress listener is attached.
                ImageLoader.getInstance().displayImage(wallpapers.get(position).thumb_url, imageView, ImageOptions.getCachedOptions(), null, null);
                itemView.getImgBg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (listener != null) {
                                Object tag = view.getTag();
                                // The index comes from the image view's Integer tag and is checked
                                // against the list at tap time, so a tap after setWallpapers
                                // shrank the list is ignored.
                                if (tag != null && tag instanceof Integer) {
                                    int index = (Integer) tag;
                                    if (wallpapers != null && index >= 0 && index < wallpapers.size()) {
                                        listener.onItemSelected(wallpapers.get(index));
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // The tag must be an Integer for the click handler's instanceof check to pass.
                itemView.getImgBg().setTag(position);
            }
            itemView.setTag(position);

            container.addView(itemView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Removes the page view that instantiateItem added for this position.
        container.removeView((View) view);
    }


    /**
     * The adapter holds a single listener and skips both callbacks while it is null.
     */
    public interface ItemListener {
        void onItemSelected(WallpaperModel wallpaperModel);
        void onDragItemAction();

    }

}
