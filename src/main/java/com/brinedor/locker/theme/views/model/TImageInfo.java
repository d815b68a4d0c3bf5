/*
 * Adds only one image file path to the TBaseInfo layout fields.
 */
package com.brinedor.locker.theme.views.model;

/***
 *  Info for image Decorate
 *
 */
public class TImageInfo extends TBaseInfo {

    public String filePath;

	private static final long serialVersionUID = -4572559285108929764L;
}
