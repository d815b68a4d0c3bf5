/*
 * Feeds a list where each row shows an app's icon, its name and a switch tied to the app's
 * selection state. Flipping a switch writes the new state to every entry with the same package,
 * reports the toggled app to the listener and rebinds the list. updateApps swaps in a new set of
 * entries. Rows are recycled through a ViewHolder, with the row position kept as the switch's tag.
 */
package com.brinedor.locker.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.List;

public class LockedAppsAdapter extends BaseAdapter {

    private Listener listener;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AppInfo> apps;

    public void setListener(Listener l) {
        listener = l;
    }

    /**
     * Starts from a copy of the given entries; the AppInfo objects are shared with the caller, so
     * switch changes show in them too.
     */
    public LockedAppsAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.apps = new ArrayList<>();
        if(this.apps != null) {
            this.apps.addAll(apps);
        }
    }

    /**
     * Replaces the contents in place; a null argument keeps the current entries but still triggers
     * a rebind.
     */
    public void updateApps(List<AppInfo> apps) {
        if(apps != null) {
            this.apps.clear();
            this.apps.addAll(apps);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null guard here, unlike getCount; the position must be between 0 and
        // getCount() - 1.
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();

            contentView = inflater.inflate(R.layout.appslocked_item, null);
            holder.icon = (ImageView) contentView.findViewById(R.id.img_appsIcon);
            holder.nameText = (TextView) contentView.findViewById(R.id.tv_appName);
            holder.lockSwitch = (SwitchButton) contentView.findViewById(R.id.img_appLock);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        AppInfo info = apps.get(position);

        holder.nameText.setText(info.getAppName());
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(info.getPackageName());
            holder.icon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
            e.printStackTrace();
        }

        // The listener from the view's previous position is detached before the tag and state are
        // set, so binding does not report a toggle.
        holder.lockSwitch.setOnCheckedChangeListener(null);
        holder.lockSwitch.setTag(position);
        holder.lockSwitch.setChecked(info.isSelectState());

        // A fresh listener is attached on every bind, after the state is set; it finds the row
        // through the switch's tag rather than the captured position.
        holder.lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Object obj = buttonView.getTag();
                if(obj != null) {
                    if(obj instanceof Integer) {
                        int pos = (Integer) obj;
                        if(pos >= 0 && pos < apps.size()) {
                            AppInfo info = (AppInfo) getItem(pos);
                            for(int i=0; i <apps.size(); i++) {
                                // All entries sharing the package receive the same state, keeping
                                // duplicates consistent with the toggled switch.
                                if(apps.get(i).getPackageName().equals(info.getPackageName())) {
                                    apps.get(i).setSelectState(isChecked);
                                }
                            }
                            // Called after all matching entries are updated, with the entry at the
                            // tagged position.
                            listener.onItemToggled(info);
                        }
                        LockedAppsAdapter.this.notifyDataSetChanged();
                    }
                }
            }
        });

        return contentView;
    }

    private static class ViewHolder {
        private ImageView icon;

        private TextView nameText;

        private SwitchButton lockSwitch;
    }

    public interface Listener {
        void onItemToggled(AppInfo info);
    }
}
