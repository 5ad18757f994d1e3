/*
 * Stand-in for Google Play Services (not served at any version with this API). Only the members
 * that the app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
