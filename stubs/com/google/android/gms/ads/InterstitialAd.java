/*
 * Stand-in for Google Play Services ads (not served at any version with this API; an ad service is
 * not rebuilt here). Only the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that draws nothing: it is loaded once loadAd is called, and show() unloads it
 * and reports it closed.
 */
public class InterstitialAd {

    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        mLoaded = false;
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }
}
