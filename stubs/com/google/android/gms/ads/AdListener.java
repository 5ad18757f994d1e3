/*
 * Stand-in for Google Play Services ads (not served at any version with this API; an ad service is
 * not rebuilt here). Only the members that the app calls.
 */
package com.google.android.gms.ads;

/** Ad events; every one does nothing unless overridden. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
