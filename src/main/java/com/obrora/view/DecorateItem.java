package com.obrora.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.obrora.imaging.LibraryTemplate;

/**
 * A sticker of the decoration layer: its layer's picture drawn into the layer's rect scaled to the
 * screen (LibraryTemplate.scaleFactor), turned and scaled about its centre by the layer's matrices.
 */
public class DecorateItem {

    protected DisplayLayer displayLayer;
    protected Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DecorateItem(DisplayLayer displayLayer) {
        this.displayLayer = displayLayer;
    }

    public DisplayLayer getDisplayLayer() {
        return displayLayer;
    }

    /** The item's rect on the screen, without its rotation. */
    public RectF getScreenRect() {
        return LibraryTemplate.scaleRect(displayLayer.rect);
    }

    public boolean contains(float x, float y) {
        return getScreenRect().contains(x, y);
    }

    public void draw(Canvas canvas) {
        if (displayLayer.hidden || displayLayer.rect == null) {
            return;
        }
        RectF rect = getScreenRect();
        canvas.save();
        canvas.translate(rect.left, rect.top);
        if (displayLayer.rotateMatrix != null) {
            canvas.concat(displayLayer.rotateMatrix);
        }
        if (displayLayer.scaleMatrix != null) {
            canvas.concat(displayLayer.scaleMatrix);
        }
        drawContent(canvas, new RectF(0, 0, rect.width(), rect.height()));
        canvas.restore();
    }

    protected void drawContent(Canvas canvas, RectF area) {
        if (displayLayer.bitmap != null && !displayLayer.bitmap.isRecycled()) {
            canvas.drawBitmap(displayLayer.bitmap, null, area, bitmapPaint);
        }
    }
}
