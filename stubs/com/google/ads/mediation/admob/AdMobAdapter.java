// Stand-in for the ad service's SDK (no ad SDK is served here): only what MainActivity calls.
package com.google.ads.mediation.admob;

/** Names the network that an AdRequest's extras bundle is for. */
public class AdMobAdapter {
}
