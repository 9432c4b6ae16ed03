// Stand-in for Google Play services (the Play services app isn't here): names a service a client uses.
package com.google.android.gms.common.api;

public final class Api {
    public Api() {
    }
}
