/*
 * Builds a native ad card whose proportions follow the screen width. The constructor stores the
 * context, inflates the native_ad_view layout into this frame, and looks up its containers and
 * child views into protected fields for subclasses. It then sizes the containers, which relies on
 * those lookups having run first. An exception while resizing is logged and stops the resizing at
 * that step.
 */
package com.brinedor.adbuttonlib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.brinedor.lockeryqnn.R;

public class NativeBaseView  extends  FrameLayout{
	
	
	public NativeBaseView(Context paramContext) {
		super(paramContext);
		// Stored before resizeViews, which reads display metrics through this field.
		this.context = paramContext;
		
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this frame and
		// findViewInit can find them.
		inflater.inflate(R.layout.native_ad_view, this, true);

        findViewInit();

        resizeViews();

	}



	void findViewInit()
    {

        nativeRoot = (FrameLayout)findViewById(R.id.nativeFrameLayout);
        imageContainer = (FrameLayout)findViewById(R.id.imageFrame);
        actionContainer = (FrameLayout)findViewById(R.id.action_frame);
        iconContainer = (FrameLayout)findViewById(R.id.icon_frame);
        clickContainer = (FrameLayout)findViewById(R.id.click_frame);
        textContainer = (FrameLayout)findViewById(R.id.text_frame);
        adContainer = (FrameLayout)findViewById(R.id.nativeAdContainer);
        iconView = (ImageView)findViewById(R.id.nativeAdIcon);
        titleView = (TextView)findViewById(R.id.nativeAdTitle);
        bodyView = (TextView)findViewById(R.id.nativeAdBody);
        imageView = (ImageView)findViewById(R.id.nativeAdImage);
        socialContextView = (TextView)findViewById(R.id.nativeAdSocialContext);
        callToActionButton = (Button)findViewById(R.id.nativeAdCallToAction);

    }

    protected Context context;

    protected FrameLayout nativeRoot;
    protected FrameLayout imageContainer;
    protected FrameLayout actionContainer;
    protected FrameLayout iconContainer;
    protected FrameLayout clickContainer;

    protected FrameLayout textContainer;

    protected FrameLayout adContainer;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView bodyView;
    protected ImageView imageView;
    protected TextView socialContextView;
    protected Button callToActionButton;

    protected void resizeViews()
    {

        try {
            float width = context.getResources().getDisplayMetrics().widthPixels;


            // Keeps seven eighths of the screen width, e.g. 1080 px becomes 945.
            width -= width/8.0f;

            // Height is 207/300 of the width: 945 gives 652 after truncation; the image strip (157
            // units) and the action strip (50 units) below add up to those 207.
            float height = width * 207.0f / 300.0f;

            // The cast expects the parent of each view to be a FrameLayout; any other parent
            // throws ClassCastException, which the catch below logs.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nativeRoot.getLayoutParams();
            params.width = (int)width;
            params.height = (int)height;
            nativeRoot.setLayoutParams(params);


            FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams)imageContainer.getLayoutParams();
            imgParams.width = (int)width;
            // 945 * 157 / 300 gives 494.
            imgParams.height = (int)(width*157/300.0f);
            imageContainer.setLayoutParams(imgParams);


            FrameLayout.LayoutParams actionParams = (FrameLayout.LayoutParams)actionContainer.getLayoutParams();
            actionParams.width = (int)width;
            // 945 * 50 / 300 gives 157.
            actionParams.height = (int)(width*50/300.0f);
            actionContainer.setLayoutParams(actionParams);

            FrameLayout.LayoutParams iconImageParams = (FrameLayout.LayoutParams)titleView.getLayoutParams();
            iconImageParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

            // Only gravity changed in the existing params, so a layout pass is requested instead
            // of setting new params.
            titleView.requestLayout();


            FrameLayout.LayoutParams clickParams = (FrameLayout.LayoutParams)clickContainer.getLayoutParams();
            clickParams.height = (int)(width*40/300.0f);
            // The cast happens before doubling, so the width is always even: 945 gives 126 high
            // and 252 wide.
            clickParams.width = (int) (width * 40 / 300.0f) * 2;
            clickContainer.setLayoutParams(clickParams);

            FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams)textContainer.getLayoutParams();
            textParams.height = (int)(width*40/300.0f);
            // Half the card width: 945 gives 472 wide and 126 high.
            textParams.width = (int)(width*150/300.0f);
            textParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            textContainer.setLayoutParams(textParams);



            // New params are created rather than edited, sizing this view to the card and centring
            // it within a FrameLayout parent.
            setLayoutParams(new FrameLayout.LayoutParams((int)width, (int)height, Gravity.CENTER));
        }catch (Exception exception)
        {
            Crashlytics.logException(exception);
        }

    }
}
