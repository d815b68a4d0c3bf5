package com.obrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

/**
 * The hint over a compose that marks where its editable texts lie: each rect is shaded and
 * outlined with a dashed line.
 */
public class TDecorateInfosLayerTextHelpView extends View {

    private List<Rect> targetRects;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TDecorateInfosLayerTextHelpView(Context context) {
        super(context);
        fillPaint.setColor(Color.argb(80, 255, 255, 255));
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    /** The rects to mark, in this view's coordinates; null marks none. */
    public void setTargetRects(List<Rect> rects) {
        targetRects = rects;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (targetRects == null) {
            return;
        }
        for (Rect rect : targetRects) {
            canvas.drawRect(rect, fillPaint);
            canvas.drawRect(rect, strokePaint);
        }
    }
}
