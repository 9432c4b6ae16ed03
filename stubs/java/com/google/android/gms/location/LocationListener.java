// Stand-in for Google Play services' fused location (the Play services app isn't here).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
