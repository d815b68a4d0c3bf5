/*
 * Has the same text fields as TNoteInfo plus an isVertical flag, which defaults to false like any
 * unset boolean.
 */
package com.brinedor.locker.theme.views.model;

/***
 * Info for TextNote Decorate
 * 
 */
public class TTextNoteInfo extends TBaseInfo {


    public int gravity;

    public String text;

    public String fontPath;
    public float textSize;
    public int textColor;

    public boolean isVertical;

    private static final long serialVersionUID = -5540134363416442756L;
}
