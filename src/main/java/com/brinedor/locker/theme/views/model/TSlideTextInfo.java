/*
 * Adds a slide image path, gravity, text and font settings; ThemeInfo.hasSlideInfo looks for
 * entries of this type.
 */
package com.brinedor.locker.theme.views.model;

/***
 * Info for TSlideTextInfo Decorate
 *
 *
 */
public class TSlideTextInfo extends TBaseInfo {

    public String slideFilePath;

    public int gravity;

    public String text;

    public String fontPath;
    public float textSize;
    public int textColor;


    private static final long serialVersionUID = -8986264706610770405L;
}
