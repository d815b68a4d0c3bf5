/*
 * Stand-in for Baidu's native location library "locSDK5", which LocationManager loads before it
 * makes a com.baidu.location.LocationClient. The Java stand-in (stubs/java/com/baidu/location)
 * does all the work with Android's own location service, so this library only has to load.
 */
void locSDK5_stand_in(void) {}
