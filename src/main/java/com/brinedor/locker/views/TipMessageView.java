/*
 * Inflates a tip layout into itself and exposes its icon, tip text and click text through getters.
 * It sets no content of its own, so callers fill and style those views directly.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

public class TipMessageView extends FrameLayout {

    private ImageView icon;
    private TextView clickText;
    private TextView tipText;

    public TipMessageView(Context context) {
        super(context);
        initView(context);
    }

    public TipMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public TipMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children join this FrameLayout and the following
        // findViewById calls locate them.
        factory.inflate(R.layout.view_tip_message, this, true);
        icon = (ImageView) findViewById(R.id.img_eno);
        clickText = (TextView) findViewById(R.id.txt_click);
        tipText = (TextView) findViewById(R.id.txt_tip);
    }

    /**
     * Each getter returns the instance found during construction; changes made through it appear
     * in this view.
     */
    public ImageView getImgIcon() {
        return icon;
    }

    public TextView getTxtTip() {
        return tipText;
    }

    public TextView getTxtClick() {
        return clickText;
    }




}
