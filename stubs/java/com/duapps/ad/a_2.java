// Stand-in for the DU Ad Platform SDK's error bean (com.duapps.ad.AdError), under the scrambled
// name its callers use; the stand-in's ads fail with NO_FILL.
package com.duapps.ad;

public class a_2 {
    public static final a_2 NO_FILL = new a_2();
}
