// Stand-in for the ad service's SDK (no ad SDK is served here): only what MainActivity calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad with no network: loadAd marks it loaded at once, and show() clears that and
 * calls onAdClosed at once, as if the user had closed the ad.
 */
public class InterstitialAd {
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
    }

    public void show() {
        mLoaded = false;
        if (mAdListener != null) {
            mAdListener.onAdClosed();
        }
    }
}
