package com.brinedor.locker.wallpaper.model;

import android.view.MotionEvent;

/**
 * Reads a MotionEvent for TouchImageView: the first pointer's position and action, and any
 * pointer's position by index.
 */
public class PointerEventWrapper {

    private final MotionEvent event;

    private PointerEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public static PointerEventWrapper wrap(MotionEvent event) {
        return new PointerEventWrapper(event);
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getPointerX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public float getPointerY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
