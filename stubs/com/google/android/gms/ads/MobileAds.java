// Stand-in for the ad service's SDK (no ad SDK is served here): only what MainActivity calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** The real SDK starts its ad service here; the stand-in has none to start. */
    public static void initialize(Context context, String applicationCode) {
    }
}
