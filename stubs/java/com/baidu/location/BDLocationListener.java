// Stand-in for Baidu's location SDK (com.baidu.location, locSDK 5): the listener a LocationClient
// hands each fix to.
package com.baidu.location;

public interface BDLocationListener {

    /**
     * Called on the main thread with the fix, or with null when the device has none.
     */
    void onReceiveLocation(BDLocation location);
}
