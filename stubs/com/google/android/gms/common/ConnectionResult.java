package com.google.android.gms.common;

/**
 * Stand-in for the outcome of a failed Google Play services connection.
 */
public class ConnectionResult {
}
