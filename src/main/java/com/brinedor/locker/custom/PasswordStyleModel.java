/*
 * Serializable pair of an icon image URI string and an integer style id.
 */
package com.brinedor.locker.custom;

import java.io.Serializable;

public class PasswordStyleModel implements Serializable{

	private static final long serialVersionUID = -7736436585201693867L;
	
	public String  icon;
	public int		styleId;

}
