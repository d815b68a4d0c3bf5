/*
 * Holds the settings for a geocoding request with defaults: English, lookup by address, sensor on,
 * 5000 for both timeouts and caching on. Only the language has a setter; result types accumulate
 * through addResultType.
 */
package com.obrora.geocoder;

import java.util.ArrayList;

public class GeocodingOptions
{
  private GeocodingLanguage language = GeocodingLanguage.EN; 
  private GeocodingType type = GeocodingType.BY_ADDRESS;
  private boolean sensor = true;
  private int connectTimeout = 5000;
  private int readTimeout = 5000;
  private boolean cacheEnabled = true;
  private ArrayList<GeocodingTypes> resultTypeList = new ArrayList<GeocodingTypes>();

  public GeocodingLanguage getLanguage()
  {
    return this.language;
  }

  public void setLanguage(GeocodingLanguage language)
  {
    this.language = language;
  }

  public GeocodingType getType()
  {
    return this.type;
  }	 

  public boolean isSensor()
  {
    return this.sensor;
  }

  public int getConnectTimeout()
  {
    return this.connectTimeout;
  }

  public int getReadTimeout()
  {
    return this.readTimeout;
  }

  /**
   * Returns the live list, so callers adding to it change these options.
   */
  public ArrayList<GeocodingTypes> getResultTypes()
  {
    return this.resultTypeList;
  }

  public void addResultType(GeocodingTypes type)
  {
    this.resultTypeList.add(type);
  }
}
