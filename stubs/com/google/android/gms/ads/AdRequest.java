/*
 * Stand-in for Google Play Services ads (not served at any version with this API; an ad service is
 * not rebuilt here). Only the members that the app calls.
 */
package com.google.android.gms.ads;

/** An ad request; it carries nothing, since no ad is fetched. */
public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
