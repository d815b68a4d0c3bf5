/*
 * Adds a weatherType int, an image path and font settings; ThemeInfo.hasWeatherInfo looks for
 * entries of this type.
 */
package com.brinedor.locker.theme.views.model;

/**
 * Info for Weather Decorate
 * 
 */
public class TWeatherInfo extends TBaseInfo {

    public int weatherType;
    
    public String filePath;
    
    public String fontPath;
    public float textSize;
    public int textColor;

	private static final long serialVersionUID = 4181480429130587836L;
}
