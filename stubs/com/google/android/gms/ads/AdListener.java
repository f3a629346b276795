// Stand-in for the ad service's SDK (no ad SDK is served here): only what MainActivity calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when the user closes a shown interstitial. */
    public void onAdClosed() {
    }
}
