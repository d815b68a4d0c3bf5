/*
 * Shows recommended apps in a list, two to a row. The flat model list is split into rows of at
 * most two, and each list row is a FrameLayout holding a left and a right ReOtherAppItemView
 * placed by computed margins. createRowView builds each row view once, the view caches it through
 * a RowHolder tag, and bindRow refills it on reuse. Clicks on either item view come back through
 * the shared itemListener and are forwarded to the caller's OnItemClickListener if one is set.
 * setData regroups the models and refreshes the list.
 */
package com.brinedor.locker.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.List;

public class OtherAppsAdapter extends BaseAdapter {

    public static interface OnItemClickListener {
        public void onItemClick(OtherRecommendModel model);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener lis) {
        itemClickListener = lis;
    }

    /**
     * One listener instance serves every item view, so a later setOnItemClickListener also takes
     * effect for rows already built.
     */
    private ReOtherAppItemView.ReOtherItemListener itemListener = new ReOtherAppItemView.ReOtherItemListener() {

        @Override
        public void onItemClick(OtherRecommendModel model) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(model);
            }

        }
    };

    private List<ArrayList<OtherRecommendModel>> rows;

    private Context context;

    public OtherAppsAdapter(Context context, ArrayList<OtherRecommendModel> models) {
        this.context = context;
        rows = new ArrayList<ArrayList<OtherRecommendModel>>();
        // 分组
        groupIntoRows(models);
    }

    /**
     * Rebuilds rows in place from models, and null or empty input leaves zero rows. Five models
     * give ceil(5/2)=3 rows: [0,1], [2,3], [4]. Null entries are skipped, so a row can hold fewer
     * models than it has slots, even none.
     */
    private void groupIntoRows(ArrayList<OtherRecommendModel> models) {

        if (rows != null) {
            rows.clear();
        }

        if(models!=null && models.size()>0){
            // Float division before ceil keeps an odd count from rounding down: 5/2f=2.5 becomes
            // 3.
            int rowcount = (int) Math.ceil((float) models.size() / 2);
            ArrayList<OtherRecommendModel> row;

            for (int i = 0; i < rowcount; i++) {
                row = new ArrayList<OtherRecommendModel>(2);
                for (int j = 0; j < 2; j++) {
                    int index = i * 2 + j;
                    if (index < models.size()) {
                        OtherRecommendModel model = models.get(index);
                        if (model != null) {
                            row.add(model);
                        }
                    }
                }
                rows.add(row);
            }
        }
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rows != null ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each adapter item is a whole row list, not a single model.
        List<OtherRecommendModel> row = (List<OtherRecommendModel>) getItem(position);
        RowHolder holder = null;
        // A new row view stores a RowHolder in its tag and a recycled one returns it, so binding
        // never searches the view tree.
        if (convertView == null) {
            holder = new RowHolder();
            convertView = createRowView(holder);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        if (row != null) {
            // 配置数据
            bindRow(holder, row);
        }
        return convertView;
    }

    public void setData(ArrayList<OtherRecommendModel> models) {
        groupIntoRows(models);
        notifyDataSetChanged();
    }

    private View createRowView(final RowHolder holder) {

        FrameLayout item = new FrameLayout(context);
        final ReOtherAppItemView leftView = new ReOtherAppItemView(context);
        final ReOtherAppItemView rightView = new ReOtherAppItemView(context);
        leftView.setItemLisener(itemListener);
        rightView.setItemLisener(itemListener);

        holder.leftItem = leftView;
        holder.rightItem = rightView;

        item.addView(leftView, 0);
        item.addView(rightView, 1);

        //计算尺寸，并修改
        float leftmargin = TCommUtil.dip2px(context, 0);
        float screenwidth = context.getResources().getDisplayMetrics().widthPixels;
        float margin = TCommUtil.dip2px(context, 10);
        // The width subtracts three margin gaps (left edge, between the items, right edge) plus
        // twice leftmargin from the screen, then splits the rest in two. On a 1080px screen with
        // margin at 30px and leftmargin 0, w=(1080-90)/2=495 and h=495*16/9=880.
        float w=(screenwidth-2*leftmargin-3*margin)/2;
        float h=w*(16f/9f);

        int count = item.getChildCount();
        for (int i = 0; i < count; i++) {
            ReOtherAppItemView itemview = (ReOtherAppItemView) item.getChildAt(i);
            // This cast holds because FrameLayout gives its children FrameLayout.LayoutParams when
            // they are added.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) itemview.getLayoutParams();
            lp.width=(int)w;
            // Child i is shifted right by i item widths plus i+1 margins. With the numbers above,
            // the left item starts at x=30 and the right at 495+60=555, both 30px from the top.
            lp.setMargins((int)(i * w+margin*(i+1)+leftmargin),(int)margin,0,0);
            itemview.setLayoutParams(lp);

            ImageView imgview=(ImageView)itemview.findViewById(R.id.img_thumb);
            // This cast requires the thumbnail's parent inside ReOtherAppItemView to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams imglp=(RelativeLayout.LayoutParams)imgview.getLayoutParams();
            imglp.width=(int)w;
            imglp.height=(int)h;
            imgview.setLayoutParams(imglp);

        }


        return item;
    }

    private void bindRow(RowHolder holder, List<OtherRecommendModel> row) {

        if (row == null || holder == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the empty slot's space. A last row with a single model
        // shows only the left item.
        holder.leftItem.setVisibility(row.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.rightItem.setVisibility(row.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        if (row.size() > 1) {
            holder.rightItem.setModel(row.get(1));
            holder.leftItem.setModel(row.get(0));
        } else if (row.size() > 0) {
            holder.leftItem.setModel(row.get(0));
        }
    }

    private static class RowHolder {
        public ReOtherAppItemView leftItem;
        public ReOtherAppItemView rightItem;
    }

}
