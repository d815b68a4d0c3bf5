/*
 * Serializable row data: two int image ids, markImageID and enterImageID, plus a title string.
 */
package com.brinedor.locker.theme.views.model;

import java.io.Serializable;

public class TCoverMainListInfo implements Serializable {
	private static final long serialVersionUID = -8660315225695972427L;

	public int markImageID;
	
	public int enterImageID;
	
	public String title;
}
