/*
 * Adapter that renders live StatusBarNotification objects into the same row layout, showing the
 * most recently appended notification at the top. Title and text come from the notification's
 * extras bundle. When the privacy preference is on, the row instead shows the app label and a
 * message count derived from the notification's action buttons. The list is an internal copy that
 * updateNotifications swaps out. getView sets the shared holder field before bindTime writes the
 * time, so bindTime only works during a bind.
 */
package com.brinedor.locker.notice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.brinedor.locker.Utils.NotificationUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;

public class StatusBarNotificationAdapter extends BaseAdapter{
	private Context context=null;
	
	// StatusBarNotifications集合
    ArrayList<StatusBarNotification> notifications = new ArrayList<StatusBarNotification>();
    
    // 适配器的一项
    private ViewHolder holder=null;
    
    public interface NotificationCallback{

    }
    
    private NotificationCallback listener=null;
    
    
    /**
     * 初始化
     * 
     * @param context
     * @param newNotifications
     */
	public StatusBarNotificationAdapter(Context context,ArrayList<StatusBarNotification> newNotifications) {
		// Copies the given list; with null the adapter starts empty.
		this.context=context;
		if (newNotifications != null) {
			notifications.addAll(newNotifications);
		}
	}

	/**
     * 更新StatusBarNotifications
     * 
     * @param newNotifications
     */
    public void updateNotifications(ArrayList<StatusBarNotification> newNotifications) {
        // A null argument keeps the current list, but a redraw is still requested below.
        if (newNotifications != null) {
        	notifications.clear();
        	notifications.addAll(newNotifications);
        }
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return notifications != null ? notifications.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, boxed, not the notification.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * 显示内容
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position,View convertView,ViewGroup arg2) {
		// SuppressLint silences the API-level check for Notification.extras and
		// Notification.actions, which need API 19.
		if(convertView == null){
			// Inflated without a parent, so any layout params from the XML root are not applied to
			// the row itself.
			convertView = View.inflate(arg2.getContext(), R.layout.view_notification_item2, null);
			holder=new ViewHolder();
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
			holder=(ViewHolder) convertView.getTag();
		}
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		// Makes item_left fill its parent again on every bind, including recycled rows.
		holder.itemLeft.setLayoutParams(lp);
		try {
			// Reversed index: with 4 notifications, position 0 reads index 3, so the last appended
			// one is at the top.
			StatusBarNotification rowData = notifications.get(notifications.size()-1-position);
			//提示内容
			Bundle extras = rowData.getNotification().extras;
			// A missing title or text yields null, which TextView shows as empty text.
			CharSequence notificationTitle = extras.getCharSequence(Notification.EXTRA_TITLE);
			CharSequence notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);
            
			//隐私保护
            if(PrefsHelper.getSysConfigBoolean(context, AppConstants.privacyProtection, false)){
            	//如果有action
				Notification.Action[] actions = rowData.getNotification().actions;
				// The count is the number of action buttons, with a minimum of 1; for example, no
				// actions gives 1, and 3 actions give "3 " plus the plural string outside
				// simplified Chinese.
				int actionlength=0;
				if(actions==null||actions.length==0){
					actionlength=1;
				}else{
					actionlength=actions.length;
				}
				
				String packageName = rowData.getPackageName();
				String appLabel = AppUtils.getAppLabel(context, packageName);

				// An empty or null label falls back to the package name.
				if(appLabel != null && !appLabel.equals("")){
					holder.titleView.setText(appLabel);
				}else{
					holder.titleView.setText(packageName);
				}
				// Under simplified Chinese the singular string is always used, whatever the count.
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
            	holder.titleView.setText(notificationTitle);
            	holder.contentView.setText(notificationText);
            }
            
			//时间
			bindTime(rowData.getPostTime());
			//图标
			Drawable notificationIcon = NotificationUtils.getNotificationIcon(context,context.getPackageManager(), rowData);
			// Cleared before the new icon is set, so a null icon leaves the row empty rather than
			// showing the previous notification's icon.
			holder.appIconView.setImageDrawable(null);
			if (notificationIcon != null) {
				holder.appIconView.setImageDrawable(notificationIcon);
			}

		} catch (Exception e) {
			// Failures are only logged at verbose level; the row keeps whatever fields were bound
			// before the exception.
			Log.v("NotificationAdapter", "NotificationAdapter--" + e.getMessage());
		}

		return convertView;
	}
	
	/**
	 * 绑定时间
	 * @param postTime
	 */
	private void bindTime(long postTime) {
		String time = formatTime(postTime);
		holder.timeView.setText(time);
	}

	/**
	 * 格式化时间
	 * @param postTime
	 * @return
	 */
	private String formatTime(long postTime) {
		// Posts from today use flag value 65; anything older shows only the date.
		if (DateUtils.isToday(postTime)) {
			return DateUtils.formatDateTime(context, postTime, 65);
		}
		return DateUtils.formatDateTime(context, postTime,DateUtils.FORMAT_SHOW_DATE);
	}
	
	/**
	 * 复用ViewHolder
	 * 
	 */
	static class ViewHolder {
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
