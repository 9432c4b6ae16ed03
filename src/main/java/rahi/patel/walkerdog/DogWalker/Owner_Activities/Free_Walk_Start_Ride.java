/*
 * Runs a timed free walk for the dog stored as selected in SessionManager. The start button begins
 * a stopwatch and location updates, and each fix feeds distance, calories, steps and pace and
 * extends a blue route on the map. A right swipe posts the totals to the server and opens
 * SwipeToFinishDetails. The tag of btn_pauseworkout is the shared state: "Remain" before the
 * start, "Start" while walking and "Pause" when paused, and onLocationChanged counts distance only
 * under "Start". Elapsed time is timeSwap plus the current segment, so pause and resume add up,
 * and the route is drawn only once onMapReady has set mMap.
 */
package rahi.patel.walkerdog.DogWalker.Owner_Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import rahi.patel.walkerdog.DogWalker.Dao.Dog;
import rahi.patel.walkerdog.DogWalker.Dao.Notification;
import rahi.patel.walkerdog.DogWalker.GPS_Service.GPSTracker;
import rahi.patel.walkerdog.DogWalker.OnSwipeTouchListner;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.SwipeToFinishDetails;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

/**
 * Acts as its own LocationListener, so the start button registers this activity for fixes and
 * onDestroy unregisters it.
 */
public class Free_Walk_Start_Ride extends FragmentActivity implements OnMapReadyCallback, LocationListener, GoogleMap.OnCameraIdleListener {
    TextView dog_name, dog_breed, dog_weight, dog_pase, dog_calories, txt_distance, txt_duration;
    Button btn_startworkout;
    Button btn_resumeworkout;
    Button btn_pauseworkout;
    Button btn_swipetofinish;
    LocationManager locationManager;
    ImageView img_dogprofile;
    String workout_id, newworkout_id, notification_id;
    Button btn_back;
    /**
     * The calorie estimate, recomputed from the whole distance on each counted fix rather than
     * added up; it stays 0 while the weight is empty or zero.
     */
    float BurnCal = 0;
    /**
     * The weight text from the dog record; it is parsed as a float on each counted fix, and the
     * empty string is read as weight 0.
     */
    String dogweight = "0";
    /**
     * Position of the latest fix, first seeded in onMapReady; onCameraIdle re-centers on it while
     * follow mode is on.
     */
    double Old_lati;
    double Old_longi;
    SessionManager sm;
    /**
     * Comma-separated coordinate lists, e.g. "23.01,23.02". They are sent as the route in the
     * finish request and passed on to SwipeToFinishDetails.
     */
    String alllatitude, alllongitude;
    /**
     * speed is the last fix's getSpeed value and steps is derived from distance; both are sent on
     * finish.
     */
    float speed, steps;
    ImageButton btn_stay;
    ProgressDialog uploadProgressBar;
    GPSTracker gps;
    Notification notification;
    private GoogleMap mMap;
    private double MyCurrent_lat = 0, MyCurrent_long = 0, Recent_lat = 0, Recent_long = 0;
    /**
     * The start point read from GPSTracker in onMapReady. It stays (0, 0) when no GPS fix was
     * available, which onLocationChanged treats as having no start point.
     */
    double Dlatitude = 0, Dlongitude = 0;
    /**
     * Reference point for the next gap; null until the first fix arrives.
     */
    private Location prevLocation;
    /**
     * Counted walking distance in metres, the sum of the gaps that updateDistance accepted.
     */
    private float distance = 0;
    /**
     * Every fix that passed the under-4 m check, in arrival order; redrawLine draws them as one
     * polyline.
     */
    private ArrayList<LatLng> points;

    /**
     * The back key is swallowed. The screen is left through btn_back, which is hidden once the
     * walk starts, or through the finish swipe, which opens SwipeToFinishDetails on top.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arrive_now);
        sm = new SessionManager(this);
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
        btn_stay = (ImageButton) findViewById(R.id.btn_stay);
        btn_back = (Button) findViewById(R.id.btn_back);
        // The dog comes from the session. Its name, breed, weight, picture URL and id are read
        // here and captured by the listeners below.
        Dog dog = sm.getSelectedFreeWalkDog();
        final String dogprofile = dog.getFilename();
        final String dogname = dog.getDog_name();
        final String dogbreed = dog.getBreed();
        // weight and dogweight get the same text; dogweight is the copy that onLocationChanged
        // reads.
        String weight = dogweight = dog.getWeight();
        String dog_id = dog.getDogid();
        // "Remain" marks the walk as not started, since onLocationChanged only counts distance
        // under "Start".
        btn_pauseworkout.setTag("Remain");
        // Loads the picture URL asynchronously and sets the resulting bitmap on the image view
        // when the load completes.
        Ion.with(getApplicationContext())
                .load(dogprofile)
                .withBitmap()
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        img_dogprofile.setImageBitmap(result);
                    }
                });
        dog_name.setText(dogname);
        dog_breed.setText(dogbreed);
        dog_weight.setText(weight);
        points = new ArrayList<>();
        btn_startworkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_back.setVisibility(View.GONE);
                notification = new Notification();
                // Starts the first timing segment; a delay of 0 runs the timer runnable on the
                // next pass of the UI loop.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                btn_startworkout.setVisibility(View.GONE);
                btn_pauseworkout.setVisibility(View.VISIBLE);
                // The tag is set before the last-known fix is fed in below, so that fix is already
                // counted as walking.
                btn_pauseworkout.setTag("Start");
                locationManager = (LocationManager) getSystemService(getApplicationContext().LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                // Passing true asks only for an enabled provider. Its last known fix seeds the
                // route and pace at once instead of waiting for the first update.
                String provider = locationManager.getBestProvider(criteria, true);
                // Location work happens only when at least one location permission is granted;
                // without either, the timer still runs but no fix arrives.
                if (ActivityCompat.checkSelfPermission(Free_Walk_Start_Ride.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(Free_Walk_Start_Ride.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && mMap != null) {
                        onLocationChanged(location);
                    }
                    // Fixes arrive at most every 2000 ms, with no minimum movement, so standing
                    // still still delivers fixes; from GPS with the fine permission, else from the
                    // network provider, the one that the coarse permission allows.
                    locationManager.requestLocationUpdates(ActivityCompat.checkSelfPermission(Free_Walk_Start_Ride.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER, 2000, 0, Free_Walk_Start_Ride.this);
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_pauseworkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_startworkout.setVisibility(View.GONE);
                btn_pauseworkout.setVisibility(View.GONE);
                btn_swipetofinish.setVisibility(View.VISIBLE);
                btn_resumeworkout.setVisibility(View.VISIBLE);
                // Banks the current segment. For example, 30 000 ms walked so far makes timeSwap
                // 30 000, so after resume the display continues from 00:30.
                timeSwap += timeInMillies;
                // The runnable re-posts itself through myHandler, so removing it there stops the
                // ticking even though the first post at start went through customHandler. Both
                // handlers are created on the UI thread and share its queue.
                myHandler.removeCallbacks(updateTimerThread);
                // Under "Pause", onLocationChanged moves the reference point without counting, so
                // distance covered while paused is not added.
                btn_pauseworkout.setTag("Pause");
            }
        });
        // Follow mode for the camera, off at first; onCameraIdle reads this tag as the state.
        btn_stay.setTag("Disable");
        btn_stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String val = btn_stay.getTag().toString();
                Log.e("Clicked", val);
                if (btn_stay.getTag().toString().equals("Disable")) {
                    btn_stay.setTag("Enable");
                    // Enabling shrinks the button to 40 by 40 pixels; disabling swaps only the
                    // image and leaves the size as it was set.
                    btn_stay.getLayoutParams().height = 40;
                    btn_stay.getLayoutParams().width = 40;
                    btn_stay.setImageResource(R.drawable.direction_enable);
                } else if (btn_stay.getTag().toString().equals("Enable")) {
                    btn_stay.setTag("Disable");
                    btn_stay.setImageResource(R.drawable.direction_desable);
                }
            }
        });
        Calendar calendar = Calendar.getInstance();
        dog_name.setText(dogname);
        dog_breed.setText(dogbreed);
        dog_weight.setText(dogweight);
        // datee is the time the screen was opened, not the start or finish time; it goes out as
        // the "date" field.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
        final String datee = dateFormat.format(calendar.getTime());
        // Only a right swipe finishes the walk; the other directions show a hint.
        btn_swipetofinish.setOnTouchListener(new OnSwipeTouchListner(Free_Walk_Start_Ride.this) {
            public void onSwipeTop() {
                Toast.makeText(Free_Walk_Start_Ride.this, "Swipe right to finish", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeRight() {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat ndateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String ndate = ndateFormat.format(calendar.getTime());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                String date = dateFormat.format(calendar.getTime());
                SimpleDateFormat dateFromat = new SimpleDateFormat("hh:mm aa");
                Date today = new Date(System.currentTimeMillis());
                String time = dateFromat.format(today);
                // startdate and enddate both carry the swipe time. sdate is the same moment
                // written with dashes and is used in the walk summary text.
                final String startdate = date + " " + time;
                final String sdate = ndate + " " + time;
                String duration = txt_duration.getText().toString();
                Map<String, String> userdetails = sm.getUserDetails();
                String ustype = userdetails.get("user_type");
                String dogowner_id = userdetails.get("user_id");
                String dogwalker_name = userdetails.get("user_name");
                String type;
                // A user type of "0" is sent as "walker" and any other value as "owner", in both
                // activitytype and usertype.
                if (ustype.equals("0")) {
                    type = "walker";
                } else {
                    type = "owner";
                }
                uploadProgressBar = new ProgressDialog(Free_Walk_Start_Ride.this);
                uploadProgressBar.show();
                final String s = type;
                // Posts form fields to the base URL. Distance is sent in metres as a raw float,
                // e.g. "500.0", with calories, steps and pace as their current values.
                Ion.with(Free_Walk_Start_Ride.this)
                        .load(Iconstant.BaseUrl)
                        .setBodyParameter("request", Iconstant.REQUEST_DOGWORKOUTDETAILS)
                        .setBodyParameter("activitytype", type)
                        .setBodyParameter("calories", String.valueOf(BurnCal))
                        .setBodyParameter("date", datee)
                        .setBodyParameter("distance", String.valueOf(distance))
                        .setBodyParameter("dogid", dog_id)
                        .setBodyParameter("dogownerid", dogowner_id)
                        .setBodyParameter("dogwalkername", dogwalker_name)
                        .setBodyParameter("duration", duration)
                        .setBodyParameter("enddate", startdate)
                        .setBodyParameter("latitude", alllatitude)
                        .setBodyParameter("longitude", alllongitude)
                        .setBodyParameter("startdate", startdate)
                        .setBodyParameter("steps", String.valueOf(steps))
                        .setBodyParameter("userid", dogowner_id)
                        .setBodyParameter("usertype", type)
                        .setBodyParameter("walkaverage", String.valueOf(speed))
                        .setBodyParameter("walkdetails", "Walker Name:" + dogwalker_name + " " + "Distance:" + distance + " " + "Duration:" + duration + " " + "Date:" + sdate)
                        .setBodyParameter("walknote", "Blank")
                        .setBodyParameter("notificationid", notification_id)
                        .setBodyParameter("dogname", dogname)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                // A null exception means a response was parsed. The dialog is
                                // cancelled in both outer branches.
                                if (e == null) {
                                    uploadProgressBar.cancel();
                                    Log.e("result", "res accept" + result);
                                    String strStatus = result.get("status").getAsString();
                                    // Any status other than "success" is only logged, which leaves
                                    // the user on this screen with the walk paused.
                                    if (strStatus.equals("success")) {
                                        newworkout_id = result.get("id").getAsString();
                                        Log.e("Arrive Success", newworkout_id + "id");
                                        uploadProgressBar.cancel();
                                        // This distance is the km label with two decimals, e.g.
                                        // "0.50", not the metres value sent above; it is the value
                                        // SwipeToFinishDetails receives.
                                        String distance = txt_distance.getText().toString();
                                        Calendar calendar = Calendar.getInstance();
                                        SimpleDateFormat ndateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                        String ndate = ndateFormat.format(calendar.getTime());
                                        SimpleDateFormat dateFromat = new SimpleDateFormat("hh:mm aa");
                                        Date today = new Date(System.currentTimeMillis());
                                        String time = dateFromat.format(today);
                                        String edate = ndate + " " + time;
                                        String calories = dog_calories.getText().toString();
                                        // step is computed only for the log line below and is not
                                        // put in the bundle.
                                        String step = "0";
                                        if (steps == 0) {
                                        } else {
                                            step = String.valueOf(steps);
                                        }
                                        String avrage = dog_pase.getText().toString();
                                        String duration = txt_duration.getText().toString();
                                        Log.e("Error", "id" + workout_id + "dis" + distance + "edate" + edate + "calories" + calories + "steps" + step + "latitude" + alllatitude + "longitude" + alllongitude + "walkaverage" + avrage + "duration" + duration + "date" + datee + "activitytype" + s + "startdate" + startdate);
                                        final String workoutdetails = "Walker Name:" + dogwalker_name + " " + "Distance:" + distance + " " + "Duration:" + duration + " " + "Date:" + sdate;
                                        Intent i = new Intent(Free_Walk_Start_Ride.this, SwipeToFinishDetails.class);
                                        Bundle b = new Bundle();
                                        b.putString("dogprofile", dogprofile);
                                        b.putString("workoutdetails", workoutdetails);
                                        b.putString("alllatitude", alllatitude);
                                        // The longitude list goes under the key "alllangitude",
                                        // and the reader must use that exact key.
                                        b.putString("alllangitude", alllongitude);
                                        b.putString("distance", distance);
                                        b.putString("sdate", sdate);
                                        b.putString("avrage", avrage);
                                        b.putString("duration", duration);
                                        b.putString("calories", calories);
                                        i.putExtras(b);
                                        // Starts the details screen without finishing this one.
                                        startActivity(i);
                                    } else {
                                        Log.e("result", "res failed" + result);
                                    }
                                } else {
                                    uploadProgressBar.cancel();
                                    Toast.makeText(Free_Walk_Start_Ride.this, "Please Enable Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }

            public void onSwipeLeft() {
                Toast.makeText(Free_Walk_Start_Ride.this, "Swipe right to finish", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeBottom() {
                Toast.makeText(Free_Walk_Start_Ride.this, "Swipe right to finish", Toast.LENGTH_SHORT).show();
            }
        });
        // Resume opens a new segment with a fresh startTime. timeSwap keeps the earlier segments,
        // so no time is lost or counted twice.
        btn_resumeworkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_resumeworkout.setVisibility(View.GONE);
                btn_pauseworkout.setVisibility(View.VISIBLE);
                btn_swipetofinish.setVisibility(View.GONE);
                btn_pauseworkout.setTag("Start");
                startTime = SystemClock.uptimeMillis();
                myHandler.postDelayed(updateTimerThread, 0);
            }
        });
        // Created here so that onMapReady can read its fix.
        gps = new GPSTracker(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady; fixes can reach onLocationChanged before that,
        // and their points are drawn on the first redraw after mMap is set.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap = googleMap;
        // Without either location permission, the method returns before the idle listener and the
        // my-location layer are set, so follow mode never re-centers.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        } else {
            return;
        }
        mMap.setOnCameraIdleListener(this);
        // Seeds every position field and both coordinate lists with this point, so the route text
        // starts at the GPSTracker position.
        if (gps.canGetLocation() && gps.isgpsenabled()) {
            Dlatitude = gps.getLatitude();
            Dlongitude = gps.getLongitude();
            Old_lati = Dlatitude;
            Old_longi = Dlongitude;
            MyCurrent_lat = Dlatitude;
            MyCurrent_long = Dlongitude;
            Recent_lat = Dlatitude;
            Recent_long = Dlongitude;
            alllatitude = String.valueOf(Dlatitude);
            alllongitude = String.valueOf(Dlongitude);
            Log.e("Arrive Now", "Old Lati" + Dlatitude + "  " + Dlongitude);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Dlatitude, Dlongitude)).zoom(17).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            Toast.makeText(this, "Please Enable Gps Connectoion", Toast.LENGTH_LONG).show();
        }
        // This call needs a location permission, which the early return above guarantees.
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        Log.e("Location", "" + (Dlatitude + Dlongitude));
        // Runs even when the GPS branch was skipped, in which case it targets (0, 0).
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Dlatitude, Dlongitude)).zoom(17).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Handles each fix: adds to the distance, updates calories, steps and pace while the tag is
     * "Start", and extends the route with every fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Updated for every fix, walking or paused, so follow mode tracks the phone during a pause
        // too.
        Old_lati = latitude;
        Old_longi = longitude;
        Log.e("Arrive Now", "new  Lati" + latitude + "  " + longitude);
        LatLng latLng = new LatLng(latitude, longitude);
        // Each fix is measured from the last one updateDistance kept; the first from
        // (Dlatitude, Dlongitude), the point read in onMapReady, or from itself without one.
        if (prevLocation == null) {
            Location oldlocation = new Location("one");
            oldlocation.setLatitude(Dlatitude);
            oldlocation.setLongitude(Dlongitude);
            prevLocation = Dlatitude == 0 && Dlongitude == 0 ? location : oldlocation;
        }
        // getSpeed is in metres per second and is 0 when the provider reports no speed.
        speed = location.getSpeed();
        Log.i("Arrive Speed", speed + "");
        String tag = (String) btn_pauseworkout.getTag();
        Log.e("Arrive", tag);
        if (tag.equals("Start")) {
            updateDistance(location);
            float fdogweight;
            // An empty weight string counts as 0, which turns off the calorie estimate below.
            if (!("").equals(dogweight)) {
                fdogweight = Float.parseFloat(dogweight);
            } else {
                fdogweight = 0;
            }
            // Example: 500 m with weight "20" gives BurnCal 500 × 0.00100021 × 20 ≈ 10.00, steps
            // 656 and a distance label of "0.50".
            if (distance > 0) {
                if (fdogweight > 0) {
                    if (speed > 8.0) {
                        BurnCal = (float) ((distance * 0.00100021) * fdogweight);
                    } else {
                        BurnCal = (float) ((distance * 0.00100021) * fdogweight);
                    }
                }
                steps = (float) (distance * 1.312);
                float km = distance / 1000;
                String kilometer = String.format("%.2f", km);
                txt_distance.setText(kilometer);
            }
            // Labels change only for positive values, so a fix with zero speed leaves the previous
            // pace on screen.
            if (BurnCal > 0) {
                dog_calories.setText(String.format("%.2f", BurnCal));
            }
            if (speed > 0) {
                String speeed = String.format("%.2f", speed);
                dog_pase.setText(speeed);
            }
        } else {
            // While paused, the reference point follows each fix, so resuming measures from the
            // last paused position rather than from where the pause began.
            prevLocation = location;
        }
        double accuratedist = location.distanceTo(prevLocation);
        Log.e("Arrive Accurate", accuratedist + "" + "Dur" + txt_duration.getText().toString());
        // Only fixes under 4 m from the reference point are added to the coordinate strings and
        // the drawn route; the reference is the last fix, so each fix is added.
        if ((accuratedist < 4)) {
            alllatitude = alllatitude == null ? String.valueOf(latLng.latitude) : alllatitude.concat("," + String.valueOf(latLng.latitude));
            alllongitude = alllongitude == null ? String.valueOf(latLng.longitude) : alllongitude.concat("," + String.valueOf(latLng.longitude));
            points.add(latLng);     //add this point to total points which are over time
            Log.e("AllLatitude", alllatitude);
            redrawLine();
        }
    }

    /**
     * Adds the gap to the running total only when it is under 2 m; larger gaps are dropped
     * entirely, not clipped. Either way the next gap is measured from this fix.
     */
    private void updateDistance(Location location) {
        // Example: three fixes 1.2 m, 5 m and 1.8 m apart add 1.2 and 1.8, giving a total of 3.0
        // m.
        double distanceToLast = location.distanceTo(prevLocation);
        Log.i("Arrive  distanceToLast", distanceToLast + "");
        prevLocation = location;
        if (distanceToLast < 2) {
            Log.i("Arrive DISTANCE", "Values too close, so  used.");
            distance += distanceToLast;
        } else {
            Log.i("Arrive DISTANCE", "Values too high, so not used.");
        }
        Log.i("Arrive  Final Distance", distance + "");
    }

    /**
     * Clears all map overlays and redraws the whole route from points on each call, 8 wide, blue,
     * with geodesic segments. It does nothing until mMap is set, but the points are kept and
     * appear on the next redraw.
     */
    private void redrawLine() {
        if (mMap != null) {
            mMap.clear();  //clears all Markers and Polylines

            PolylineOptions options = new PolylineOptions().width(8).color(Color.BLUE).geodesic(true);
            Log.e("Arrive Now", "points" + points.size());
            for (int i = 0; i < points.size(); i++) {
                LatLng point = points.get(i);
                options.add(point);
            }
            mMap.addPolyline(options);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationManager is set only when start is pressed, so it is null when the screen closes
        // before a walk.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        // Stops the timer, which re-posts itself through myHandler.
        myHandler.removeCallbacks(updateTimerThread);
    }

    /**
     * Provider status changes are ignored; only the fixes themselves are used.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onCameraIdle() {
        // Whenever the camera stops moving with follow mode on, it animates back to the latest fix
        // at zoom 17. The end of that animation fires this method again, which lands on the same
        // spot.
        if ((mMap != null) && btn_stay.getTag().toString().equals("Enable")) {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Old_lati, Old_longi)).zoom(17).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Used only for the first timer tick at start; later ticks go through myHandler.
     */
    private Handler customHandler = new Handler();
    /**
     * timeInMillies is the current segment, timeSwap the sum of finished segments, and finalTime
     * their total as shown on screen.
     */
    long timeInMillies = 0L;
    long timeSwap = 0L;
    long finalTime = 0L;
    /**
     * Reset to the current uptime at start and at each resume, marking where the current segment
     * began.
     */
    private long startTime = 0L;
    private Handler myHandler = new Handler();
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Uptime does not advance in deep sleep, so a segment measured this way leaves out
            // time the device slept.
            timeInMillies = SystemClock.uptimeMillis() - startTime;
            finalTime = timeSwap + timeInMillies;
            // Shows whole minutes and seconds, e.g. 125400 ms gives "02:05". Minutes are not
            // wrapped at 60, so 3 700 000 ms shows "61:40".
            int seconds = (int) (finalTime / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            txt_duration.setText("" + String.format("%02d", minutes) + ":"
                    + String.format("%02d", seconds) + "");
            // Re-posts with no delay, so the label refreshes on every pass of the UI loop while
            // the walk runs.
            myHandler.postDelayed(this, 0);
        }
    };
}
