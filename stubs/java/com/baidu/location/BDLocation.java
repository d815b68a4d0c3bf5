// Stand-in for Baidu's location SDK (com.baidu.location, locSDK 5): one fix, with the address parts
// that Android's Geocoder found for it (null when none was asked for or found).
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;
    String city;
    String province;
    String district;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
