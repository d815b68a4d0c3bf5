/*
 * Maps the device's default Locale to a GeocodingLanguage by scanning the enum constants in
 * declaration order and returning the first whose name matches the locale's language, and also its
 * country when the name carries a region; EN is returned when nothing matches.
 */
package com.obrora.geocoder;

import android.util.Log;

import java.util.Locale;

public class GeocodingLanguageFactory
{
  public static GeocodingLanguage fromLocale()
  {
    Locale locale = Locale.getDefault();
    String lang = locale.getLanguage();
    String region = locale.getCountry();
    for (int i = 0; i < GeocodingLanguage.values().length; i++) {
      GeocodingLanguage o = GeocodingLanguage.values()[i];
      String sLanguage = o.toString();
      
      String sLang = "";
      String sRegion = "";
      // A name of five or more characters is split into language at indexes 0-1 and region at 3-4,
      // skipping index 2; a constant named PT_BR would give "PT" and "BR", compared without regard
      // to case.
      if(sLanguage.length() > 4)
      {
          try
          {
              String TAG = "GeocodingLanguageFactory";
              Log.v(TAG,"GeocodingLanguageFactory sLanguage: " + sLanguage);
              sLang = sLanguage.substring(0, 2);
              sRegion = sLanguage.substring(3, 5);
          }
          catch (Exception e) {
          }
      }
      else
      {
          sLang = sLanguage;
      }
      // Names of four characters or fewer match on language alone, so such a constant declared
      // before a regional one for the same language wins.
      if(sRegion.length() > 0)
      {
          if ( (sLang.equalsIgnoreCase(lang)) && (sRegion.equalsIgnoreCase(region)) ) {
              return o;
          }
      }
      else
      {
          if ( sLang.equalsIgnoreCase(lang) ) {
              return o;
          }
      }
    }
    return GeocodingLanguage.EN;
  }
}
