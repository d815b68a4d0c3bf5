/*
 * Shows one wallpaper thumbnail as a clickable tile. Each constructor inflates the item layout
 * into this view and installs a click handler. setModel binds a wallpaper model and starts an
 * asynchronous image load, and clicks are passed with the bound model to an optional listener. A
 * URL tag on the thumbnail ties each load to the view's attachment: a detach cancels the pending
 * load and forces the next bind to load again.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WallpaperItemView extends RelativeLayout
{

	private ImageView	thumbView;
    private ImageView useImg;
    private WallpaperModel model;
    private	ItemListener itemListener;
    private	Context context;
    
    public	void	setItemLisener(ItemListener listener)
    {
    	itemListener = listener;
    }

	public WallpaperItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context	= context;
		initViews();
	}
	public WallpaperItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context	= context;
		initViews();
	}
	public WallpaperItemView(Context context)
	{
		super(context);
		this.context	= context;
		initViews();
	}
	
	private void initViews()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated children become children of this layout and the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.view_wallpaper_item, this, true);

		thumbView = (ImageView) findViewById(R.id.img_thumb);
        useImg = (ImageView) findViewById(R.id.img_use);

		setOnClickListener(new ItemClickHandler());
	}
	
	public void setModel(WallpaperModel model)
	{
		this.model = model;
		// A null model is stored, but the thumbnail keeps whatever image it was showing.
		if (this.model != null)
		{
			loadThumb(thumbView, this.model);
		}
	}

	private static void loadThumb(ImageView imageView, 
								  WallpaperModel model)
	{
		if (imageView == null || model == null) {
			imageView.setImageBitmap(null);
			return;
		}

		String thumb_url = model.thumb_url;

		// only reload when the view does not already show this url
		Object tag = imageView.getTag(R.id.image_loader_url);
		// Binding the same URL twice in a row finds the matching tag and skips a second load of
		// that image.
		if (tag == null ||
					(tag != null && !tag.equals(thumb_url))) {
			imageView.setTag(R.id.image_loader_url, thumb_url);
			ImageLoader.getInstance().
					displayImage(thumb_url, imageView, ImageOptions.getCachedOptions(),
							null, null);
		}
	}
			
	public	WallpaperModel getModel()
	{
		return	this.model;
	}
	
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        ImageLoader.getInstance().cancelDisplayTask(thumbView);
        // Clearing the tag makes the next setModel after reattaching start a new load, even for
        // the same URL, since the cancelled load never finished.
        thumbView.setTag(R.id.image_loader_url, null);
    }
		
	private class	ItemClickHandler implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Clicks before a listener is set are ignored. The model passed is null if setModel
			// was never called or was given null.
			if(itemListener != null)
			{
				WallpaperModel model	= getModel();
				itemListener.onItemClick(model,v);
			}
		}
	}
	
	public	interface  ItemListener
	{
		void onItemClick(WallpaperModel model, View v);
	}
}
