/*
 * Stand-in for Google Play Services (not served at any version with this API). Only the members
 * that the app calls.
 */
package com.google.android.gms.common;

import android.content.Context;

/** Play Services is always taken to be present. */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
