/*
 * Adds an image path with a leftImage flag, plus font path, size and color, to the TBaseInfo
 * layout fields.
 */
package com.brinedor.locker.theme.views.model;

/***
 * Info for battery Decorate
 * 
 */
public class TBatteryInfo extends TBaseInfo {

    public String filePath;
    public boolean leftImage;
    
    public String fontPath;
    public float textSize;
    public int textColor;

	private static final long serialVersionUID = 4565717548607584988L;
}
