/*
 * Shows one saved walk. onCreate fills the text fields from the walk that SessionManager holds as
 * selected, and splits that walk's comma-separated latitude and longitude strings into arrays.
 * When the map is ready, onMapReady pairs those arrays by index into a blue route line and puts a
 * marker and the camera on its last point. The two methods share only latarry, longarry and gps,
 * so the route drawn is whatever onCreate stored in the arrays. When a location permission is
 * granted, onMapReady also turns on the my-location layer and the map's zoom, compass and rotate
 * controls, and the Done button just finishes the activity.
 */
package rahi.patel.walkerdog.DogWalker.Owner_Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.regex.Pattern;

import rahi.patel.walkerdog.DogWalker.Dao.Single_WorkOut;
import rahi.patel.walkerdog.DogWalker.GPS_Service.GPSTracker;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;

public class WorkOut_Details extends FragmentActivity implements OnMapReadyCallback {
    TextView txt_walk_details, txt_date, txt_dogpase, txt_dogcalories, txt_distance, txt_duration;
    Button btn_done;
    ImageView img_dog_icon;
    /**
     * These start empty so that, when no walk is selected, onMapReady draws no line, marker or
     * camera move.
     */
    String[] latarry = {}, longarry = {};
    GPSTracker gps;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workout_details);
        img_dog_icon = (ImageView) findViewById(R.id.img_dog_icon);
        btn_done = (Button) findViewById(R.id.btn_done);
        txt_walk_details = (TextView) findViewById(R.id.txt_walk_details);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_dogpase = (TextView) findViewById(R.id.txt_dogpase);
        txt_dogcalories = (TextView) findViewById(R.id.txt_dogcalories);
        txt_distance = (TextView) findViewById(R.id.txt_distance);
        txt_duration = (TextView) findViewById(R.id.txt_duration);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        gps = new GPSTracker(WorkOut_Details.this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives through the onMapReady callback, and the route is drawn there, not here.
        mapFragment.getMapAsync(this);
        SessionManager sm = new SessionManager(this);
        Single_WorkOut single_workOut = sm.getSelectedWorkOutDetails();
        if (single_workOut != null) {
            txt_walk_details.setText(single_workOut.getWalkdetails());
            txt_date.setText(single_workOut.getDate());
            txt_dogpase.setText(single_workOut.getWalkaverage());
            txt_dogcalories.setText(single_workOut.getCalories());
            txt_distance.setText(single_workOut.getDistance());
            txt_duration.setText(single_workOut.getDuration());
            // An empty or null string gives an empty array, so no points are drawn. split drops
            // trailing empty entries, so "1.5,2.5," gives two values.
            latarry = TextUtils.isEmpty(single_workOut.getLatitude()) ? new String[0] : single_workOut.getLatitude().split(Pattern.quote(","));
            longarry = TextUtils.isEmpty(single_workOut.getLongitude()) ? new String[0] : single_workOut.getLongitude().split(Pattern.quote(","));
        }

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only closes this screen and saves nothing.
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        double Dlatitude = 0.0;
        double Dlongitude = 0.0;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        Log.e("OnMApReady", "mMap" + googleMap);
        PolylineOptions polylineOptions = new PolylineOptions();
        LatLng lastlatlng = null;
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        int arraysize;
        // Only index pairs present in both arrays are used, so the count is the shorter length.
        // For example, latitudes "1.5,2.5,3.5" and longitudes "4.0,5.0" give arraysize 2 and the
        // points (1.5, 4.0) and (2.5, 5.0), and the third latitude is ignored.
        if (latarry.length < longarry.length) {
            arraysize = (latarry.length);
        } else if (longarry.length < latarry.length) {
            arraysize = (longarry.length);
        } else {
            arraysize = (latarry.length);
        }
        for (int i = 0; i < arraysize; i++) {

            // An entry that is not a number makes parseDouble throw NumberFormatException, which
            // nothing here catches.
            double dlatitude = Double.parseDouble(latarry[i]);
            double dlongitude = Double.parseDouble(longarry[i]);
            if (googleMap != null) {
                LatLng position = new LatLng(dlatitude, dlongitude);
                points.add(position);
                Log.e("dlatitude", dlatitude + "" + "longi" + points + "map" + googleMap);
            }

            // This is overwritten on each pass, so after the loop it holds the final route point,
            // the one the marker and camera use. With zero points it stays null.
            lastlatlng = points.get(points.size() - 1);
        }

        // The route is drawn as one 4-pixel blue line through the points in their stored order.
        // With no points the polyline is added empty.
        polylineOptions.addAll(points);
        polylineOptions.width(4);
        polylineOptions.visible(true);
        polylineOptions.color(Color.BLUE);
        Log.e("dlatitude", "lastlatlng" + lastlatlng);
        googleMap.addPolyline(polylineOptions);
        // The end-of-walk marker and the camera go on the last route point, not on the device's
        // current fix, so the route shows with the GPS off too. Zoom 20 is close to the map's
        // maximum, so the view opens tight on the walk's end point.
        if (lastlatlng != null) {
            googleMap.addMarker(new MarkerOptions().position(lastlatlng).title("Your Position").icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.smarker)));
            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition.Builder()
                            .target(new LatLng(lastlatlng.latitude, lastlatlng.longitude))
                            .zoom(20)
                            .build()));
        }

        // setMyLocationEnabled needs fine or coarse location permission, so the my-location layer
        // and its controls are set up only when either is granted. Without a permission the route
        // and marker still show.
        if (ActivityCompat.checkSelfPermission(WorkOut_Details.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(WorkOut_Details.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The GPS fix read here is only logged, and the camera stays on the route's end point.
            // A toast asks for GPS when no fix can be had, while the map controls below are
            // enabled either way.
            if (gps.canGetLocation() && gps.isgpsenabled()) {
                Dlatitude = gps.getLatitude();
                Dlongitude = gps.getLongitude();
            } else {
                Toast.makeText(WorkOut_Details.this, "Please Enable Gps Connectoion", Toast.LENGTH_SHORT).show();

            }
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            Log.e("Location", Dlatitude + Dlongitude + "");

        }


    }
}
