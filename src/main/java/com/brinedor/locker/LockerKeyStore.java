/*
 * Loads the native locker library when the class loads and forwards key lookups to its native
 * function.
 */
package com.brinedor.locker;

public class LockerKeyStore {
	static {
		System.loadLibrary("locker");
	}
	
	public static String getApiValue(String key){
		return getApiValueByKey(key);
	}
	
	public static native String getApiValueByKey(String key);
}
