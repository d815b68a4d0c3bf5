/*
 * Shows a full-width, 30dp-high row of four AppLockNumberIndicator dots in a GridLayout.
 * IndicatorAdapter builds the dots and records each one in the indicators list by position, so the
 * owner can address a dot by the index of the typed digit. setInfos swaps in per-dot theme info by
 * recycling old bitmaps, emptying the grid and the list, and installing a new adapter. The
 * remaining methods fill, clear or shake dots by index.
 */
package com.brinedor.locker.applock.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.locker.views.GridLayout;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.List;

public class AppLockNumberIndicatorView extends FrameLayout{

    private List<AppLockNumberIndicatorInfo> infos;

    private GridLayout gridLayout;

    /**
     * Filled by getItemView in grid order, so entry k is the dot for the k-th digit typed.
     */
    private ArrayList<AppLockNumberIndicator> indicators = null;

    public AppLockNumberIndicatorView(Context context) {
        super(context);
        initView();
    }

    public AppLockNumberIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppLockNumberIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        indicators = new ArrayList<>();
        gridLayout = new GridLayout(getContext());

        gridLayout.setGridAdapter(new IndicatorAdapter());
        gridLayout.columns = 4;
        // A four-column grid lays out the four dots from the adapter in a single row.
        gridLayout.spacing = 2;
        
        int height = TCommUtil.dip2px(getContext(), 30);
        LayoutParams layParams = new LayoutParams(LayoutParams.FILL_PARENT, height);
        layParams.gravity = Gravity.NO_GRAVITY;


        addView(gridLayout, layParams);
    }

    /**
     * Frees each dot's bitmaps but leaves the dots attached to the grid.
     */
    public void recycleIndicators(){
        if(gridLayout != null){
            int count = gridLayout.getChildCount();
            for(int i = 0; i < count; i++){
                View child = gridLayout.getChildAt(i);
                if(child instanceof AppLockNumberIndicator){
                    ((AppLockNumberIndicator)child).recycleBitmaps();
                }
            }
        }
    }

    /**
     * The list is emptied before the new adapter runs, so getItemView's add(i, …) puts the new
     * dots at indices 0 to 3 instead of in front of the old ones.
     */
    public void setInfos(List<AppLockNumberIndicatorInfo> info) {
        if(gridLayout != null){
            this.infos = info;
            recycleIndicators();
            gridLayout.removeAllViews();
            indicators.clear();

            gridLayout.setGridAdapter(new IndicatorAdapter());

        }

    }

    /**
     * Shakes the first four dots together. It needs four entries in indicators, which the
     * adapter's fixed count of four provides once the grid has built its items.
     */
    @SuppressLint("NewApi")
    public void playShakeAnimation() {

        ObjectAnimator obj = createShakeAnimator(indicators.get(0));
        obj.setRepeatCount(0);
        obj.start();

        ObjectAnimator obj2 = createShakeAnimator(indicators.get(1));
        obj2.setRepeatCount(0);
        obj2.start();
        
        ObjectAnimator obj3 = createShakeAnimator(indicators.get(2));
        obj3.setRepeatCount(0);
        obj3.start();
        
        ObjectAnimator obj4 = createShakeAnimator(indicators.get(3));
        obj4.setRepeatCount(0);
        obj4.start();
        
    }

    /**
     * An index at or beyond the list size is ignored, so a fifth digit has no visible effect.
     */
    public void setIndicatorValue(int index, String value, int color){
        if(indicators != null && indicators.size() > index){
            indicators.get(index).showValue(value, color);
        }
    }

    public void clearIndicator(int index){
        if(indicators != null && indicators.size() > index){
            indicators.get(index).clearValue();
        }
    }

    public void clearIndicators(){
        if(indicators != null){
            for(int i = 0; i < indicators.size(); i++){
                indicators.get(i).clearValue();
            }
        }
    }

    /**
     * The keyframes swing translationX between -offset and +offset six times within 250ms and end
     * at 0, so the dot comes back to its place. offset is the spacing_medium dimension in pixels.
     */
    @SuppressLint("NewApi")
    public static ObjectAnimator createShakeAnimator(View target) {
        int offset = target.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);

        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0f, 0), Keyframe.ofFloat(.1f, -offset),
                Keyframe.ofFloat(.26f, offset), Keyframe.ofFloat(.42f, -offset), Keyframe.ofFloat(.58f, offset), Keyframe.ofFloat(.74f, -offset),
                Keyframe.ofFloat(.90f, offset), Keyframe.ofFloat(1f, 0f));

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target, pvhTranslateX).setDuration(250);

        return anim;
    }

    /**
     * Always reports four dots. Per-dot info is applied only when infos holds at least four
     * entries; otherwise the dots keep their default colours.
     */
    class IndicatorAdapter implements GridLayout.GridAdapter{

        public IndicatorAdapter() {

        }

        @Override
        public int getCount() {

            return 4;
        }

        @Override
        public View getItemView(int i) {
            AppLockNumberIndicator indicator = new AppLockNumberIndicator(getContext());

            if(infos != null && infos.size() >=4) {
                indicator.setIndicatorInfo(infos.get(i));
            }

            if(!indicators.contains(indicator)){
                // Inserts at the dot's grid index; this relies on setInfos or construction having
                // emptied the list first.
                indicators.add(i, indicator);
            }

            return indicator;

        }


    }

}
