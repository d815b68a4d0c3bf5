package com.brinedor.locker.obrora;

/**
 * The place texts of a compose as the user edited them: the place name ("city,country"), the city
 * and the country; a null part was not edited.
 */
public class PlaceInfo {
    public String placeName;
    public String city;
    public String country;
}
