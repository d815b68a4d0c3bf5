/*
 * Header with three rows for no password, PIN and pattern. A tap on a row is passed to the
 * HeaderClickListener if one is set, and the row icons are handed out through getters so the
 * caller can mark the choice in use; this view never changes them itself.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.lockeryqnn.R;

/**
 * The head of the password screen: the three plain choices, none, number (PIN) and pattern, each a
 * row with the icon that marks the one in use.
 */
public class PasswordTypeHeaderView extends FrameLayout {

    public interface HeaderClickListener {
        void onNoneSelected();

        void onNumberSelected();

        void onPatternSelected();
    }

    private ImageView noneImageView;
    private ImageView numberImageView;
    private ImageView patternImageView;
    private HeaderClickListener headerClick;

    public PasswordTypeHeaderView(Context context) {
        super(context);
        // Inflates the header layout into this frame; the image and row ids must exist in it, or
        // setting the row listeners below throws.
        LayoutInflater.from(context).inflate(R.layout.view_password_type_header, this, true);
        noneImageView = (ImageView) findViewById(R.id.img_password_none);
        numberImageView = (ImageView) findViewById(R.id.img_password_number);
        patternImageView = (ImageView) findViewById(R.id.img_password_pattern);

        // The whole row, not just its icon, takes the click; with no listener set the tap does
        // nothing.
        findViewById(R.id.lin_password_none).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClick != null) {
                    headerClick.onNoneSelected();
                }
            }
        });
        findViewById(R.id.lin_password_number).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClick != null) {
                    headerClick.onNumberSelected();
                }
            }
        });
        findViewById(R.id.lin_password_pattern).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClick != null) {
                    headerClick.onPatternSelected();
                }
            }
        });
    }

    /**
     * Can be set at any time, because each click reads the field when it happens.
     */
    public void setHeaderClick(HeaderClickListener listener) {
        headerClick = listener;
    }

    public ImageView getNoneImageView() {
        return noneImageView;
    }

    public ImageView getNumberImageView() {
        return numberImageView;
    }

    public ImageView getPatternImageView() {
        return patternImageView;
    }
}
