package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (the ads SDK is not served here). It carries nothing, as no
 * ad is ever loaded.
 */
public class AdRequest {

    public static class Builder {
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
