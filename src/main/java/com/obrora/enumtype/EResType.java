package com.obrora.enumtype;

/**
 * Where a resource's bytes are read from.
 */
public enum EResType {
	RES,
	/**
	 * Resource located in assets directory
	 */
	ASSET, 
	LOCAL,
	NETWORK,
}
