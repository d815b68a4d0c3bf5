/*
 * Builds a three-column grid of CateButton tiles from a list of category models and reports which
 * one the user taps. setDataItems copies the models into cateItems and replaces any earlier grid
 * with a new CateGridLayout. The grid's adapter creates one tile per model, and its height is
 * computed from the screen width and the row count. A tap resets every tile through
 * clearSelection, marks the tapped tile selected with its spinner showing, and passes its model to
 * the listener given to setDeletegate.
 */
package com.brinedor.locker.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.BitmapUtils;
import com.brinedor.locker.wallpaper.model.CateModel;
import com.brinedor.locker.wallpaper.views.CateGridLayout;

import java.util.ArrayList;

public class CateHeaderView extends FrameLayout {

    /**
     * Null until setDataItems first runs; clearSelection checks for that.
     */
    public CateGridLayout gridLayout;

    public interface OnCateSelectedListener {
        void onCateSelected(CateModel cateItem);
    }

    private OnCateSelectedListener listener;
    private Bitmap backgroundBitmap = null;

    /**
     * The adapter reads this list each time it is called, not a snapshot, so getCount and getView
     * follow its current contents.
     */
    private ArrayList<CateModel> cateItems = new ArrayList<CateModel>();

    public CateHeaderView(Context context) {
        super(context);
    }

    public void setDeletegate(OnCateSelectedListener listener) {
        this.listener = listener;
    }

    public ArrayList<CateModel> getCateItems() {
        return null;
    }

    public ArrayList<CateButton> getAllCataButtons() {
        if(gridLayout != null) {

        }
        return null;
    }

    public void setBackgroudBitmapDrawable(int bitmapResID) {
        backgroundBitmap = BitmapUtils.loadBitmap(this.getContext(), bitmapResID);
    }

    public void setDataItems(ArrayList<CateModel> dataItems) {
        Context context = getContext();

        if (dataItems != null) {
            cateItems.clear();
        }

        // Copies element references into the view's own list, so later changes to the caller's
        // list do not reach the grid.
        for (int i = 0; i < dataItems.size(); i ++) {
            CateModel model = dataItems.get(i);
            cateItems.add(model);
        }

        // Removes the previous grid, so repeated calls replace it instead of stacking grids.
        removeAllViews();
        gridLayout = new CateGridLayout(context);
        gridLayout.setGridAdapter(new CateGridLayout.GridAdapter() {
            @Override
            public View getView(int i) {
                // Each position gets a freshly built tile whose model is cateItems at the same
                // index.
                CateButton btn = new CateButton(getContext());
                btn.setButtonModel(cateItems.get(i));
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CateButton) {
                            CateButton btn = (CateButton)v;
                            // Clearing every tile first leaves only the tapped tile highlighted,
                            // and hides any spinner left from an earlier tap.
                            clearSelection();
                            btn.setSelected(true);
                            btn.showProgress();
                            if (listener != null) {
                                CateModel model = btn.getModel();
                                listener.onCateSelected(model);
                            }
                        }
                    }
                });
                return btn;
            }

            @Override
            public int getCount() {
                return cateItems.size();
            }
        });

        // Example: if dip2px gives 30 and the screen is 1080 px wide, itemWith = (1080 - 30*4)/3 =
        // 320 and itemHeight = 192. For 7 items, rowCount = ceil(7/3) = 3, so the grid height is
        // 192*3 + 30*4 = 696. Four gaps per row cover both edges and the two inner gaps.
        int heightPadding = TCommUtil.dip2px(context, 10);
        int columnCount = 3;
        int itemWith = (TCommUtil.screenWidth(context) - heightPadding * (columnCount + 1)) / columnCount;
        int itemHeight = (int)(itemWith * 0.6f);
        int rowCount = (int) Math.ceil((float)cateItems.size() / columnCount);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(TCommUtil.screenWidth(this.getContext()), itemHeight * rowCount + heightPadding * (rowCount + 1));
        gridLayout.setLayoutParams(params);
        // Spacing and column count go straight into the grid's fields, so they match the figures
        // used for the height above.
        gridLayout.spacing = heightPadding;
        gridLayout.columnCount = columnCount;
        addView(gridLayout);
    }

    public void clearSelection() {
        if (gridLayout != null) {
            // Only CateButton children are reset; any other child is skipped.
            int childCount = gridLayout.getChildCount();
            for (int i = 0; i < childCount; i ++) {
                View child = gridLayout.getChildAt(i);
                if (child instanceof CateButton) {
                    CateButton cateBtn = (CateButton)child;
                    cateBtn.hideProgress();
                    cateBtn.setSelected(false);
                }
            }
        }
    }
}
