/*
 * Has the same text and split fields as TFlipClockInfo, but a timeIndex int takes the place of
 * splitdotSize; layout comes from TBaseInfo.
 */
package com.brinedor.locker.theme.views.model;

/***
 *  Info for flip clock number Decorate
 *
 */
public class TFlipClockNumInfo extends TBaseInfo {

    public int gravity;
    
    public String splitFilePath;
    
    public String fontPath;
    public float textSize;
    public int textColor;
    
    
    public String formart;
    
    public int timeIndex;

	private static final long serialVersionUID = -8829200602846721335L;
}
