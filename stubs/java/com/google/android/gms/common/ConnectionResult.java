// Stand-in for Google Play services (the Play services app isn't here): why a client failed to connect.
package com.google.android.gms.common;

public final class ConnectionResult {
}
