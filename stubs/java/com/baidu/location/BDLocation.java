// Stand-in for Baidu's location SDK (com.baidu.location, locSDK 5): one fix. The stand-in finds
// no address for it, so the address parts answer null.
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
