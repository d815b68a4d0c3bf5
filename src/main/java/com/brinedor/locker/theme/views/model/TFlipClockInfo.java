/*
 * Adds gravity, a split image path, font settings, a format string in formart and splitdotSize to
 * the TBaseInfo layout fields.
 */
package com.brinedor.locker.theme.views.model;

/***
 *  Info for flip clock Decorate
 *
 */
public class TFlipClockInfo extends TBaseInfo {

    public int gravity;
    
    public String splitFilePath;
    
    public String fontPath;
    public float textSize;
    public int textColor;
    
    public String formart;

    public int splitdotSize;

	private static final long serialVersionUID = 941430126002180831L;
}
