/*
 * List adapter that renders stored NotificationMode rows into the view_notification_item2 layout,
 * showing the last list entry at the top. The adapter keeps its own copy of the list, which
 * updateNotifications replaces wholesale, and getView maps each position to the reversed index.
 * Each row shows either the stored title and text or, when the privacy preference is on, the app
 * label and a count of new messages. getView puts the current row's holder in a shared field
 * before bindTime writes the time, so bindTime is only valid inside a getView call.
 */
package com.brinedor.locker.notice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;

public class NotificationModeAdapter extends BaseAdapter{
	/**
	 * Used for inflating rows, reading preferences, resolving package icons and formatting dates.
	 */
	private Context context=null;
	
	// 通知集合
    ArrayList<NotificationMode> notifications = new ArrayList<NotificationMode>();
    
    // 适配器的一项
    private ModeViewHolder holder=null;
    
	/**
	 * Copies the given list; a null list leaves the adapter empty.
	 */
	public NotificationModeAdapter(Context context,ArrayList<NotificationMode> newNotifications) {
		this.context=context;
		if (newNotifications != null) {
			notifications.addAll(newNotifications);
		}
	}
	
	  /**
     * 更新通知列表
     * 
     * @param newNotifications
     */
    public void updateNotifications(ArrayList<NotificationMode> newNotifications) {
        // A null argument is ignored and no redraw is requested, so the old rows stay on screen.
        if (newNotifications != null) {
        	notifications.clear();
        	notifications.addAll(newNotifications);
        	notifyDataSetChanged();
        }
    }

	@Override
	public int getCount() {
		return notifications != null ? notifications.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// No model object is exposed here; rows are read only inside getView through the reversed
		// index.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.w("LockerMessageView", "getView");
		// Only a fresh row inflates and looks up its child views; a recycled row reuses the holder
		// stored in its tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.view_notification_item2, parent, false);
			holder=new ModeViewHolder();
			//整体根布局
			holder.itemLeft = (RelativeLayout) convertView.findViewById(R.id.item_left);
			// 标题
			holder.titleView = (TextView)convertView.findViewById(R.id.title);
			//内容
			holder.contentView = (TextView)convertView.findViewById(R.id.content);
			//时间
			holder.timeView =(TextView) convertView.findViewById(R.id.time);
			//图标
			holder.appIconView =(ImageView) convertView.findViewById(R.id.applicationImage);
			
			convertView.setTag(holder);
			
		}else{
			holder=(ModeViewHolder) convertView.getTag();
		}
		// Forces item_left to fill its parent on every bind, using FrameLayout params to match its
		// container.
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		holder.itemLeft.setLayoutParams(lp);
		try {
			// Reversed index: with 3 entries, position 0 reads index 2 and position 2 reads index
			// 0, so the last added entry is shown first.
			NotificationMode rowData = notifications.get(notifications.size()-1-position);
			
			//隐私保护
            if(PrefsHelper.getSysConfigBoolean(context, AppConstants.privacyProtection, false)){
            	//如果有action
				int actionlength=rowData.actions + 1;
				
				String packageName = rowData.packageName;
				String appLabel = AppUtils.getAppLabel(context, packageName);

				if(appLabel != null && !appLabel.equals("")){
					holder.titleView.setText(appLabel);
				}else{
					holder.titleView.setText(packageName);
				}
				// Under simplified Chinese the singular string is always used; otherwise the
				// plural string is used only when the count exceeds 1.
				if(TCommUtil.WTIsSimpleChinese()){
					holder.contentView.setText(actionlength + " " +LockerApplication.getAppContext().getResources().getString(R.string.has_new_message));
				}else{
					if (actionlength > 1) {
						holder.contentView.setText(actionlength + " " + LockerApplication.getAppContext().getResources().getString(R.string.has_new_messages));
					} else {
						holder.contentView.setText(actionlength + " " +LockerApplication.getAppContext().getResources().getString(R.string.has_new_message));
					}
				}
            }else{
            	// Null title or content is shown as an empty string, so a recycled row does not
            	// keep text from its previous item.
            	String title = rowData.title == null ? "" : rowData.title;
            	String content = rowData.content == null ? "" : rowData.content;
            	holder.titleView.setText(title);
            	holder.contentView.setText(content);
            }
            
			//时间
			bindTime(rowData.eventTime);
			//图标
			holder.appIconView.setImageDrawable(null);
			// The icon was cleared just above, so a row without a package name, or with a failed
			// lookup, shows no icon instead of a stale one.
			if (rowData.packageName != null) {
				PackageManager packageManager = context.getPackageManager();
				// Throws NameNotFoundException for an uninstalled package; the catch below leaves
				// the icon cleared.
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(rowData.packageName, 0);
				Drawable notificationIcon = applicationInfo.loadIcon(context.getPackageManager());
				if (notificationIcon != null) {
					holder.appIconView.setImageDrawable(notificationIcon);
				}
			}
		} catch (Exception e) {
			// Any failure, such as an unknown package, is only printed; the row is returned with
			// whatever was bound before the error.
			e.printStackTrace();
		}

		return convertView;
	}
	
	/**
	 * 绑定时间
	 * @param postTime
	 */
	private void bindTime(long postTime) {
		// Writes through the holder field, which getView set for the row now being bound.
		String time = formatTime(postTime);
		holder.timeView.setText(time);
	}

	/**
	 * 格式化时间
	 * @param postTime
	 * @return
	 */
	private String formatTime(long postTime) {
		// Posts from today use flag value 65; older posts show only the date.
		if (DateUtils.isToday(postTime)) {
			return DateUtils.formatDateTime(context, postTime, 65);
		}
		return DateUtils.formatDateTime(context, postTime,DateUtils.FORMAT_SHOW_DATE);
	}
	
	/**
	 * 复用ViewHolder
	 * 
	 */
	static class ModeViewHolder {
		/** 根布局 **/
		RelativeLayout itemLeft;
		/** 项标题 */
		TextView titleView;
		/** 项内容 */
		TextView contentView;
		/** 时间 */
		TextView timeView;
		/** 图标*/
		ImageView appIconView;
	}
}
