/*
 * A tappable category tile that inflates a title and a progress bar into itself, colours its
 * background and bolds its title by selection state, and shows its model's name in the device
 * language. Callers set a model with setButtonModel and then toggle selection and progress; both
 * constructors start the tile unselected.
 */
package com.brinedor.locker.wallpaper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.ColorUtils;
import com.brinedor.locker.wallpaper.model.CateModel;
import com.brinedor.lockeryqnn.R;

public class CateButton extends FrameLayout {
    private TextView title;
    private ProgressBar progressBar;

    /**
     * Background colours for the two selection states. Each constructor sets them before its first
     * setSelected call, because setSelected reads them.
     */
    private int normalColor;
    private int selectedColor;

    private CateModel model;

    public CateButton(Context context) {
        super(context);
        normalColor = ColorUtils.makeColor(168, 168, 168, 0.38f);
        selectedColor = ColorUtils.makeColor(246, 63, 68, 0.6f);
        // initViews must run before setSelected(false), because setSelected dereferences title.
        initViews();
        setSelected(false);
    }

    public CateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        normalColor = ColorUtils.makeColor(168, 168, 168, 0.38f);
        selectedColor = ColorUtils.makeColor(246, 63, 68, 0.6f);
        initViews();
        setSelected(false);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_categrid_item, this, true);

        title = (TextView) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void setSelected(boolean selected) {
        setBackgroundColor(selected ? selectedColor : normalColor);
        // Fake bold is drawn by the paint, so no bold typeface is needed. The requestLayout at the
        // end re-measures the title because the text can widen.
        title.getPaint().setFakeBoldText(selected);
        // The framework flag follows the argument too, so isSelected() matches the shown state.
        super.setSelected(selected);
        title.requestLayout();
    }

    public void setButtonModel(CateModel model) {
        this.model = model;
        if(this.model != null) {
            // Picks the Chinese name on a Chinese-language device and the default name otherwise.
            // An empty or missing name for the chosen language leaves the previous text, with no
            // fallback to the other name. A null model is stored but changes nothing on screen.
            if(TCommUtil.WTIsChinese()) {
                if(!TextUtils.isEmpty(this.model.cateNameCN)) {
                    title.setText(this.model.cateNameCN);
                }
            } else {
                if(!TextUtils.isEmpty(this.model.cateName)) {
                    title.setText(this.model.cateName);
                }
            }

        }
    }

    public CateModel getModel() {
        return model;
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the title's space, so the tile does not resize while
        // the spinner shows.
        title.setVisibility(View.INVISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
    }
}
