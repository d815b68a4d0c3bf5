package com.obrora.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A text of the decoration layer (date, place or free text): the layer's picture, if any, with
 * the text written over it in white, as high as the rect allows and narrowed to fit its width.
 * Until a text is set it shows the layer's tag, the template's default text.
 */
public class TextDecorateItem extends DecorateItem {

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDecorateItem(DisplayLayer displayLayer) {
        super(displayLayer);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(2, 1, 1, Color.argb(128, 0, 0, 0));
    }

    public String getText() {
        return displayLayer.text != null ? displayLayer.text : displayLayer.tag;
    }

    public void setText(String text) {
        displayLayer.text = text;
    }

    @Override
    protected void drawContent(Canvas canvas, RectF area) {
        super.drawContent(canvas, area);
        String text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        textPaint.setTextSize(area.height() * 0.8f);
        float width = textPaint.measureText(text);
        if (width > area.width()) {
            textPaint.setTextSize(textPaint.getTextSize() * area.width() / width);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = area.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, area.left, baseline, textPaint);
    }
}
