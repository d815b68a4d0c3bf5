/*
 * Compound view that inflates view_bubble into itself and shows one AppInfo as an icon, a name and
 * a check mark. setModel binds the data. A click on the rel_root layout reports the bound AppInfo
 * to the listener set through setClickViewLisener. Both the listener and the model are read only
 * at click time, so they can be set in either order.
 */
package com.brinedor.locker.notification.reminder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

public class BubbleView extends FrameLayout{

	/** 上下文 */
	private Context context;
	/** 图标 */
	private ImageView appIconView;
	private ImageView checkIconView;
	private TextView titleView;

	private RelativeLayout rootLayout;
	/**每一个选项的信息*/
	private AppInfo appInfo;
    private OnAppSelectedListener clickListener;
	public BubbleView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}
	public void setClickViewLisener(OnAppSelectedListener clickListener){
		this.clickListener=clickListener;
	};
	
	public BubbleView(Context context) {
		super(context);
		this.context  = context;
		initViews();
	}
	
	public BubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context  = context;
		initViews();
	}

	private void initViews(){
		//设置布局
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the inflated children are added to this FrameLayout, so
		// findViewById on this and on v reach the same views.
		View v = inflater.inflate(R.layout.view_bubble,this,true);
		appIconView = (ImageView)findViewById(R.id.image);
		checkIconView =(ImageView)v.findViewById(R.id.img_check);
		titleView = (TextView)v.findViewById(R.id.txt_title);
		rootLayout =(RelativeLayout) v.findViewById(R.id.rel_root);
		rootLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a listener the click is ignored; the reported AppInfo is null if
				// setModel has not been called or was given null.
				if(clickListener !=null){
					clickListener.onAppSelected(appInfo);
				}
			}
		});

		
	}
	public void setModel(AppInfo model){
		appInfo = model;
		// A null model is stored but leaves the previously shown icon, name and check mark
		// unchanged.
		if(model !=null){
			try {
				// An unknown package throws NameNotFoundException before the name and check mark
				// are set, so they keep their earlier values.
				Drawable mDrawable = context.getPackageManager()
						.getApplicationIcon(model.getPackageName());
				appIconView.setImageDrawable(mDrawable);
				// A null app name throws NullPointerException, which the catch below does not
				// handle.
				titleView.setText(model.getAppName().toString());
				if(model.isSelectState()){
					checkIconView.setVisibility(View.VISIBLE);
				}else{
					checkIconView.setVisibility(View.GONE);
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

	}
    public interface OnAppSelectedListener{
		public void onAppSelected(AppInfo appInfo);
	}

}
