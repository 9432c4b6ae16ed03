/*
 * Shows a dog walk that is already in progress, rebuilt from the workout JsonObject that
 * SessionManager keeps, with a swipe to finish it. onCreate fills the stats text views from that
 * object, splits its comma-separated latitude and longitude strings into two arrays, wires the
 * finish swipe and asks the server for the dog's details and photo. onMapReady reads those two
 * arrays later to draw the route and a marker at its last point, so they must be assigned before
 * that callback arrives. A right swipe posts the finish request with workoutid and notificationid;
 * on success the activity closes and MainActivity's handler, if set, gets message 1.
 */
package rahi.patel.walkerdog.DogWalker;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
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
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.regex.Pattern;

import rahi.patel.walkerdog.DogWalker.GPS_Service.GPSTracker;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

public class AlreadyRunningWorkout extends FragmentActivity implements OnMapReadyCallback {

    TextView txt_distance, txt_duration;
    ImageView img_dogprofile;
    Button btn_startworkout, btn_resumeworkout, btn_pauseworkout, btn_swipetofinish;
    GPSTracker gps;
    /**
     * Filled in onMapReady from GPSTracker only when a location permission is granted and the
     * tracker reports a usable fix; otherwise both stay 0.0.
     */
    double Dlatitude = 0.0;
    double Dlongitude = 0.0;
    public GoogleMap mMap;
    /**
     * Both come from the saved workout and are sent in the finish request; workoutid stays null
     * when no workout is saved, which turns the right swipe into a no-op.
     */
    String workoutid, notificationid;
    ProgressDialog uploadProgressBar;
    /**
     * Parallel arrays of coordinate strings: index h of each forms one route point in onMapReady,
     * and both are empty when the stored string is null or empty.
     */
    String[] newlatarry, newlongarray;
    String[] latarry, longarry;
    TextView dog_name, dog_breed, dog_weight, dog_pase, dog_calories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.arrive_now);
        img_dogprofile = (ImageView) findViewById(R.id.img_dogprofile);
        dog_name = (TextView) findViewById(R.id.txt_dogname);
        dog_breed = (TextView) findViewById(R.id.txt_dogbreed);
        dog_weight = (TextView) findViewById(R.id.txt_dogweight);
        dog_pase = (TextView) findViewById(R.id.txt_dogpase);
        dog_calories = (TextView) findViewById(R.id.txt_dogcalories);
        txt_distance = (TextView) findViewById(R.id.txt_distance);
        txt_duration = (TextView) findViewById(R.id.txt_duration);
        btn_startworkout = (Button) findViewById(R.id.btn_startworkout);
        btn_swipetofinish = (Button) findViewById(R.id.btn_swipetofinish);
        btn_resumeworkout = (Button) findViewById(R.id.btn_resume_workout);
        btn_pauseworkout = (Button) findViewById(R.id.btn_pauseworkout);

        // The walk is already running, so start, pause and resume are hidden and finishing is the
        // only action offered.
        btn_startworkout.setVisibility(View.GONE);
        btn_pauseworkout.setVisibility(View.GONE);
        btn_resumeworkout.setVisibility(View.GONE);
        btn_swipetofinish.setVisibility(View.VISIBLE);

        // Created here so onMapReady can ask it for the current position.
        gps = new GPSTracker(AlreadyRunningWorkout.this);


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called on this activity once the map is ready.
        mapFragment.getMapAsync(this);

        String duration, dogname, id, distance, startdate, enddate, activitytype, calories, steps, walkdetails, walkaverage, date, status;
        // These start as null so that with no saved workout the dog lookup is skipped and both
        // coordinate arrays end up empty.
        String strdogid = null;
        String strlatitude = null, strlongitude = null;
        SessionManager manager = new SessionManager(this);
        JsonObject workOutObject = manager.getWorkOutObject();
        // Without a saved workout the stats views keep their layout text and workoutid stays null.
        if (workOutObject != null) {

            workoutid = workOutObject.get("workoutid").getAsString();
            dogname = workOutObject.get("dogwalkername").getAsString();
            duration = workOutObject.get("duration").getAsString();
            strdogid = workOutObject.get("dogid").getAsString();
            dogname = workOutObject.get("dogname").getAsString();
            id = workOutObject.get("id").getAsString();
            steps = workOutObject.get("dogownerid").getAsString();
            steps = workOutObject.get("usertype").getAsString();
            distance = workOutObject.get("distance").getAsString();
            startdate = workOutObject.get("startdate").getAsString();
            enddate = workOutObject.get("enddate").getAsString();
            activitytype = workOutObject.get("activitytype").getAsString();
            calories = workOutObject.get("calories").getAsString();
            steps = workOutObject.get("steps").getAsString();
            strlatitude = workOutObject.get("latitude").getAsString();
            strlongitude = workOutObject.get("longitude").getAsString();

            walkdetails = workOutObject.get("walkdetails").getAsString();
            walkaverage = workOutObject.get("walkaverage").getAsString();
            date = workOutObject.get("date").getAsString();
            status = workOutObject.get("status").getAsString();
            notificationid = workOutObject.get("notificationid").getAsString();


            // walkaverage is parsed and shown with two decimals, e.g. "3.14159" becomes "3.14";
            // String.format uses the default locale, so the separator may be a comma.
            float speed = Float.parseFloat(walkaverage);
            dog_pase.setText(String.format("%.2f", speed));
            dog_calories.setText(calories);
            txt_distance.setText(distance);
            txt_duration.setText(duration);
        }
        // For example "12.5,12.6" gives {"12.5", "12.6"}; Pattern.quote makes split treat the
        // comma literally.
        newlatarry = TextUtils.isEmpty(strlatitude) ? new String[0] : strlatitude.split(Pattern.quote(","));
        newlongarray = TextUtils.isEmpty(strlongitude) ? new String[0] : strlongitude.split(Pattern.quote(","));


        // Only a right swipe does anything; the other three directions just show the same hint
        // toast.
        btn_swipetofinish.setOnTouchListener(new OnSwipeTouchListner(AlreadyRunningWorkout.this) {
            public void onSwipeTop() {
                Toast.makeText(AlreadyRunningWorkout.this, "Swipe right to finish", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeRight() {

                if (workoutid != null) {
                    // A new dialog is created for each right swipe, and the callback cancels it on
                    // every path except a non-success status.
                    uploadProgressBar = new ProgressDialog(AlreadyRunningWorkout.this);
                    uploadProgressBar.show();
                    Log.e("Main", workoutid + "id");

                    // The body carries the request type, notificationid as "id", and workoutid.
                    Ion.with(AlreadyRunningWorkout.this)
                            .load(Iconstant.BaseUrl)
                            .setBodyParameter("request", Iconstant.REQUEST_FINISHRIDE)
                            .setBodyParameter("id", notificationid)
                            .setBodyParameter("workoutid", workoutid).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (e == null) {
                                uploadProgressBar.cancel();

                                Log.e("result", "res accept" + result);

                                // A status other than "success" leaves the screen open with no
                                // message.
                                String status = result.get("status").getAsString();
                                if (status.equals("success")) {
                                    uploadProgressBar.cancel();
                                    // The activity closes first, then MainActivity's static
                                    // handler, when set, receives message 1.
                                    finish();
                                    if (MainActivity.mhandler != null) {
                                        MainActivity.mhandler.sendEmptyMessage(1);
                                    }
                                }

                            } else {
                                uploadProgressBar.cancel();
                                e.printStackTrace();
                            }

                        }
                    });
                }

            }

            public void onSwipeLeft() {
                Toast.makeText(AlreadyRunningWorkout.this, "Swipe right to finish", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeBottom() {
                Toast.makeText(AlreadyRunningWorkout.this, "Swipe right to finish", Toast.LENGTH_SHORT).show();
            }
        });

        // The dog lookup runs only when the saved workout supplied a dog id.
        if (strdogid != null) {
            Ion.with(AlreadyRunningWorkout.this)
                    .load(Iconstant.BaseUrl)
                    .setBodyParameter("request", Iconstant.REQUEST_GETDOG)
                    .setBodyParameter("dogid", strdogid)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject jsonObject) {
                            if (e == null) {
                                Log.e("result", "res accept" + jsonObject);
                                String status = jsonObject.get("status").getAsString();
                                if (status.equals("success")) {
                                    // Only name, breed, weight and filename are used below; the
                                    // other fields are read but not shown.
                                    JsonObject userdata = jsonObject.getAsJsonObject("data");

                                    String dogid = userdata.get("dogid").getAsString();
                                    String name = userdata.get("dog_name").getAsString();
                                    String breed = userdata.get("breed").getAsString();
                                    String age = userdata.get("age").getAsString();
                                    String gender = userdata.get("gender").getAsString();
                                    String weight = userdata.get("weight").getAsString();
                                    String id = userdata.get("id").getAsString();
                                    String filename = userdata.get("filename").getAsString();


                                    dog_name.setText(name);
                                    dog_breed.setText(breed);
                                    dog_weight.setText(weight);

                                    // Selecting the text views lets a marquee ellipsize setting in
                                    // the layout scroll long text, since a marquee only runs while
                                    // its view is selected.
                                    dog_name.setSelected(true);
                                    dog_breed.setSelected(true);
                                    dog_weight.setSelected(true);

                                    // filename is used as the image URL, and the loaded bitmap is
                                    // put straight into the profile image view.
                                    Ion.with(getApplicationContext())
                                            .load(filename)
                                            .withBitmap()
                                            .asBitmap()
                                            .setCallback(new FutureCallback<Bitmap>() {
                                                @Override
                                                public void onCompleted(Exception e, Bitmap result) {
                                                    img_dogprofile.setImageBitmap(result);
                                                }
                                            });
                                }
                            } else {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap = googleMap;

        Log.e("OnMApReady", "mMap" + googleMap);
        double dlatitude = 0.0;
        double dlongitude = 0.0;
        PolylineOptions polylineOptions = new PolylineOptions();
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        LatLng lastlatlng = null;
        int arraysize;

        Log.e("Main Lat", "" + newlatarry.length);

        // Only walk as many points as both coordinate lists provide
        if (newlatarry.length < newlongarray.length) {
            arraysize = newlatarry.length;
        } else if (newlongarray.length < newlatarry.length) {
            arraysize = newlongarray.length;
        } else {
            arraysize = newlatarry.length;
        }


        // With 5 latitudes and 4 longitudes arraysize is 4, so the fifth latitude is dropped.
        for (int h = 0; h < arraysize; h++) {
            // Double.parseDouble throws NumberFormatException on a non-numeric entry, such as the
            // empty piece between two adjacent commas.
            dlatitude = Double.parseDouble(newlatarry[h]);
            dlongitude = Double.parseDouble(newlongarray[h]);

            Log.e("main dlatitude", dlatitude + "longi" + dlongitude + "map" + mMap);
            // mMap.clear() removes any overlays already on the map before the polyline and marker
            // below are added.
            if (mMap != null) {
                mMap.clear();
                LatLng loc2 = new LatLng(dlatitude, dlongitude);
                points.add(loc2);
                Log.e("Main sizee", "" + points.size());
                Log.e("dlatitude updated", dlatitude + "longi" + points + "map" + mMap);


            }
            // lastlatlng tracks the newest point and stays null when no point was added, which
            // skips all drawing below.
            if (points.size() > 0)
                lastlatlng = points.get(points.size() - 1);

        }

        // The whole route is drawn as one blue 4-pixel polyline, with the marker and a zoom-20
        // camera centred on the last point.
        if (lastlatlng != null) {

            polylineOptions.addAll(points);
            polylineOptions.width(4f);
            polylineOptions.visible(true);
            polylineOptions.color(Color.BLUE);
            Log.e("dlatitude update", "lastlatlng" + lastlatlng);

            mMap.addPolyline(polylineOptions);
            mMap.addMarker(new MarkerOptions().position(lastlatlng).title("Your Position").icon(BitmapDescriptorFactory.fromResource(R.drawable.smarker)));

            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lastlatlng.latitude, lastlatlng.longitude)).zoom(20).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        // Either fine or coarse permission is enough; without one, Dlatitude and Dlongitude keep
        // their previous values.
        if ((ActivityCompat.checkSelfPermission(AlreadyRunningWorkout.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(AlreadyRunningWorkout.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {


            if (gps.canGetLocation() && gps.isgpsenabled()) {
                Dlatitude = gps.getLatitude();
                Dlongitude = gps.getLongitude();
            }
        }

    }


}
