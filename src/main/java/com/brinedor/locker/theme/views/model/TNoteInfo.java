/*
 * Adds font path, size, color, gravity and a text string to the TBaseInfo layout fields.
 */
package com.brinedor.locker.theme.views.model;

/***
 * Info for note Decorate
 * 
 */
public class TNoteInfo extends TBaseInfo {

    public String fontPath;
    public float textSize;
    public int textColor;

    public int gravity;

    public String text;

	private static final long serialVersionUID = -5540134363416442756L;
}
