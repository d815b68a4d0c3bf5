/*
 * Adds font settings, gravity, a format string in formart and an isFormatUS flag to the TBaseInfo
 * layout fields.
 */
package com.brinedor.locker.theme.views.model;

/***
 *  Info for text clock Decorate
 *
 */
public class TTextClockInfo extends TBaseInfo {

    public String fontPath;
    public float textSize;
    public int textColor;
    public int gravity;
    
    public String formart;
    public boolean isFormatUS;

	private static final long serialVersionUID = -1954537266345077339L;
}
