/*
 * Shows four passcode indicator cells in a grid, fills or clears one by index, and shakes all four
 * together. initViews builds a four-column grid 30dp tall and installs an adapter that makes a
 * LockNumberIndicator for each position. Each new cell is also recorded in the indicators list, so
 * later calls can reach it by position. setInfos swaps in new theme data: it recycles the current
 * cells' bitmaps, removes the views, empties the list and installs a new adapter. The fill, clear
 * and shake methods work only through the indicators list, and fillIndicator and shakeIndicator
 * ignore any index the list does not yet hold.
 */
package com.brinedor.locker.views.lockpatterns;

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
import com.brinedor.locker.theme.views.model.ThemeIndicatorInfo;
import com.brinedor.locker.views.GridLayout;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.List;

public class LockNumberIndicatorView extends FrameLayout {

    /**
     * Theme data for the cells. The adapter applies it only when the list holds at least four
     * entries.
     */
    private List<ThemeIndicatorInfo> indicatorInfos;
    private GridLayout gridLayout;
    /**
     * Cells in grid order. LockNumberView passes its count of digits entered as the index, so
     * entry i here is the cell for the i-th digit.
     */
    private ArrayList<LockNumberIndicator> indicators = null;

    public LockNumberIndicatorView(Context context) {
        super(context);
        initViews();
    }

    public LockNumberIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LockNumberIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        indicators = new ArrayList<LockNumberIndicator>();
        gridLayout = new GridLayout(getContext());

        GridLayout.GridAdapter adapter = new IndicatorGridAdapter();
        gridLayout.setGridAdapter(adapter);
        gridLayout.columns = 4;
        gridLayout.spacing = 2;
        // 30dp converted to pixels for the grid's fixed height. The width follows the parent.
        int heightHint = TCommUtil.dip2px(getContext(), 30);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, heightHint);

        params.gravity = Gravity.NO_GRAVITY;
        addView(gridLayout, params);
    }

    //回收所有的bitmap
    public void resetIndicators() {
        // Only children that are LockNumberIndicator have their bitmaps recycled. The views stay
        // attached, so any removal has to come after this call.
        if (gridLayout != null) {
            int count = gridLayout.getChildCount();
            View view = null;
            for (int i = 0; i < count; i++) {
                view = gridLayout.getChildAt(i);
                if (view instanceof LockNumberIndicator) {
                    LockNumberIndicator numberIndicator = (LockNumberIndicator) view;
                    numberIndicator.recycleBitmaps();
                }
            }

        }
    }

    /**
     * The order matters: bitmaps are recycled before removeAllViews, because after removal
     * getChildCount is 0 and the old cells could no longer be reached. The list is stored only
     * when the grid exists.
     */
    public void setInfos(List<ThemeIndicatorInfo> list) {
        if (gridLayout != null) {
            indicatorInfos = list;
            resetIndicators();
            gridLayout.removeAllViews();
            indicators.clear();
            // The adapter is installed again only after the views and the list were cleared, so
            // cells made from it read the indicatorInfos stored above and start the list afresh.
            GridLayout.GridAdapter adapter = new IndicatorGridAdapter();
            gridLayout.setGridAdapter(adapter);
        }
    }

    class IndicatorGridAdapter implements GridLayout.GridAdapter {

        @Override
        public View getItemView(int position) {
            LockNumberIndicator numberIndicator = new LockNumberIndicator(getContext());
            // With fewer than four entries, no info is set and the cell keeps its defaults. With
            // four or more, positions 0 to 3 index safely.
            if (indicatorInfos != null && indicatorInfos.size() >= 4) {
                numberIndicator.setIndicatorInfo(indicatorInfos.get(position));
            }
            // Inserting at position keeps the list index equal to the grid position when cells are
            // requested in order 0 to 3.
            if(!indicators.contains(numberIndicator))
                indicators.add(position, numberIndicator);
            return numberIndicator;
        }

        @Override
        public int getCount() {
            // Four cells, which matches the four columns set in initViews, so they fill one row.
            return 4;
        }
    }

    @SuppressLint("NewApi")
    public void playShakeAnimations() {
        ObjectAnimator shakeAnim1 = createShakeAnimator(indicators.get(0));
        shakeAnim1.setRepeatCount(0);
        shakeAnim1.start();

        ObjectAnimator shakeAnim2 = createShakeAnimator(indicators.get(1));
        shakeAnim2.setRepeatCount(0);
        shakeAnim2.start();

        ObjectAnimator shakeAnim3 = createShakeAnimator(indicators.get(2));
        shakeAnim3.setRepeatCount(0);
        shakeAnim3.start();

        ObjectAnimator shakeAnim4 = createShakeAnimator(indicators.get(3));
        shakeAnim4.setRepeatCount(0);
        shakeAnim4.start();
    }

    /**
     * An index the list does not hold is ignored. resId is passed straight to showSelection;
     * LockNumberView passes the pressed button's position.
     */
    public void fillIndicator(int index, String name, int resId) {
        if (indicators != null && indicators.size() > index) {
            final LockNumberIndicator indicator = indicators.get(index);
            indicator.showSelection(name, resId);
        }
    }

    /**
     * This clears the cell's selection; no animation is played.
     */
    public void shakeIndicator(int index) {
        if (indicators != null && indicators.size() > index) {
            final LockNumberIndicator indicator = indicators.get(index);
            indicator.clearSelection();
        }
    }

    /**
     * Clears every cell the list currently holds.
     */
    public void shakeAllIndicators() {
        if (indicators == null) return;
        for (int i = 0; i < indicators.size(); i++) {
            shakeIndicator(i);
        }
    }


    /**
     * Builds an unstarted animator that swings TRANSLATION_X between -d and +d, where d is the
     * spacing_medium dimension. The swing starts and ends at 0, so the view comes to rest where it
     * began. At 250 ms, the first move to -d takes 25 ms, and each swing between extremes spans
     * 0.16 of the time, which is 40 ms.
     */
    @SuppressLint("NewApi")
    public static ObjectAnimator createShakeAnimator(final View view) {

        int translationBy = view.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);
        final ObjectAnimator shaker =
                ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                                Keyframe.ofFloat(0, 0),
                                Keyframe.ofFloat(0.1f, -translationBy),
                                Keyframe.ofFloat(0.26f, translationBy),
                                Keyframe.ofFloat(0.42f, -translationBy),
                                Keyframe.ofFloat(0.58f, translationBy),
                                Keyframe.ofFloat(0.74f, -translationBy),
                                Keyframe.ofFloat(0.90f, translationBy),
                                Keyframe.ofFloat(1, 0)));
        shaker.setDuration(250);

        return shaker;
    }

}
