/*
 * Builds a number keypad inside one inner FrameLayout. applyViewInfo stores the button
 * descriptions and an optional colour palette, then layoutButtons sizes the container from the
 * screen width and places the digit buttons and a cancel button at frames scaled from a 360-unit
 * design. A digit tap is ignored while the openTimer preference is on; otherwise it animates the
 * button, may vibrate, and passes the digit and its colour to the ButtonClickListener. The cancel
 * button reports onCancelClick only when both of its image paths are set. removeButtons recycles
 * button bitmaps and detaches and nulls the container.
 */
package com.brinedor.locker.applock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.ColorPalettes;
import com.brinedor.locker.applock.ThemeResourceLoader;
import com.brinedor.locker.applock.model.AppLockNumberButtonInfo;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;

import java.util.List;

import tyrantgit.explosionfield.ExplosionField;

public class AppLockNumberButtonView extends FrameLayout
{
    /**
     * Default palette. Index i colours the button for digit i+1 and index 9 colours the zero
     * button, so a replacement from applyViewInfo must follow the same order.
     */
    private int[] buttonColors = ColorPalettes.getPalette1();

    /**
     * Button descriptions last given to applyViewInfo; while null, no layout happens.
     */
    private List<AppLockNumberButtonInfo> buttonInfos;

    private ButtonClickListener itemClickListener;

    /**
     * Read on every tap rather than at layout time, so changing it affects buttons that are
     * already placed.
     */
    private boolean tactileFeedbackEnabled = true;

    FrameLayout container;
    ExplosionField explosionField;

    public AppLockNumberButtonView(Context context)
    {
        super(context);
        init();
    }

    public AppLockNumberButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AppLockNumberButtonView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from every constructor, so the container exists before applyViewInfo lays buttons
     * into it; removeButtons later sets it to null.
     */
    @SuppressLint("NewApi")
    public void init()
    {
        container = new FrameLayout(getContext());
        explosionField = ExplosionField.a(container, getContext());
        addView(container);
    }

    /**
     * Does nothing when viewInfo or the stored buttonInfos is null. Buttons are added to the
     * current container without removing any earlier ones.
     */
    private void layoutButtons(AppLockNumberViewInfo viewInfo)
    {
        if (viewInfo == null)
        {
            return;
        }

        List<AppLockNumberButtonInfo> infos = viewInfo.numberInfos;
        if (buttonInfos == null)
        {
            return;
        }

        // Fills in each button info's frame; this must happen before the frames are read below.
        AppLockNumberViewInfo.initNumberBtnsFrames(viewInfo);

        // Container width is 240dp by default, or 290dp on screens wider than 720px unless
        // AppUtils.isWithoutMenuKey is true. At density 2 with that check true on a 1080px screen,
        // 240dp is 480px; 1080 exceeds 960, so the width becomes 1080*3/5 = 648.
        int width = TCommUtil.dip2px(getContext(), 240);

        int screenWidth = TCommUtil.screenWidth(getContext());
        if (screenWidth > 720 && !AppUtils.isWithoutMenuKey(getContext()))
        {
            width = TCommUtil.dip2px(getContext(), 290);
        }
        
        if(screenWidth > width*2){
        	width = screenWidth*3/5;
        }
        
        // Keeps a 9:10 aspect ratio; for example, a width of 648 gives a height of 720.
        int height = (int)(width / 9.f * 10.f);
        
        LayoutParams layParams = new LayoutParams(width, height);
        layParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(layParams);

        // frames are defined for a 360 wide layout
        float wScale = width / 360.f;

        // Overwritten with the themeid of each digit info in turn, so the cancel images load from
        // the last digit's theme. It stays empty when there are no infos.
        String themeName = "";

        // number button layout
        for (int i = 0; i < infos.size(); i++)
        {
            final AppLockNumberButtonInfo info = infos.get(i);
            themeName = "theme_" + String.valueOf(info.themeid);
            
            final AppLockNumberButton btn = new AppLockNumberButton(getContext());
            

            // An info without a frame gets no button at all.
            if (info.frame != null)
            {
                // Every frame value uses the same factor. With wScale 1.8 (648/360), a frame at
                // left 40 and width 100 becomes leftMargin 72 and width 180.
                int x = (int) (info.frame.left * wScale);
                int y = (int) (info.frame.top * wScale);
                int w = (int) (info.frame.width() * wScale);
                int h = (int) (info.frame.height() * wScale);

                LayoutParams ps = new LayoutParams(w, h);
                ps.leftMargin = x;
                ps.topMargin = y;
                container.addView(btn, ps);

                btn.setNumberInfo(info);
                btn.setOriginBounds(x, y, w, h);

                // Positions 0 to 8 become digits 1 to 9 and position 9 becomes 0, each taking the
                // palette colour at the same index. Any later position gets no value or colour.
                if (i >= 0 && i <= 8)
                {
                	btn.getPaint().setColor(buttonColors[i]);
                	btn.setValue(String.valueOf(i + 1));
                }
                else if (i == 9)
                {
                    btn.getPaint().setColor(buttonColors[9]);
                    btn.setValue("0");
                }

                btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        if (!PrefsHelper.getBoolean2(AppConstants.openTimer, false))
                        {
                            btn.scaleUp();
                            if (getTactileFeedbackEnabled())
                            {
                                // These flags make the vibration play even when haptics are turned
                                // off for the view or for the whole system.
                                btn.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                                        | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                            }
                            if (itemClickListener != null)
                            {
                                // The colour travels with the digit so the receiver can tint the
                                // matching indicator dot.
                                String value = btn.getValue();
                                int color = btn.getButtonColor();
                                itemClickListener.onNumberClick(value, color);
                            }

                        }

                    }
                });

            }
        }

        // cancel button layout
        if (viewInfo.cancelBtnframe != null)
        {
            // Scaled with the same wScale as the digit buttons, so it stays aligned with them.
            int x = (int) (viewInfo.cancelBtnframe.left * wScale);
            int y = (int) (viewInfo.cancelBtnframe.top * wScale);
            int w = (int) (viewInfo.cancelBtnframe.width() * wScale);
            int h = (int) (viewInfo.cancelBtnframe.height() * wScale);

            LayoutParams ps = new LayoutParams(w, h);
            ps.leftMargin = x;
            ps.topMargin = y;

            Button cancelView = new Button(getContext());
            container.addView(cancelView, ps);

            String imgf1 = viewInfo.cancelNormalfilePath;
            String imgf2 = viewInfo.cancelPressfilePath;
            // When either image path is empty, the cancel button stays transparent and has no
            // click listener.
            if (!TextUtils.isEmpty(imgf1) && !TextUtils.isEmpty(imgf2))
            {
                cancelView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (itemClickListener != null)
                        {
                            itemClickListener.onCancelClick();
                        }

                    }
                });

                Drawable d1 = ThemeResourceLoader.loadDrawable(getContext(), themeName, imgf1);
                Drawable d2 = ThemeResourceLoader.loadDrawable(getContext(), themeName, imgf2);
                // The normal image serves the plain states, and the pressed image serves the
                // pressed, focused and selected states.
                Drawable d3 = createButtonBackground(d1, d2, d2);
                cancelView.setBackgroundDrawable(d3);
            }
            else
            {
                cancelView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

    }



    /**
     * A StateListDrawable uses the first entry that matches, so order matters. Pressed or focused
     * while enabled gives activeDrawable, selected while enabled gives selectedDrawable, any other
     * enabled state gives defaultDrawable, disabled but focused gives selectedDrawable, and
     * everything else falls to the empty-set default.
     */
    public Drawable createButtonBackground(Drawable defaultDrawable, Drawable selectedDrawable, Drawable activeDrawable)
    {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, activeDrawable);
        states.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, activeDrawable);
        states.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_selected }, selectedDrawable);
        states.addState(new int[] { android.R.attr.state_enabled }, defaultDrawable);
        states.addState(new int[] { android.R.attr.state_focused }, selectedDrawable);
        states.addState(new int[] {}, defaultDrawable);
        return states;
    }

    /**
     * Recycles every number button's bitmaps before detaching the container. A second call does
     * nothing because the container is already null.
     */
    public void removeButtons()
    {
        if (container != null)
        {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++)
            {
                View child = container.getChildAt(i);
                if (child instanceof AppLockNumberButton)
                {
                    ((AppLockNumberButton) child).recycleBitmaps();
                }
            }

            this.removeView(container);
            container = null;
        }
    }

    public boolean getTactileFeedbackEnabled()
    {
        return tactileFeedbackEnabled;
    }

    public void setTactileFeedbackEnabled(boolean enabled)
    {
        tactileFeedbackEnabled = enabled;
    }

    /**
     * Adopts buttonColor only if it has at least ten entries when there are more than nine
     * buttons, or at least nine otherwise. For example, ten buttons with a nine-entry array keep
     * the current palette. A null button list stops before layout.
     */
    public void applyViewInfo(AppLockNumberViewInfo info, int[] buttonColor)
    {
        buttonInfos = info.numberInfos;

        if(buttonColor != null && buttonColor.length >= (buttonInfos != null && buttonInfos.size() > 9 ? 10 : 9)){
            buttonColors = buttonColor;
        }

        
        if (buttonInfos == null)
        {
            return;
        }

        layoutButtons(info);
    }

    public void setItemClickListener(ButtonClickListener listener)
    {
        this.itemClickListener = listener;

    }

    /**
     * Receives digit taps with the tapped button's colour, and cancel taps, from the buttons built
     * in layoutButtons.
     */
    public interface ButtonClickListener
    {
        void onNumberClick(String value, int valueColor);

        void onCancelClick();
    }

}
