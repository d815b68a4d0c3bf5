/*
 * A loading indicator that inflates the loadview layout into itself and keeps references to its
 * big and small images; nothing else in the class reads them.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.lockeryqnn.R;

public class LoadingView extends RelativeLayout
{
    private Context  context;
    private ImageView bigImage;
    private ImageView smallImage;
    
    public LoadingView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }
    
    

    /**
     * 加载视图
     */
    private void initView()
    {
        // Inflating with attachToRoot true puts the layout's views inside this RelativeLayout, so
        // findViewById on this view finds them.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.loadview, this,true);
        bigImage = (ImageView)findViewById(R.id.big);
        // The small image is loadview's own "small" view.
        smallImage = (ImageView)findViewById(R.id.small);
        
        
    }
}
