/*
 * Carries one number style: its id, its icon, and the mask and foreground URLs applied to each
 * tile.
 */
package com.brinedor.locker.custom;

import java.io.Serializable;

public class NumberStyleModel implements Serializable{
	
	private static final long serialVersionUID = -5612969555785193906L;

	public int numberStyleId;
	
	public String icon;
	
	public String maskUrl;
	
	public String foreUrl;
	
}
