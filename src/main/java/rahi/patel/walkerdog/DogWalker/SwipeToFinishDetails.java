/*
 * Shows the summary of a finished walk from values passed in the launching Intent: text fields, a
 * dog picture loaded asynchronously with Ion, a banner ad and the route on a Google Map. onCreate
 * splits the comma-separated latitude and longitude strings into latarry and longarry. onMapReady,
 * run once the map fragment is ready, pairs them into a blue polyline and puts a marker and the
 * camera on the last point. It then enables the my-location layer and map controls when a location
 * permission is held. The Done button returns to FregmentTabsPager.
 */
package rahi.patel.walkerdog.DogWalker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.regex.Pattern;

import rahi.patel.walkerdog.DogWalker.GPS_Service.GPSTracker;

public class SwipeToFinishDetails extends FragmentActivity  implements OnMapReadyCallback {

    ImageView img_dog_icon;

    Button btn_done;

    TextView txt_walk_details, txt_date, txt_dogpase, txt_dogcalories, txt_distance, txt_duration;

    /**
     * Parallel arrays of coordinate strings filled in onCreate and read in onMapReady; entry i of
     * each forms one route point.
     */
    String[] latarry, longarry;

    /**
     * Read only in onMapReady, for the current position once a location permission is held.
     */
    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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

        //Banner ads
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The null check lets the screen work with a layout that has no adView.
        if (mAdView != null) {
            mAdView.loadAd(adRequest);
        }

        gps = new GPSTracker(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this); //getting map ready


        // getExtras returns null when the Intent has no extras, so the launcher must supply them
        // for the reads below.
        Bundle extras = getIntent().getExtras();
        String dogprofile = extras.getString("dogprofile");
        String workoutdetails = extras.getString("workoutdetails");
        String alllatitude = extras.getString("alllatitude");
        String alllangitude = extras.getString("alllangitude");
        String avrage = extras.getString("avrage");
        String distance = extras.getString("distance");
        String sdate = extras.getString("sdate");
        String duration = extras.getString("duration");
        String calories = extras.getString("calories");


        // Loads the image asynchronously; the callback ignores the exception and sets whatever
        // bitmap arrives.
        Ion.with(getApplicationContext())
                .load(dogprofile)
                .withBitmap()
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        img_dog_icon.setImageBitmap(result);
                    }
                });

        txt_walk_details.setText(workoutdetails);
        txt_date.setText(sdate);
        txt_dogpase.setText(avrage);
        txt_dogcalories.setText(calories);
        txt_distance.setText(distance);
        txt_duration.setText(duration);


        // Pattern.quote makes the comma a literal separator. For "51.5,51.6" this gives two
        // entries. An empty or null string gives an empty array instead of one empty entry, which
        // parseDouble would reject.
        latarry = TextUtils.isEmpty(alllatitude) ? new String[0] : alllatitude.split(Pattern.quote(","));
        longarry = TextUtils.isEmpty(alllangitude) ? new String[0] : alllangitude.split(Pattern.quote(","));


        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(SwipeToFinishDetails.this,FregmentTabsPager.class);
                // clear the activities above the target
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {


        // Filled from the GPS tracker further down but only used in the log line.
        double Dlatitude = 0;
        double Dlongitude = 0;

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        Log.e("OnMApReady", "mMap" + googleMap);

        int size = 0;

        LatLng lastlatlng = null;

        PolylineOptions polylineOptions = new PolylineOptions();

        ArrayList<LatLng> points = new ArrayList<>();


        // use the shorter of the two coordinate lists
        if (latarry.length < longarry.length) {
            // For 5 latitudes and 4 longitudes, size is 4, so latarry[i] and longarry[i] stay in
            // bounds.
            size = latarry.length;
        } else if (longarry.length < latarry.length) {
            size = longarry.length;
        } else {
            size = latarry.length;
        }


        for (int i = 0; i < size; i++) {

            double dlatitude = 0;
            double dlongitude = 0;

            // Each entry must parse as a number, or parseDouble throws NumberFormatException and
            // nothing is drawn.
            dlatitude = Double.parseDouble(latarry[i]);
            dlongitude = Double.parseDouble(longarry[i]);


            if (googleMap != null) {

                LatLng position = new LatLng(dlatitude, dlongitude);

                points.add(position);

                Log.e("dlatitude", "" + dlatitude + "longi" + points + "map" + googleMap);
            }

            // After the loop this holds the final route point, or null when size is 0.
            lastlatlng = points.get(points.size() - 1);
        }


        polylineOptions.addAll(points);

        // Polyline width is given in screen pixels.
        polylineOptions.width(4);
        polylineOptions.visible(true);
        polylineOptions.color(Color.BLUE);

        Log.e("dlatitude", "" + "lastlatlng" + lastlatlng);

        googleMap.addPolyline(polylineOptions); //draw the walked route through all points

        // With no points the polyline is empty, and neither marker nor camera move is added.
        if (lastlatlng != null) {
            googleMap.addMarker(new MarkerOptions()
                    .position(lastlatlng)
                    .title("Your Position")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.smarker))); //marker at the last point of the route
            // Centres a very close zoom on where the walk ended.
            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition.Builder()
                            .target(new LatLng(lastlatlng.latitude, lastlatlng.longitude))
                            .zoom(20)
                            .build()));
        }


        //CHECK for location permision

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


            // Reached with either fine or coarse permission; the GPS tracker must both be able to
            // locate and have GPS on before the position is read.
            if (gps.canGetLocation() && gps.isgpsenabled()) {

                Dlatitude = gps.getLatitude();
                Dlongitude = gps.getLongitude();


            } else {
                // The map still gets its controls below; only the coordinates stay at 0.
                Toast.makeText(this, "Please Enable Gps Connectoion", Toast.LENGTH_SHORT).show();
            }

            // setMyLocationEnabled needs a location permission, which the surrounding check
            // provides, and it runs even when GPS is off.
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
