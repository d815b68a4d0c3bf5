/*
 * Adds a locationType int, gravity, and font path, size and color to the TBaseInfo layout fields.
 */
package com.brinedor.locker.theme.views.model;

/**
 * Info for Location Decorate
 *
 */
public class TLocationInfo extends TBaseInfo {

    public int locationType;
    
    public int gravity;
    
    public String fontPath;
    public float textSize;
    public int textColor;
    
	private static final long serialVersionUID = -2576148841535210109L;
}
