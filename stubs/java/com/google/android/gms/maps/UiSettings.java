// Stand-in for Google Play services maps (no map renderer runs here): the map's control switches.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControls, myLocationButton, compass, rotateGestures, zoomGestures;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }
}
