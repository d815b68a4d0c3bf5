/*
 * Serializable base for the decorate entries in this package: margins, size, relative-alignment
 * ids, centering flags, an id, an anchor and a background color. All are public ints or booleans
 * that default to 0 or false. Subclasses add only their own fields, and ThemeInfo keeps them
 * together in one List<TBaseInfo>.
 */
package com.brinedor.locker.theme.views.model;

import java.io.Serializable;

/**
 * Super class for theme info to parse
 *
 */
public class TBaseInfo implements Serializable {
	private static final long serialVersionUID = 4869046288943919666L;
	public int leftmargin;
    public int topmargin;
    public int rightmargin;
    public int bottommargin;
    public int width;
    public int height;
    
    public int alignaboveid;
    public int alignabelowid;
    public int alignleftid;
    public int alignrightid;
    
    public int aboveid;
    public int belowid;
    public int rightOfid;
    public int leftOfid;
    
    public boolean iscenterH;
    public boolean iscenterV;
    
    public int controlid;
    public int anchor;
    
    public int bgColor;

}
