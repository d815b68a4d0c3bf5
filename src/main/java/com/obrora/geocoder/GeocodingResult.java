/*
 * Holds one geocoding match: formatted address, result types, address components and a GeoLocation
 * geometry. Locality and country are found among the components through
 * GeocodingUtils.getComponentName, by POLITICAL plus a more specific type. When useShortNames is
 * set, the stored localityName, countryName and shortAddress are returned instead.
 */
package com.obrora.geocoder;

import java.util.ArrayList;

public class GeocodingResult
{
    private boolean partialMatch;
    private String formattedAddress;
    private ArrayList<GeocodingTypes> resultTypes = new ArrayList<GeocodingTypes>();
    private ArrayList<AddressComponent> addressComponents = new ArrayList<AddressComponent>();
    private GeoLocation geometry;

    private String shortAddress;
    private String localityName;
    private String countryName;
    private boolean useShortNames = false; // long names is "default"

    public void setPartialMatch(boolean value)
    {
        this.partialMatch = value;
    }

    public void setResultTypes(ArrayList<GeocodingTypes> resultTypes)
    {
        this.resultTypes = resultTypes;
    }

    public String getFormattedAddress()
    {
        return (this.useShortNames) ? this.shortAddress : this.formattedAddress;
    }

    public void setFormattedAddress(String address)
    {
        this.formattedAddress = address;
    }

    public ArrayList<AddressComponent> getAddressComponents()
    {
        return this.addressComponents;
    }

    public void addAddressComponent(AddressComponent component)
    {
        this.addressComponents.add(component);
    }

    public GeoLocation getGeometry()
    {
        return geometry;
    }

    public void setGeometry(GeoLocation geometry)
    {
        this.geometry = geometry;
    }

    public String getLocality()
    {
        if (this.useShortNames) {
            return this.localityName;
        }
        String longName = GeocodingUtils.getComponentName(this, GeocodingTypes.POLITICAL, 
                               GeocodingTypes.LOCALITY);
        // When the LOCALITY lookup yields an empty name, the SUBLOCALITY lookup's result is
        // returned as it is.
        if (!longName.equals("")) {
            return longName;
        }
        return GeocodingUtils.getComponentName(this, GeocodingTypes.POLITICAL, 
                          GeocodingTypes.SUBLOCALITY);
    }

    public String getCountry()
    {
        if (this.useShortNames) {
            return this.countryName;
        }
        return GeocodingUtils.getComponentName(this, GeocodingTypes.POLITICAL, 
                          GeocodingTypes.COUNTRY);
    }

    /**
     * True when any type in typeList also appears in this result's types, and false for an empty
     * typeList. For example, [LOCALITY, COUNTRY] checked against [COUNTRY] gives true. Both loops
     * run to the end even after a match.
     */
    public boolean hasResultType(ArrayList<GeocodingTypes> typeList)
    {
        boolean hasType = false;
        for (GeocodingTypes forType : typeList) {
            for (GeocodingTypes t : this.resultTypes) {
                if (forType.equals(t)) {
                    hasType = true;
                }
            }
        }
        return hasType;
    }
}
