/*
 * Lays out a flat list of wallpaper models as a two-column grid for a ListView. buildRows groups
 * the models into rows of up to two, and each row becomes one list item. A row that holds the ad
 * marker model is drawn with a second view type. That type shows the wallpaper on the left and a
 * native ad container on the right, while other rows show two wallpaper tiles. getView builds a
 * row view only when no recycled view is offered, keeps its holder in the view tag, and rebinds
 * models on every call. Taps on either kind of tile go to the single OnWallpaperClickListener set
 * through setListener.
 */
package com.brinedor.locker.wallpaper;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.views.WallpaperAdView;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.locker.wallpaper.views.WallpaperItemView;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WallpaperListAdapter extends BaseAdapter {

    /**
     * Receives the model of a tapped tile. While no listener is set, taps do nothing.
     */
    public static interface OnWallpaperClickListener {
        void onWallpaperClick(WallpaperModel m);
    }

    private Context context;
    private LayoutInflater inflater;
    private OnWallpaperClickListener listener;
    public void setListener(OnWallpaperClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each inner list is one grid row of one or two models. buildRows rebuilds it, and getItem and
     * getItemViewType read it by position.
     */
    private List<ArrayList<WallpaperModel>> rows;

    public WallpaperListAdapter(Context context, ArrayList<WallpaperModel> data) {
        super();
        this.context = context;
        // rows is created before buildRows runs, because buildRows adds to it.
        rows = new ArrayList<ArrayList<WallpaperModel>>();
        inflater = LayoutInflater.from(context);
        buildRows(data);
    }

    private void buildRows(ArrayList<WallpaperModel> data){
        // Clearing first makes setData replace the rows rather than append to them. Null or empty
        // data leaves zero rows.
        if(rows!=null)rows.clear();
        if(data==null || data.size()<=0)return;
        int columns = 2;
        // The row count is ceil(n / 2), so 5 models give ceil(2.5) = 3 rows and the last row holds
        // one model. Null models are skipped, so a row can hold fewer than two.
        int size = (int)Math.ceil((float)data.size()/ columns);
        for(int i=0;i<size;i++){
            ArrayList<WallpaperModel> row = new ArrayList<WallpaperModel>(columns);
            for(int j=0;j< columns;j++){
                int id = i* columns +j;
                if(id<data.size()){
                    WallpaperModel m = data.get(id);
                    if(m!=null)row.add(m);
                }
            }
            // In an ad row the comparator puts first the model whose thumb_url starts with the
            // greater character. A marker beginning with '!' sorts after a URL starting with a
            // letter, so the real wallpaper lands at index 0, which is the model bindAdRow shows.
            if(isAdRow((List<WallpaperModel>)row)){
                Collections.sort(row, new Comparator<Object>() {
                    @Override
                    public int compare(Object left, Object right) {
                        int result = 0;
                        if(left instanceof WallpaperModel && right instanceof WallpaperModel){
                            WallpaperModel lw = (WallpaperModel)left;
                            WallpaperModel rw = (WallpaperModel)right;
                            result = (lw.thumb_url.charAt(0)>rw.thumb_url.charAt(0))? -1:1;
                        }
                        return result;
                    }
                });
            }

            this.rows.add(row);
        }
    }

    @Override
    public int getCount() {
        return rows!=null? rows.size():0;
    }

    @Override
    public Object getItem(int i) {
        return rows!=null? rows.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an ad row and type 1 a normal row. Both values must stay within
        // 0..getViewTypeCount()-1 so the ListView only recycles a view into rows of the same type.
        return rows!=null? (isAdRow(rows.get(position))?0:1):1;
    }

    //该图片是否广告位
    private boolean isAdRow(List<WallpaperModel> row){
        // An empty or null row is never an ad row. Otherwise the scan stops at the first model
        // whose thumb_url == the marker literal.
        boolean ret = false;
        if(row!=null && row.size()>0) {
            for (int i = 0; i < row.size(); i++) {
                WallpaperModel m = row.get(i);
                if (m.thumb_url == "!!wallpaper_ad_url") {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The cast holds because getItem returns an entry of rows.
        List<WallpaperModel> row = (List<WallpaperModel>)getItem(i);
        View ret = null;
        int type = getItemViewType(i);
        if(type==1){
            ItemViewHolder holder = null;
            // A null view means nothing can be recycled, so a new row is built and its holder is
            // stored in the tag. A recycled view already carries a holder of the matching kind,
            // because the ListView only hands back views of this position's type.
            if(view==null){
                holder = new ItemViewHolder();
                ret = createItemRow(holder);
                ret.setTag(holder);
            }else{
                ret = view;
                holder = (ItemViewHolder)view.getTag();
            }
            if(row!=null){
                bindItemRow(holder, row);
            }
        }else if(type==0){
            AdViewHolder holder = null;
            if(view==null){
                holder = new AdViewHolder();
                ret = createAdRow(holder);
                ret.setTag(holder);
            }else{
                ret = view;
                holder = (AdViewHolder)view.getTag();
            }
            if(row!=null){
                bindAdRow(holder, row);
            }
        }

        return ret;
    }

    private static class AdViewHolder {
        public WallpaperItemView itemView;
        public FrameLayout container;
    }

    /**
     * Only row.get(0) is bound, to the left tile. The right side stays the ad container built once
     * in createAdRow. It is shown when the row has two entries and is INVISIBLE otherwise, so the
     * tile keeps its place.
     */
    private void bindAdRow(AdViewHolder holder, List<WallpaperModel> row){
        if(row==null || holder==null)return;
        holder.itemView.setVisibility((row.size()>0)? View.VISIBLE:View.INVISIBLE);
        holder.container.setVisibility((row.size()>1)? View.VISIBLE:View.INVISIBLE);
        if(row.size()>1){
            WallpaperModel m = row.get(0);
            holder.itemView.setModel(m);
        }else if(row.size()>0){
            WallpaperModel m = row.get(0);
            holder.itemView.setModel(m);
        }
    }

    /**
     * Shared by every ad-row tile. It reads listener at click time, so a listener set after the
     * rows were built still receives clicks.
     */
    private WallpaperItemView.ItemListener itemListener = new WallpaperItemView.ItemListener() {
        @Override
        public void onItemClick(WallpaperModel m, View v) {
            if (listener!=null)listener.onWallpaperClick(m);
        }
    };

    private View createAdRow(final AdViewHolder holder){
        FrameLayout ret = new FrameLayout(context);
        //itemview
        WallpaperItemView itemView = new WallpaperItemView(context);
        itemView.setItemLisener(itemListener);

        FrameLayout container = new FrameLayout(context);
        holder.itemView = itemView;
        holder.container = container;
        //add to frame layout
        ret.addView(itemView, 0);
        ret.addView(container, 1);

        // Two columns with three gaps. For a 1080px screen and a 30px margin, childWidth = (1080 -
        // 90) / 2 = 495 and childHeight = 495 × 1.7778 ≈ 879, a 9:16 portrait tile.
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float margin = TCommUtil.dip2px(context, 10);
        float childWidth = (screenWidth-3*1f*margin)/2;
        float childHeight = childWidth * 1.7777777777f;//9/16
        // The cast relies on addView having already given itemView FrameLayout params, so these
        // steps must follow the addView calls.
        FrameLayout.LayoutParams itemParams = (FrameLayout.LayoutParams)itemView.getLayoutParams();
        itemParams.width = (int)childWidth;
        itemParams.setMargins((int)margin, (int)margin, 0, 0);
        itemView.setLayoutParams(itemParams);

        ImageView thumbImage = (ImageView)itemView.findViewById(R.id.img_thumb);

        RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams)thumbImage.getLayoutParams();
        thumbParams.width = (int)childWidth;
        thumbParams.height = (int)childHeight;
        thumbImage.setLayoutParams(thumbParams);


        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerParams.width = (int)childWidth;
        thumbParams.height = (int)childHeight;
        // The container starts after the left margin, the left tile and the middle gap: 2 × 30 +
        // 495 = 555px in the example above.
        containerParams.setMargins((int)(2*margin+childWidth), (int)margin, 0, 0);
        container.setLayoutParams(containerParams);

        WallpaperAdView adView = new WallpaperAdView(context);
        RelativeLayout.LayoutParams adImgParams = (RelativeLayout.LayoutParams)adView.getNativeAdImg().getLayoutParams();
        // Keeps the ad image at a 157:300 height-to-width ratio, so a 495px width gives a height
        // of about 259px.
        adImgParams.height = (int)(AppUtils.dpToPx(context, 157f)*childWidth/AppUtils.dpToPx(context, 300f));
        adImgParams.width = (int)childWidth;
        adView.getNativeAdImg().setLayoutParams(adImgParams);

        // The ad view fills a tile-sized box centred horizontally in the right-hand container.
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int)childWidth,(int)childHeight);
        adParams.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(adParams);
        //加载广告
        adView.loadAd();
        container.addView(adView);

        return ret;
    }

    public void setData(ArrayList<WallpaperModel> data){
        buildRows(data);
        // buildRows replaces rows, and notifyDataSetChanged makes the ListView query counts and
        // types again and rebind the visible rows.
        this.notifyDataSetChanged();
    }

    /**
     * Reads the model from the tile at click time, so a recycled tile reports whichever model
     * bindItemRow last set on it.
     */
    class ItemClickListener implements View.OnClickListener{
        WallpaperItemView item;
        ItemClickListener(WallpaperItemView item){
            this.item = item;
        }
        @Override
        public void onClick(View view) {
            Log.v("WallpaperListAdapter","WallpaperListAdapter:click");
            if(listener!=null){
                WallpaperModel model = item.getModel();
                listener.onWallpaperClick(model);
            }
        }
    };

    private static class ItemViewHolder {
        public WallpaperItemView leftItem;
        public WallpaperItemView rightItem;
    }

    private View createItemRow(final ItemViewHolder holder){
        FrameLayout ret = new FrameLayout(context);
        //itemview
        WallpaperItemView leftItem = new WallpaperItemView(context);
        WallpaperItemView rightItem = new WallpaperItemView(context);
        leftItem.setOnClickListener(new ItemClickListener(leftItem));
        rightItem.setOnClickListener(new ItemClickListener(rightItem));

        holder.leftItem = leftItem;
        holder.rightItem = rightItem;
        //add to frame layout
        ret.addView(leftItem, 0);
        ret.addView(rightItem, 1);

        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float margin = TCommUtil.dip2px(context, 10);
        float padding = TCommUtil.dip2px(context, 0f);
        // padding is 0dp here, so the sizes match createAdRow: childWidth = (1080 - 0 - 90) / 2 =
        // 495 for a 1080px screen and a 30px margin.
        float childWidth = (screenWidth-2*1f*padding-3*1f*margin)/2;
        float childHeight = childWidth * 1.7777777777f;//9/16
        int count = ret.getChildCount();
        for(int i=0;i<count;i++){
            WallpaperItemView child = (WallpaperItemView) ret.getChildAt(i);

            FrameLayout.LayoutParams itemParams = (FrameLayout.LayoutParams)child.getLayoutParams();
            itemParams.width = (int)childWidth;
            // The left offset is (i + 1) margins plus i tiles. i = 0 gives 30px and i = 1 gives 60
            // + 495 = 555px, the same column positions as the ad row.
            itemParams.setMargins((int)((i+1)*margin+i*childWidth+padding), (int)margin, 0, 0);
            child.setLayoutParams(itemParams);

            ImageView thumbImage = (ImageView)child.findViewById(R.id.img_thumb);
            RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams)thumbImage.getLayoutParams();
            thumbParams.width = (int)childWidth;
            thumbParams.height = (int)childHeight;

            thumbImage.setLayoutParams(thumbParams);
        }

        return ret;
    }

    private void bindItemRow(ItemViewHolder holder, List<WallpaperModel> row){
        if(row==null || holder==null)return;
        // A one-model row, such as the last row of an odd-length list, makes the right tile
        // INVISIBLE. The left tile then stays in its column, and the view can be rebound to a full
        // row later.
        holder.leftItem.setVisibility((row.size()>0)? View.VISIBLE:View.INVISIBLE);
        holder.rightItem.setVisibility((row.size()>1)? View.VISIBLE:View.INVISIBLE);

        if(row.size()>1){
            WallpaperModel m = row.get(1);
            holder.rightItem.setModel(m);

            m = row.get(0);
            holder.leftItem.setModel(m);
        }else if(row.size()>0){
            WallpaperModel m = row.get(0);
            holder.leftItem.setModel(m);
        }
    }
}
