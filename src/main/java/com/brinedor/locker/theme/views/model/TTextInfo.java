/*
 * Adds font path, size, color, gravity and a text string to the TBaseInfo layout fields.
 */
package com.brinedor.locker.theme.views.model;

/***
 *  Info for text Decorate
 *
 */
public class TTextInfo extends TBaseInfo {

    public String fontPath;
    public float textSize;
    public int textColor;

    public int gravity;
    
    public String text;

	private static final long serialVersionUID = 2960346165435265718L;
}
