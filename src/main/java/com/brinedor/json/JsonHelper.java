/*
 * Null-tolerant readers that pull typed values out of org.json objects. Each one returns a default
 * (empty string, empty array, null, false or zero) rather than throwing when the object is null,
 * the key is missing, or conversion fails.
 */
package com.brinedor.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	
    public static String getString(JSONObject jsonObject , String key){
		// The empty string is returned for a null object, an empty key, a missing key, or a failed
		// read.
		String tmp = "" ;
		try{
			if( jsonObject != null && !key.equals("")){
				if(jsonObject.has(key)) {
					tmp =  jsonObject.getString(key);
				}else {
					tmp = "";
				}
			}
		}
		catch (Exception e){
		}
		
		return tmp ;
	} 
	
	/**
	 * Never returns null on the shown paths, so callers can iterate the result directly; a value
	 * that is not an array also yields an empty array.
	 */
	public static JSONArray getJsonArray(JSONObject jsonObject , String key){
		try{
			if( jsonObject != null && !key.equals("") ){
				if(jsonObject.has(key)) {
					return jsonObject.getJSONArray(key);
				}else {
					return new JSONArray() ;
				}
			}
		}
		catch (Exception e){
		}
		
		return new JSONArray() ;
	}
	
	/**
	 * Unlike getJsonArray, this returns null when the key is missing or the value is not an
	 * object, so callers must check for null.
	 */
	public static JSONObject getJsonObject(JSONObject jsonObject , String key){
		JSONObject tmp =  null ;
		try{
			if( jsonObject != null && !key.equals("") ) {
				if(jsonObject.has(key)) {
					tmp = jsonObject.getJSONObject(key) ;
				}
			}
		}
		catch (Exception e){
		}
		
		return tmp ;
	} 
	
	/**
	 * Unlike the other readers, this one does not check for an empty key.
	 */
	public static boolean getBoolean (JSONObject jsonObject , String key){
		boolean tmp  = false;
		if(jsonObject != null ) {
			if(jsonObject.has(key)) {
				try {
					String value = jsonObject.getString(key);
					// Two passes: "true", "yes", "on" or "1" (any case) give true, and anything
					// else gives false. The next line forces false for the false words and
					// otherwise keeps this result, e.g. "ON" gives true and "maybe" gives false.
					tmp = (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") ||value.equalsIgnoreCase("on") || value.equalsIgnoreCase("1")) ? true : false;
					tmp = (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("off") || value.equalsIgnoreCase("0")) ? false : tmp;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return tmp ;
	}
	
	public static Long getLong(JSONObject jsonObject , String key){
		try{
			if( jsonObject != null && !key.equals("") ){
				if(jsonObject.has(key)) {
					return jsonObject.getLong(key);
				}else {
					return 0L;
				}
			}
		}
		catch (Exception e){
		}
		
		return 0L;
	}
	
	public static int getInt(JSONObject jsonObject,String key){
		int tmp = 0;
		if(jsonObject != null) {
			try {
				if(!key.equals("") && jsonObject.has(key)) {
					tmp = jsonObject.getInt(key);
				}
			} catch (Exception e) {
			}
		}
		return tmp;	
	}
	
	/**
	 * The value is read as a double and narrowed to float, so precision beyond float range is
	 * lost.
	 */
	public static float getFloat(JSONObject jsonObject ,String key){
		float tmp = 0.0f;
		if( jsonObject != null) {
			try {
				if(!key.equals("") && jsonObject.has(key)) {
					tmp = (float) jsonObject.getDouble(key);
				}
			} catch (Exception e) {
			}
		}
		return tmp;
	}

	/**
	 * Returns null when the index is out of range or the entry is not an object.
	 */
	public static JSONObject getJsonObjectAt(JSONArray jsonArray, int i) {
		JSONObject tmp = null;
		try {
			tmp = jsonArray.getJSONObject(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	}

	public static double getDouble(JSONObject jsonObject, String key) {
		double tmp = 0.0;
		if( jsonObject != null) {
			try {
				if(!key.equals("") && jsonObject.has(key)) {
					tmp = jsonObject.getDouble(key);
				}
			} catch (Exception e) {
			}
		}
		return tmp;
	}
}
