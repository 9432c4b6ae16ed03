/*
 * Shows a map on which the owner taps a pickup point. onCreate binds the address label and the
 * Done button, creates the GPS tracker and asks the map fragment for its map. onMapReady then
 * centres the camera on the current fix and installs the tap handler that does the real work. The
 * handler and the label share the single Dao.newpickedaddress value, so the last tap wins, and
 * Done only closes the screen.
 */
package rahi.patel.walkerdog.DogWalker.Owner_Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import rahi.patel.walkerdog.DogWalker.Dao.Dao;
import rahi.patel.walkerdog.DogWalker.Fragments.Owner.TrackWorkOutOwner;
import rahi.patel.walkerdog.DogWalker.GPS_Service.GPSTracker;
import rahi.patel.walkerdog.DogWalker.R;

/**
 * Picks the pickup address of a request: a tap on the map marks the point and puts its address in
 * Dao.newpickedaddress, which MarkerClick_SendRequest shows when it resumes.
 */
public class Pick_Location extends FragmentActivity implements OnMapReadyCallback {
    TextView txt_picked_address;
    Button btn_done;
    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_location);
        txt_picked_address = (TextView) findViewById(R.id.txt_picked_address);
        btn_done = (Button) findViewById(R.id.btn_pick_done);
        // Done saves nothing; if no tap happened, Dao.newpickedaddress keeps whatever it held
        // before.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before getMapAsync so that gps is set by the time onMapReady reads it.
        gps = new GPSTracker(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Without a fix the camera keeps the map's default position; with one it centres there at
        // zoom 15.
        if (gps.canGetLocation()) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(gps.getLatitude(), gps.getLongitude())).zoom(15).build()));
        }
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Clearing first leaves one marker on the map, the latest tap, since every tap
                // adds a new one.
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions().position(point).title("Pickup"));
                Dao.newpickedaddress = TrackWorkOutOwner.getAddress(Pick_Location.this, point.latitude, point.longitude);
                txt_picked_address.setText(Dao.newpickedaddress);
            }
        });
    }
}
