package com.obrora.geocoder;

public class GeocodingUtils
{
    /**
     * The long name of the result's first address component that carries all the given types;
     * "" when none does.
     */
    public static String getComponentName(GeocodingResult result, GeocodingTypes... types)
    {
        for (AddressComponent component : result.getAddressComponents()) {
            boolean hasAll = component.getTypes() != null;
            for (int i = 0; hasAll && i < types.length; i++) {
                hasAll = component.getTypes().contains(types[i]);
            }
            if (hasAll && component.getLongName() != null) {
                return component.getLongName();
            }
        }
        return "";
    }
}
