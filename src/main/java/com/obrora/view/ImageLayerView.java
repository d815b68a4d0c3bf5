package com.obrora.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.obrora.imaging.ElementItem;

/**
 * One photo slot of a compose: the photo in a MaskScrollImageViewTouch that fills the slot (pan
 * and zoom), shown through the slot's mask (the element's maskName) when the template gives one.
 * A long press goes to the long-click delegate, every touch to the moving delegate.
 */
public class ImageLayerView extends FrameLayout {

    public interface ImageLayerDelegate {
        void onImageLayerUpdated(ImageLayerView imageLayerView);
    }

    /** The slot's mask: enabled when the template names one and it could be read. */
    public static class MaskInfo {
        public boolean maskEnabled;
        public Bitmap maskBitmap;
    }

    private MaskScrollImageViewTouch imageTouchView;
    private Bitmap centerBitmap;
    private MaskInfo maskInfo = new MaskInfo();
    private ImageLayerDelegate maskDelegate;

    public ImageLayerView(Context context, ElementItem entry, ThemeInfo themeInfo, Bitmap bitmap) {
        super(context);
        imageTouchView = new MaskScrollImageViewTouch(context);
        addView(imageTouchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (entry != null && themeInfo != null && entry.maskName != null && entry.maskName.length() > 0) {
            String folder = ThemeInfo.getFolderName(themeInfo.themeId);
            if (themeInfo.fromType == 1) {
                maskInfo.maskBitmap = entry.loadBitmap(folder, folder + "/"
                        + String.format("obrora_style_%s", String.valueOf(themeInfo.magid)) + "/" + entry.maskName);
            } else {
                maskInfo.maskBitmap = entry.loadBitmap(ThemeFileUtil.getCacheDir().getPath() + "/" + folder, entry.maskName);
            }
            maskInfo.maskEnabled = maskInfo.maskBitmap != null;
        }
        centerBitmap = bitmap;
        imageTouchView.setImageBitmap(bitmap);
        imageTouchView.setMaskBitmap(maskInfo.maskBitmap);
    }

    public MaskInfo getMaskInfo() {
        return maskInfo;
    }

    public Bitmap getCenterBitmap() {
        return centerBitmap;
    }

    /** Shows another photo in this slot (two slots swapping theirs). */
    public void setCenterBitmap(Bitmap bitmap) {
        centerBitmap = bitmap;
        imageTouchView.setImageBitmap(bitmap);
    }

    /**
     * Shows the photo again, with the mask put back on when applyMask, and tells the delegate.
     */
    public void updateCenterBitmap(Bitmap bitmap, boolean applyMask) {
        setCenterBitmap(bitmap);
        if (applyMask) {
            imageTouchView.setMaskBitmap(maskInfo.maskEnabled ? maskInfo.maskBitmap : null);
        }
        if (maskDelegate != null) {
            maskDelegate.onImageLayerUpdated(this);
        }
    }

    public void setLongClickDelegate(View.OnLongClickListener listener) {
        imageTouchView.setOnLongClickListener(listener);
    }

    public void setImageMovingDelegate(ImagesMovingView.MovingDelegate delegate) {
        imageTouchView.setImageMovingDelegate(delegate);
    }

    public void setMaskDelegate(ImageLayerDelegate delegate) {
        maskDelegate = delegate;
    }

    public void setImageTouchViewScrollEnabled(boolean enabled) {
        imageTouchView.setScrollEnabled(enabled);
    }

    /** Draws the slot as shown (photo where it was panned and zoomed to, masked) at 0,0. */
    public void drawContent(Canvas canvas) {
        imageTouchView.draw(canvas);
    }
}
