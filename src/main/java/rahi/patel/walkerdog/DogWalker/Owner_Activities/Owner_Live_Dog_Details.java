/*
 * Shows a dog owner a walk that is in progress: the route on a map, walk statistics, the walker's
 * contact details and the dog's profile. onCreate reads the selected LiveDog from SessionManager,
 * splits its comma-separated latitude and longitude strings into latarry and longarry, and fills
 * the text views. onMapReady later draws those arrays as a blue polyline with a marker at the last
 * point. When the walk has a workout id, a Handler re-posts a server request on a timer, and each
 * response refreshes the statistics and redraws the route. The back button, the back key and
 * onDestroy remove pending Handler callbacks, which stops the polling.
 */
package rahi.patel.walkerdog.DogWalker.Owner_Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rahi.patel.walkerdog.DogWalker.Dao.LiveDog;
import rahi.patel.walkerdog.DogWalker.GPS_Service.GPSTracker;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

/**
 * Activity that hosts the map fragment and receives the ready map through the OnMapReadyCallback
 * it implements.
 */
public class Owner_Live_Dog_Details  extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Text views filled first from the LiveDog in the session, then overwritten by the server
     * responses.
     */
    TextView txt_livedog_all_info,txt_live_walker_name,txt_live_walker_number,txt_live_walker_email;;
    TextView txt_live_dog_distance,txt_live_dog_duration,txt_live_dog_pase,txt_live_dog_calories;
    TextView txt_live_dog_name,txt_live_dog_weight,txt_live_dog_breed;
    Button btn_live_dog_back,btn_live_make_call,btn_live_send_email;
    ImageView img_live_dog_profile;
    /**
     * Device position read from GPSTracker in onMapReady; it is logged but does not move the
     * camera.
     */
    double Dlatitude=0.0,Dlongitude=0.0;
    public GoogleMap mMap;
    /**
     * Copies of the same GPS fix, assigned together with Dlatitude and Dlongitude in onMapReady.
     */
    private double MyCurrent_lat = 0.0,MyCurrent_long = 0.0,Recent_lat=0.0,Recent_long=0.0;
    /**
     * One dialog shared by all three server requests; each request shows it and its callback
     * cancels it.
     */
    ProgressDialog uploadProgressBar;
    GPSTracker gps;
    // array of latitude and longitude
    String[]latarry,longarry;
    // live update
    Handler handler;
    /**
     * Delay in milliseconds between one poll request and the next, so 15000 gives one request
     * every 15 seconds.
     */
    private final int FIVE_SECONDS=15000;
    /**
     * dog_profile receives the image URL from the getdog response and is then loaded into
     * img_live_dog_profile.
     */
    String walker_id,dog_id,dog_name,dog_weight,dog_breed,dog_profile;
    String TAG="OWNER LIVE DOG DETAILS";
    SessionManager sm;

    /**
     * Binds the views, requests the map, starts polling when a workout id exists, shows the stored
     * walk data and fetches walker and dog details. It also attaches the button listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_live_dog_details);

        // sm and find views by ids
        sm=new SessionManager(this);
        img_live_dog_profile=(ImageView) findViewById(R.id.img_live_dog_profile);
        btn_live_dog_back=(Button) findViewById(R.id.btn_live_dog_back);
        btn_live_send_email=(Button) findViewById(R.id.btn_live_send_email);
        btn_live_make_call=(Button) findViewById(R.id.btn_live_make_call);
        txt_livedog_all_info=(TextView) findViewById(R.id.txt_livedog_all_info);
        txt_live_dog_distance=(TextView) findViewById(R.id.txt_live_dog_distance);
        txt_live_dog_duration=(TextView) findViewById(R.id.txt_live_dog_duration);
        txt_live_dog_pase=(TextView) findViewById(R.id.txt_live_dog_pase);
        txt_live_dog_calories=(TextView) findViewById(R.id.txt_live_dog_calories);
        txt_live_walker_name=(TextView) findViewById(R.id.txt_live_walker_name);
        txt_live_walker_number=(TextView) findViewById(R.id.txt_live_walker_number);
        txt_live_walker_email=(TextView) findViewById(R.id.txt_live_walker_email);
        txt_live_dog_name=(TextView) findViewById(R.id.txt_live_dog_name);
        txt_live_dog_weight=(TextView) findViewById(R.id.txt_live_dog_weight);
        txt_live_dog_breed=(TextView) findViewById(R.id.txt_live_dog_breed);
        // Created once here and reused by every request below, so an earlier callback's cancel can
        // close a dialog that a later request opened.
        uploadProgressBar=new ProgressDialog(Owner_Live_Dog_Details.this);
        // Created before the map is ready because onMapReady reads location from it.
        gps=new GPSTracker(Owner_Live_Dog_Details.this);

        // map
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then mMap stays null, and the poll callback
        // skips drawing while it is null.
        mapFragment.getMapAsync(this);

        // getting live dog from sessionmanager
        final LiveDog livedog=sm.getSelectedLiveDog();
        // A null workout id means no polling is set up, so the screen shows only the data stored
        // in the session.
        final String work_out_id= livedog.getWorkoutid();
        // live update for owner
        if(work_out_id!=null) {
            // Kept in a field so the back button, the back key and onDestroy can remove its
            // pending callbacks.
            handler = new Handler();
            // The first poll runs 1000 ms after onCreate; each later one is scheduled by the
            // Runnable itself.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Shown on every poll, so the dialog appears every 15 seconds while the screen
                    // is open.
                    uploadProgressBar.show();
                    Ion.with(Owner_Live_Dog_Details.this)
                            .load(Iconstant.BaseUrl)
                            .setBodyParameter("request", Iconstant.REQUEST_GETWORKOUTDETAILSBYWORKOUTID)
                            .setBodyParameter("workoutid", work_out_id)
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    // A non-null exception means the request or JSON parse failed;
                                    // that poll is skipped and the next one is still scheduled.
                                    if (e == null) {
                                        uploadProgressBar.cancel();
                                        Log.e("result", "res accept" + result);
                                        // The server wraps every reply in a status string; only
                                        // "success" carries a data array.
                                        String strStatus = result.get("status").getAsString();
                                        if (strStatus.equals("success")) {
                                            JsonArray jsonArray = result.getAsJsonArray("data");
                                            // Only the first element of the data array is read,
                                            // taken as the record for this workout id.
                                            JsonObject jsonObject = (JsonObject) jsonArray.get(0);
                                            Log.e("result", "res accept succ" + strStatus + "Mmap" + mMap);
                                            String walk_details = jsonObject.get("walkdetails").getAsString();
                                            String latitude = jsonObject.get("latitude").getAsString();
                                            String longitude = jsonObject.get("longitude").getAsString();
                                            String duration = jsonObject.get("duration").getAsString();
                                            String distance = jsonObject.get("distance").getAsString();
                                            String calories = jsonObject.get("calories").getAsString();
                                            String walkaverage = jsonObject.get("walkaverage").getAsString();

                                            // Pattern.quote makes split treat the comma literally;
                                            // "23.1,23.2" becomes ["23.1","23.2"].
                                            String[] newlatarry = latitude.split(Pattern.quote(","));
                                            String[] newlongarray = longitude.split(Pattern.quote(","));

                                            Log.e("result", "res accept succ" + strStatus + "Mmap" + mMap + duration);

                                            // set the text views
                                            txt_livedog_all_info.setText(walk_details);
                                            // Statistics are replaced with the latest server
                                            // values on every successful poll.
                                            txt_live_dog_duration.setText(duration);
                                            txt_live_dog_distance.setText(distance);
                                            txt_live_dog_calories.setText(calories);
                                            txt_live_dog_pase.setText(walkaverage);

                                            // polyline draw, once the map is ready
                                            if (mMap != null) {
                                            PolylineOptions polylineOptions = new PolylineOptions();
                                            LatLng lastlatlng = null;
                                            List<LatLng> points = new ArrayList<LatLng>();
                                            // Pairs points by index; latitude "1,2" with longitude
                                            // "3,4" gives points (1,3) then (2,4). The longitude
                                            // array needs at least as many entries as the latitude
                                            // array.
                                            for (int i = 0; i < newlatarry.length; i++) {
                                                double dlatitude = Double.parseDouble(newlatarry[i]);
                                                double dlongitude = Double.parseDouble(newlongarray[i]);
                                                if(mMap!=null) {
                                                    // Clears every overlay, including the route and
                                                    // marker from onMapReady or the previous poll, so
                                                    // only this poll's polyline and marker remain.
                                                    mMap.clear();
                                                    LatLng latlng = new LatLng(dlatitude, dlongitude);
                                                    points.add(latlng);
                                                    Log.e("dlatitude updated", dlatitude + "longi" + points + "map" + mMap);
                                                }
                                                // After the loop this holds the last point, the
                                                // newest position in the route.
                                                lastlatlng=points.get(points.size()-1);
                                            }

                                            // The whole route is added as one 4-pixel blue line,
                                            // matching the style used in onMapReady.
                                            polylineOptions.addAll(points);
                                            polylineOptions.width(4);
                                            polylineOptions.visible(true);
                                            polylineOptions.color(Color.BLUE);

                                            Log.e("dlatitude update", "lastlatlng" + lastlatlng);
                                            mMap.addPolyline(polylineOptions);
                                            // The marker marks the end of the route, where the
                                            // walk currently is.
                                            mMap.addMarker(new MarkerOptions().position(lastlatlng).title("Your Position").icon(BitmapDescriptorFactory.fromResource(R.drawable.smarker)));

                                            CameraPosition cameraPosition = new CameraPosition.Builder().
                                                    target(new LatLng(lastlatlng.latitude, lastlatlng.longitude)).zoom(15).build();
                                            // The camera re-centres on the newest point at zoom 15
                                            // on every successful poll.
                                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                            }

                                        } else {
                                            // For a non-success status the raw status text is
                                            // shown to the user as a toast.
                                            Toast.makeText(Owner_Live_Dog_Details.this, strStatus, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        e.printStackTrace();

                                    }
                                    // Runs for success and failure alike, so the dialog closes
                                    // even when the request errored.
                                    uploadProgressBar.cancel();
                                }
                            });
                    // Rescheduled right after the request is sent, not when it completes, so polls
                    // keep a fixed 15-second rhythm whatever the response time.
                    handler.postDelayed(this, FIVE_SECONDS);
                }
            }, 1000);

        }

        // Route stored in the session, kept in fields for onMapReady to draw when the map becomes
        // ready.
        latarry=livedog.getLatitude().split(Pattern.quote(","));
        longarry=livedog.getLongitude().split(Pattern.quote(","));
        if(livedog!=null) {
            Log.e("Lat Long Array",livedog.getLatitude());
            // The info view shows the walk details with the walk date on a second line; polling
            // later replaces it with the walk details alone.
            txt_livedog_all_info.setText(livedog.getWalkdetails() + "\n" + livedog.getDate());
            txt_live_dog_distance.setText(livedog.getDistance());
            txt_live_dog_duration.setText(livedog.getDuration());
            txt_live_dog_pase.setText(livedog.getWalkaverage());
            txt_live_dog_calories.setText(livedog.getCalories());
            txt_live_walker_name.setText(livedog.getDogwalkername());


            // attribute to marque on activity
            txt_live_walker_name.setSelected(true);
            txt_live_walker_email.setSelected(true);
            txt_live_walker_number.setSelected(true);
            txt_live_dog_name.setSelected(true);
            txt_live_dog_breed.setSelected(true);
            txt_live_dog_weight.setSelected(true);

            // walker info fetch
             walker_id = livedog.getId();
            if (walker_id != null) {
                Log.e("Live",walker_id+"id");
                uploadProgressBar.show();
                // One-off getuser request; the reply fills the walker contact views that the email
                // and call buttons read.
                Ion.with(Owner_Live_Dog_Details.this)
                        .load(Iconstant.BaseUrl)
                        .setBodyParameter("request", Iconstant.REQUEST_GETUSER)
                        .setBodyParameter("id", walker_id)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                if (e == null) {
                                    uploadProgressBar.cancel();
                                    String strStatus = result.get("status").getAsString();
                                    if (strStatus.equals("success")) {

                                        // Here data is a single object, unlike the array in the
                                        // workout reply.
                                        JsonObject jsonObjectData = result.getAsJsonObject("data");
                                        String walker_phone= jsonObjectData.get("number").getAsString();
                                        String walker_email=jsonObjectData.get("email").getAsString();

                                        Log.e("Live",walker_phone+walker_email+"multiple");
                                        txt_live_walker_email.setText(walker_email);
                                        // The call button reads this view, so it has the walker's
                                        // number only after this response arrives.
                                        txt_live_walker_number.setText(walker_phone);

                                    } else {
                                        uploadProgressBar.cancel();
                                        Log.e("Live", "getuser failed" + strStatus);

                                    }

                                } else {
                                    uploadProgressBar.cancel();
                                }
                            }
                        });

            }

            // Dog details come from a separate getdog request keyed by the dog id.
            dog_id=livedog.getDogid();
            if(dog_id!=null){
                Log.e("Live",dog_id+"dogid");
                uploadProgressBar.show();
                // One-off request; its reply supplies the dog's name, breed, weight and profile
                // image URL.
                Ion.with(Owner_Live_Dog_Details.this)
                        .load(Iconstant.BaseUrl)
                        .setBodyParameter("request", Iconstant.REQUEST_GETDOG)
                        .setBodyParameter("dogid",dog_id)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                if (e == null) {
                                    uploadProgressBar.cancel();
                                    Log.e("result", "res accept" + result);
                                    String strStatus = result.get("status").getAsString();
                                    if (strStatus.equals("success")) {
                                        Log.e("result", "res accept succ" + strStatus);
                                        JsonObject jsonObjectData = result.getAsJsonObject("data");
                                        String dog_name= jsonObjectData.get("dog_name").getAsString();
                                        String dog_weight=jsonObjectData.get("weight").getAsString();
                                        String dog_breed= jsonObjectData.get("breed").getAsString();
                                        // Stored in a field and used directly as the URL for the
                                        // image request below.
                                        dog_profile=jsonObjectData.get("filename").getAsString();

                                        // set the text views
                                        txt_live_dog_name.setText(dog_name);
                                        txt_live_dog_breed.setText(dog_breed);
                                        txt_live_dog_weight.setText(dog_weight);
                                        // A second, nested request downloads the profile image
                                        // once the URL is known.
                                        Ion.with(getApplicationContext())
                                                .load(dog_profile)
                                                .withBitmap()
                                                .asBitmap()
                                                .setCallback(new FutureCallback<Bitmap>() {
                                                    @Override
                                                    public void onCompleted(Exception e, Bitmap result) {
                                                        // The downloaded bitmap is placed into the profile
                                                        // view when the image request completes.
                                                        img_live_dog_profile.setImageBitmap(result);

                                                    }
                                                });

                                    } else {
                                        uploadProgressBar.cancel();
                                        Log.e("result", "getDog failed" + strStatus);

                                    }

                                } else {
                                    uploadProgressBar.cancel();
                                }
                            }
                        });

                // email send when button clicked
                btn_live_send_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("Email", "value" + txt_live_walker_email.getText().toString());
                        // Builds a mailto URI from whatever the email view shows at click time,
                        // which the getuser response fills.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", txt_live_walker_email.getText().toString(), null));
                        intent.putExtra(Intent.EXTRA_SUBJECT, "DogWalker");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        // A chooser lets the user pick which mail app handles the message.
                        startActivity(Intent.createChooser(intent, "Send Mail..."));
                    }
                });

            }

            // calling to walker whose dog is walking

            btn_live_make_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number comes from the view text set by the getuser response and is
                    // turned into a tel: URI.
                    String number=txt_live_walker_number.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + number));
                    // The call starts only if CALL_PHONE is already granted; otherwise the click
                    // does nothing and no permission is requested.
                    if (ActivityCompat.checkSelfPermission(Owner_Live_Dog_Details.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                }
            });

            // Polling is stopped before finishing so no queued poll runs for a closing activity.
            btn_live_dog_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing callbacks with a null token drops the pending poll Runnable;
                    // nulling the field keeps a second stop from touching it.
                    if(handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler=null;
                    }
                    finish();
                }
            });
        }

    }

    /**
     * Stops polling and finishes on the back key, then still passes every key to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key stops polling; other keys go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler=null;
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG,"Resume");
    }

    /**
     * Final cleanup so no scheduled poll outlives the activity when it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field stays non-null here, unlike in the back paths.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Draws the route stored in the session as soon as the map is ready, then sets up location and
     * UI controls when permission allows.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(googleMap.MAP_TYPE_NORMAL);
        // Stored in the field so the poll callback can redraw on this map.
        mMap=googleMap;
        Log.e("OnMApReady","mMap"+mMap);

        PolylineOptions polylineOptions=new PolylineOptions();
        LatLng lastlatlng = null;
        List<LatLng> points = new ArrayList<LatLng>();

        // Same index pairing as the poll loop, applied to the arrays filled in onCreate, and
        // without clearing the map between points.
        for (int i = 0; i < latarry.length; i++) {
            double dlatitude = Double.parseDouble(latarry[i]);
            double dlongitude = Double.parseDouble(longarry[i]);
            if (mMap != null) {
                LatLng latlng = new LatLng(
                        dlatitude, dlongitude);
                points.add(latlng);
                Log.e("dlatitude", dlatitude + "longi" + points + "map" + mMap);
            }
            // Holds the final route point after the loop and is used for the marker and the camera
            // target.
            lastlatlng=points.get(points.size()-1);
        }
        polylineOptions.addAll(points);
        polylineOptions.width(4);
        polylineOptions.visible(true);
        polylineOptions.color(Color.BLUE);

        Log.e("dlatitude","lastlatlng"+lastlatlng);
        googleMap.addPolyline(polylineOptions);
        // The marker marks the last stored position of the walk.
        googleMap.addMarker(new MarkerOptions().position(lastlatlng).title("Your Position").icon(BitmapDescriptorFactory.fromResource(R.drawable.smarker)));


    // with location permission: zoom to the walk and enable my-location and map controls
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        // The camera is moved only when GPSTracker has a fix and GPS is enabled; it targets the
        // last route point, not the device position.
        if(gps.canGetLocation() && gps.isgpsenabled()) {
            Dlatitude = gps.getLatitude();
            Dlongitude = gps.getLongitude();
            MyCurrent_lat = Dlatitude;
            MyCurrent_long = Dlongitude;
            Recent_lat = Dlatitude;
            Recent_long = Dlongitude;
            CameraPosition cameraPosition = new CameraPosition.Builder().
                    target(new LatLng(lastlatlng.latitude, lastlatlng.longitude)).zoom(15).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        }
        else{
            // Without a GPS fix the camera stays where it is and the user is asked to enable GPS.
            Toast.makeText(Owner_Live_Dog_Details.this,"Please Enable Gps Connectoion",Toast.LENGTH_LONG).show();
        }

        // Enabling the my-location layer needs a location permission, so it sits inside the
        // permission check.
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        // Logs the sum of the stored device latitude and longitude, which stays 0.0 when no fix
        // was read.
        Log.e("Location", (Dlatitude + Dlongitude) + "");
    }

    }

}
