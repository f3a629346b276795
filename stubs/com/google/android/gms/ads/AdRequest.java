// Stand-in for the ad service's SDK (no ad SDK is served here): only what MainActivity calls.
package com.google.android.gms.ads;

import android.os.Bundle;

/** An ad request; the stand-in sends it nowhere, so its builder keeps nothing. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
