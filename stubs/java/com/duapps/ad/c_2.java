// Stand-in for the DU Ad Platform SDK's native-ad listener (DuAdListener), under the scrambled
// names its callers use: a(e) an ad loaded, a(e, a_2) the load failed, b(e) the third callback,
// whose meaning the callers disagree on; the stand-in never calls it.
package com.duapps.ad;

public interface c_2 {
    void a(e ad);

    void a(e ad, a_2 error);

    void b(e ad);
}
