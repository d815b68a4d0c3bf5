package com.brinedor.adbuttonlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A home-page button filled with the ad the strategy gives its slot. Until one arrives it stays
 * empty and hidden; once filled it shows the ad's icon, tells its callback, and a tap opens the
 * ad's link through the group.
 */
public class TAdButton extends FrameLayout {

    /** Told when the button of the given slot has received its ad. */
    public interface d {
        void a(int slot, l adBean);
    }

    private final ImageView iconView;
    private int slot = -1;
    private d callback;
    private l adBean;

    public TAdButton(Context context) {
        this(context, null);
    }

    public TAdButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(View.GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adBean != null) {
                    TAdButtonGroup.a(getContext()).b(adBean.a());
                }
            }
        });
    }

    public void a(int slot, d callback) {
        this.slot = slot;
        this.callback = callback;
    }

    /** Shows the given ad, or stays empty and hidden without one. */
    void a(l bean) {
        adBean = bean;
        if (bean == null) {
            setVisibility(View.GONE);
            return;
        }
        ImageLoader.getInstance().displayImage(bean.c(), iconView);
        setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.a(slot, bean);
        }
    }
}
