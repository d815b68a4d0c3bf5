/*
 * Feeds a list where each row shows an app's icon, its name and a checkbox for its selection
 * state. Tapping a row flips the selection of every entry with that row's package, notifies the
 * optional listener and rebinds the list. Row views are recycled through a ViewHolder. Each row's
 * current position is kept as a view tag, so the click handler, created once per view, can find
 * the app the view now shows.
 */
package com.brinedor.locker.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AppInfo> apps;
    private Listener listener;



    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given entries into a new list owned by the adapter; the AppInfo objects
     * themselves are shared, so selection changes made here also show in the caller's objects.
     */
    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.apps = new ArrayList<AppInfo>();
        if(this.apps != null) {
            this.apps.addAll(apps);
        }
    }


    @Override
    public int getCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return apps != null ? apps.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids do not stay stable when the list changes.
        return position;
    }


    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        AppInfo info = (AppInfo) getItem(position);
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = inflater.inflate(R.layout.appsdefaultlist_item, null);


            holder.icon = (ImageView) contentView.findViewById(R.id.img_appsIcon);
            holder.nameText = (TextView) contentView.findViewById(R.id.tv_appName);
            holder.container = (RelativeLayout) contentView.findViewById(R.id.rel_root);
            holder.checkBox = (CheckBox) contentView.findViewById(R.id.cb_appLock);
            // Attached only when the view is first inflated; the view may later show another
            // position, so the handler reads the position from the tag instead of capturing it.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if(tag != null) {
                        if(tag instanceof Integer) {
                            int theTag = (Integer) tag;
                            if(theTag >= 0 && theTag < apps.size() ) {
                                AppInfo info = (AppInfo) getItem(theTag);
                                if(info != null) {

                                    // Every entry with the same package name is toggled so
                                    // duplicates stay in sync; for example, two unchecked entries
                                    // for one package both become checked after one tap.
                                    for (int i = 0; i < apps.size(); i++) {
                                        if (apps.get(i).getPackageName().equals(info.getPackageName())) {
                                            apps.get(i).setSelectState(!apps.get(i).isSelectState());
                                        }
                                    }

                                    if(listener != null) {
                                        listener.onChanged();
                                    }
                                    // Rebinding refreshes every visible checkbox from the updated
                                    // states.
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // Tags are rewritten on every bind so a recycled view always points at the position it
        // currently shows.
        holder.checkBox.setTag(position);
        holder.container.setTag(position);



        bindView(holder, info);
        return contentView;
    }

    private void bindView(ViewHolder holder, AppInfo info) {

        try {
            // When the package cannot be found, the exception is printed and a default icon is
            // shown with the entry's name; the checkbox below is still bound.
            holder.nameText.setText(info.getAppName());
            Drawable icon = context.getPackageManager().getApplicationIcon(info.getPackageName());
            holder.icon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.icon.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());

        }

        holder.checkBox.setChecked(info.isSelectState());

    }

    private static class ViewHolder {
        private RelativeLayout container;

        private ImageView icon;

        private TextView nameText;

        private CheckBox checkBox;
    }

    public interface Listener {
        void onChanged();
    }
}
