// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.Ad (the type listeners get).
package com.facebook.ads;

public interface Ad {
}
