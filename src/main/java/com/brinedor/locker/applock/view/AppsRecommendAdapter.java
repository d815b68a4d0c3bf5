/*
 * Binds the recommendation entries to list rows, each showing a logo chosen by logo type, a title,
 * a description and a button. Rows reuse recycled views through a ViewHolder kept in the view's
 * tag. Each bind writes the row position into the button's tag. A button click reads that position
 * back, looks up the entry and passes it to the OnAppClickListener that AppsRecommdView sets.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.locker.applock.model.AppsRecommendInfo;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;

public class AppsRecommendAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Set after construction by setOnAppClickListener; while it is null, button clicks do nothing.
     */
    private OnAppClickListener clickListener;

    private ArrayList<AppsRecommendInfo> items;

    public void setOnAppClickListener(OnAppClickListener listener) {
        clickListener = listener;
    }

    /**
     * Copies the references from objects into a new list, so later changes to the caller's list do
     * not change the rows. objects must not be null, because addAll throws on null.
     */
    public AppsRecommendAdapter(Context context, ArrayList<AppsRecommendInfo> objects) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<AppsRecommendInfo>();
        if (items != null) {
            items.addAll(objects);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are positions, so an id names a different entry if the list ever changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled convertView already carries its ViewHolder in its tag. Only a new row
        // inflates the layout and looks up its children.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.apps_recommed_item, null);

            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rel_root);
            holder.logoView = (ImageView) convertView.findViewById(R.id.img_logo);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.txt_content);
            holder.downView = (TextView) convertView.findViewById(R.id.txt_down);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppsRecommendInfo info = items.get(position);
        // An exception while setting the logo or texts is printed, and the row is still returned
        // with its button wired.
        try {
            // Logo types 0 to 9 match those assigned in AppsRecommdView. A type outside that range
            // leaves the logo's background as it was.
            if (info.getAppLogoType() == 0) {
                holder.logoView.setBackgroundResource(R.drawable.batterydoctor);
            } else if (info.getAppLogoType() == 3) {
                holder.logoView.setBackgroundResource(R.drawable.beautycam);
            } else if (info.getAppLogoType() == 5) {
                holder.logoView.setBackgroundResource(R.drawable.fotorus);
            } else if (info.getAppLogoType() == 6) {
                holder.logoView.setBackgroundResource(R.drawable.instabeauty);
            } else if (info.getAppLogoType() == 4) {
                holder.logoView.setBackgroundResource(R.drawable.photocollage);
            } else if (info.getAppLogoType() == 7) {
                holder.logoView.setBackgroundResource(R.drawable.pipcamera);
            } else if (info.getAppLogoType() == 1) {
                holder.logoView.setBackgroundResource(R.drawable.piplauncher);
            } else if (info.getAppLogoType() == 2) {
                holder.logoView.setBackgroundResource(R.drawable.youmakeup);
            } else if (info.getAppLogoType() == 8) {
                holder.logoView.setBackgroundResource(R.drawable.kuvivideo);
            } else if (info.getAppLogoType() == 9) {
                holder.logoView.setBackgroundResource(R.drawable.security);
            }

            holder.titleView.setText(info.getAppsName());
            holder.contentView.setText(info.getAppsContent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new listener replaces the old one on every bind. It reads the position from the tag at
        // click time instead of capturing position, so a recycled row reports the position it
        // currently shows.
        holder.downView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row position is stored as the button's tag
                Object obj = v.getTag();
                // Clicks are ignored unless the tag is an Integer from 0 to size minus one; with
                // three entries, for example, a tag of 3 does nothing.
                if (obj != null && obj instanceof Integer) {
                    int pos = (int) obj;
                    if (pos >= 0 && pos < items.size()) {
                        AppsRecommendInfo info = (AppsRecommendInfo) getItem(pos);
                        if (clickListener != null) {
                            clickListener.onAppClick(info);
                        }
                    }
                }
            }
        });

        // The tag is written on every bind, so it always holds the position this row was last
        // bound to.
        holder.downView.setTag(position);

        return convertView;
    }

    private static class ViewHolder {
        private RelativeLayout rowLayout;
        private ImageView logoView;
        private TextView titleView;
        private TextView contentView;
        private TextView downView;
    }

    public interface OnAppClickListener {
        void onAppClick(AppsRecommendInfo appInfo);
    }
}
