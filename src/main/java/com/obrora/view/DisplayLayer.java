package com.obrora.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One sticker or text of a compose, built from a template resource (ResourceEntry): its picture,
 * its rect in design units, the rotation (and for type 19 the scale) about its scaled centre, and
 * for a text layer the text shown (null until set: the layer's tag is its default text).
 */
public class DisplayLayer {

    public Bitmap bitmap;
    public RectF rect;
    public RectF drawRect;
    public RectF bounds;
    public Matrix rotateMatrix;
    public Matrix scaleMatrix;
    public int backgroundColor;
    public float offsetX, offsetY;
    public float scale;
    public float rotation;
    public int flag;
    public String text;
    public String tag;
    public String title;
    public int type;
    public int index;
    public int level;
    public int order;
    public int width;
    public int left, top;
    public int maxLength;
    public boolean modified;
    public boolean movable;
    public boolean notDecoration;
    public boolean rotatable;
    public boolean locked;
    public boolean hidden;
    public boolean flipped;
    public boolean visible;
    public boolean selected;
    public boolean editable;
    public boolean textType;
    public boolean animated;
    public boolean enabled;

    /**
     * A text the user may change: an editable layer that is no decoration (the date and place
     * texts) or an editable text layer (type 19).
     */
    public boolean isEditableText() {
        return editable && (notDecoration || textType);
    }
}
