/* Stand-in for Google Play services on the device (not to be had here): called members only. */
package com.google.android.gms.common;

public class ConnectionResult {
}
