/*
 * Runs one dog walk on a single screen: it shows the stored dog details, tracks the walker on a
 * map, times the walk and reports progress and completion to the server. Fused location fixes
 * arrive about every 2 s in onLocationChanged, which adds each fix to the drawn path and to
 * comma-separated coordinate strings, but adds distance, steps and calories only while the pause
 * button's tag is "Start". A runnable on myHandler runs once per second to update the mm:ss
 * duration, and every 15 ticks it sends message 0 to handler1, which posts the values shown on
 * screen as a workout update. Pressing start loads the notification and workout ids and creates
 * both handlers, which pause, resume and finishing rely on. A right swipe sends a finish request
 * and, on success, opens the summary screen with the collected values.
 */
package rahi.patel.walkerdog.DogWalker;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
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

import rahi.patel.walkerdog.DogWalker.Dao.Notification;
import rahi.patel.walkerdog.DogWalker.GPS_Service.GPSTracker;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

/**
 * Acts as its own map-ready, location, Play services connection and camera-idle listener, so each
 * callback below is registered with this instance.
 */
public class Start_Ride extends FragmentActivity implements OnMapReadyCallback,LocationListener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,GoogleMap.OnCameraIdleListener {
    private GoogleMap mMap;
    ImageView img_dogprofile;
    TextView dog_name, dog_breed, dog_weight,dog_pase,dog_calories,txt_distance,txt_duration;
    ImageButton btn_stay;
    Button btn_startworkout, btn_swipetofinish,btn_resumeworkout,btn_back,btn_pauseworkout;
    RelativeLayout rel_top;
    /**
     * Ids and activity type are filled in by the start button's click handler from the session's
     * stored notification and user data; they stay null until then.
     */
    String newworkout_id;
    String notification_id;
    String type;
    String workout_id;
   String  dog_id;
    String startdate;
    /**
     * Latest calorie estimate; it is only recomputed while the walk is running and distance is
     * above zero.
     */
    float BurnCal=0;
    /**
     * Taken from the session's dog details in onCreate; an empty string is treated as weight 0,
     * which suppresses the calorie estimate.
     */
    String dogweight="0";
    private double MyCurrent_lat=0;
    private double MyCurrent_long=0;
    private double Recent_lat = 0;
    ProgressDialog uploadProgressBar;
    private double Recent_long = 0;
    Notification notification;
    /**
     * Last received fix; onCameraIdle re-centres on it when follow mode is enabled.
     */
    private double Old_lat = 0;
    private double Old_long = 0;
    /**
     * GPS tracker position read in onMapReady; both stay 0 if no GPS fix was available, and
     * onLocationChanged checks for that case.
     */
    double Dlatitude = 0 ;
    double Dlongitude = 0;
    /**
     * Reference point for the next distance step; while the walk is not running it is moved to
     * each new fix, so movement during a pause is not counted.
     */
    private Location prevLocation;
    /**
     * Running walk distance in metres, summed from Location.distanceTo steps.
     */
    private float distance=0;

    // Time related variables

    private long startTime = 0L;
    /**
     * timeInMillies is the length of the current running stretch, timeSwap the sum of earlier
     * stretches closed by pause, and finalTime their total shown as the duration.
     */
    long timeInMillies = 0;
    long timeSwap = 0;
    long finalTime = 0;
    boolean isPost= false;
    /**
     * Count of timer ticks since start; it is not reset on pause, so the 15-tick upload cadence
     * carries over pauses.
     */
    int counter = 0;
    float speed;
    float steps;
    String dogwalker_name;
    SessionManager sm ;
    /**
     * datee is the screen-open time and sdate the start time in dd-MM-yyyy form; alllatitude and
     * alllongitude build up every visited coordinate as comma-separated text.
     */
    String  datee,sdate,alllatitude,alllongitude;
    GPSTracker gps;
    /**
     * Every received fix, in order, redrawn as one polyline by redrawLine.
     */
    private ArrayList<LatLng> points;
    //Map Activity
    protected GoogleApiClient mGoogleApiClient;
    protected Location mCurrentLocation;
    protected LocationRequest mLocationRequest;
    protected String mLastUpdateTime;
    /**
     * Guards against registering or removing location updates twice; it is a boxed Boolean, so it
     * must be set in onCreate before any start or stop call unboxes it.
     */
    protected Boolean mRequestingLocationUpdates;

    /**
     * Registers this activity for connection callbacks and failures on the location API, then
     * prepares the request used once connected.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i("Start", "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        createLocationRequest();
    }
    /**
     * Subscribes this activity to fused updates only if it isn't subscribed already; called both
     * from onConnected and from onResume.
     */
    protected void startLocationUpdates() {
        if (!mRequestingLocationUpdates) {
            mRequestingLocationUpdates = true;
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }
    /**
     * High accuracy, one fix at most every 2 s, and only after a move of at least 1 m.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setSmallestDisplacement(1);
    }
    /**
     * Mirrors startLocationUpdates so the listener is removed only when it was actually
     * registered.
     */
    protected void stopLocationUpdates() {
        if (mRequestingLocationUpdates) {
            mRequestingLocationUpdates = false;
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }
    /**
     * Connecting here leads to onConnected, which starts the location updates.
     */
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }
    /**
     * On a resume after a pause the client may already be connected, so onConnected won't fire
     * again; updates are restarted here instead.
     */
    public void onResume() {
        super.onResume();
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }
    /**
     * Stops fixes while the screen is hidden; distance does not grow during that time.
     */
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    /**
     * Disconnects before the superclass call so no location callback arrives after the activity is
     * stopped.
     */
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Binds the views, shows the dog details, wires the start, pause, resume, follow, back and
     * swipe controls, then builds the location client and requests the map.
     */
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
        btn_startworkout=(Button)findViewById(R.id.btn_startworkout);
        btn_swipetofinish=(Button)findViewById(R.id.btn_swipetofinish);
        btn_resumeworkout=(Button)findViewById(R.id.btn_resume_workout);
        btn_back=(Button)findViewById(R.id.btn_back);
        btn_pauseworkout=(Button)findViewById(R.id.btn_pauseworkout);
        btn_stay = (ImageButton) findViewById(R.id.btn_stay);
        rel_top = (RelativeLayout) findViewById(R.id.rel_top);
        // Details
        Map<String, String> dog = sm.getDogDetails();
        String dogname = dog.get("dog_name");
        String dogbreed = dog.get("dog_breed");
        dogweight = dog.get("dog_weight");
        String dog_profile = dog.get("dog_profile");
        // The pause button's tag drives onLocationChanged: "Remain" before start, "Start" while
        // running, "Pause" once paused; only "Start" counts distance.
        btn_pauseworkout.setTag("Remain");
        rel_top.setVisibility(View.GONE);
        // Loads the dog's profile image asynchronously and sets it when the request completes.
        Ion.with(getApplicationContext())
                .load(dog_profile)
                .withBitmap()
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        img_dogprofile.setImageBitmap(result);
                    }
                });


        points = new ArrayList<LatLng>();
        Calendar calendar = Calendar.getInstance();
        dog_name.setText(dogname);
        dog_breed.setText(dogbreed);
        dog_weight.setText(dogweight);
        // Screen-open time, later sent as the "date" field of each workout update.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
        datee = dateFormat.format(calendar.getTime());
        // Starts the walk: starts the timer, loads ids from the session, marks the workout running
        // on the server, records start dates and arms the periodic upload handler.
        btn_startworkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notification = new Notification();
                // uptimeMillis does not advance during deep sleep, so the timer measures awake
                // time from this point.
                startTime = SystemClock.uptimeMillis();
                myHandler = new Handler();
                myHandler.postDelayed(updateTimerThread, 1000);
                btn_startworkout.setVisibility(View.GONE);
                btn_pauseworkout.setVisibility(View.VISIBLE);
                // Switching the tag to "Start" makes onLocationChanged begin accumulating distance
                // from the next fix.
                btn_pauseworkout.setTag("Start");
                Map<String, String> userdetails = sm.getUserDetails();
                String activity_type = userdetails.get("user_type");
                String user_id = userdetails.get("user_id");
                // User type "0" is sent as "walker" and any other value as "owner" in the
                // activitytype field.
                if(activity_type.equals("0"))
                {
                    type="walker";
                }
                else{
                    type="owner";
                }

                Map<String, String> dognotification = sm.getDogNotificationData();
                 dog_id = dognotification.get("dog_id");
                String dogowner_id = dognotification.get("sender_id");
                 dogwalker_name = dognotification.get("walker_name");
                workout_id = dognotification.get("workout_id");
                notification_id = dognotification.get("notification_id");
                Log.e("Notification Id",notification_id);
                uploadProgressBar = new ProgressDialog(Start_Ride.this);
                uploadProgressBar.show();
                // Marks the workout running on the server using the notification and workout ids
                // just read; the progress dialog is cancelled on a "success" status or when the
                // request throws.
                Ion.with(Start_Ride.this)
                        .load(Iconstant.BaseUrl)
                        .setBodyParameter("request", Iconstant.REQUEST_CHANGEWORKOUTSTATUSRUNNING)
                        .setBodyParameter("id", notification_id)
                        .setBodyParameter("workoutid", workout_id)

                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                if (e == null) {
                                    Log.e("result", "res accept" + result);
                                    String strStatus = result.get("status").getAsString();
                                    if (strStatus.equals("success")) {
                                        uploadProgressBar.cancel();


                                    }
                                }
                                else {
                                    uploadProgressBar.cancel();
                                    e.printStackTrace();
                                }
                            }
                        });

                // Builds two forms of the start time: startdate as dd/MM/yyyy hh:mm aa for the
                // server and sdate as dd-MM-yyyy hh:mm aa for the walk summary text.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat ndateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String ndate = ndateFormat.format(calendar.getTime());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                String date = dateFormat.format(calendar.getTime());
                SimpleDateFormat dateFromat = new SimpleDateFormat("hh:mm aa");
                Date today = new Date(System.currentTimeMillis());
                String time = dateFromat.format(today);

                startdate= date+ " " + time;
                sdate = ndate+ " " + time;
                Log.e("Date time",startdate);
                Log.e("Arrive Data","type"+type+"Calery"+String.valueOf(BurnCal)+"time "+"distance "+String.valueOf(distance)
                        +"id"+dog_id+"ownerid "+dogowner_id+"walkername "+dogwalker_name+" duration"+"steps "+"dog name" +dogname
                 +String.valueOf(steps)+"speed "+String.valueOf(speed));
                Log.e("Arrive ids","dog"+dog_id+"owner"+dogowner_id+"user "+user_id);
                // Sends a first update 2 s after start, before the 15-tick cadence begins; the
                // local handler1 shadows the field, so the runnable reads the field explicitly,
                // and by the time it runs the field has been assigned just below.
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Start","2 seconds");
                        if (Start_Ride.this.handler1 != null) {
                            Start_Ride.this.handler1.sendEmptyMessage(0);
                        }
                    }
                }, 2000);

                // Message 0 posts a progress snapshot; the values are read back from the on-screen
                // texts, so distance goes as km with two decimals and duration as mm:ss.
                Start_Ride.this.handler1 = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {

                            case 0 : {
                                Log.e("Start","15seconds");
                                String distance = txt_distance.getText().toString();
                            Calendar calendar1 = Calendar.getInstance();
                            SimpleDateFormat ndateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
                            String ndate = ndateFormat1.format(calendar1.getTime());
                            SimpleDateFormat dateFromat = new SimpleDateFormat("hh:mm aa");
                            Date today = new Date(System.currentTimeMillis());
                            String time = dateFromat.format(today);
                            String edate = ndate+ " " + time;
                            String calories = dog_calories.getText().toString();
                            // Steps are sent as "0" until the first distance has been counted.
                            String step ="0";
                            if(steps!=0)
                            {
                            step = String.valueOf(steps);
                            }
                            String avrage = dog_pase.getText().toString();
                            String duration = txt_duration.getText().toString();
                            Log.e("Error","id"+workout_id+"dis"+distance+"edate"+edate+"calories"+calories+"steps"+step+"latitude"+alllatitude+"longitude"+alllongitude+"walkaverage"+avrage+"duration"+duration+"date"+datee+"activitytype"+type+"startdate"+startdate);
                            // Each upload opens its own dialog and cancels it when the request
                            // returns or throws.
                            uploadProgressBar = new ProgressDialog(Start_Ride.this);
                            uploadProgressBar.show();
                            Ion.with(Start_Ride.this)
                                    .load(Iconstant.BaseUrl)
                                    .setBodyParameter("request", Iconstant.REQUEST_UPDATEDOGWORKOUTDETAILS)
                                    .setBodyParameter("workoutid", workout_id)
                                    .setBodyParameter("distance", distance)
                                    .setBodyParameter("enddate", edate)
                                    .setBodyParameter("calories", calories)
                                    .setBodyParameter("steps", step)
                                    .setBodyParameter("latitude", alllatitude)
                                    .setBodyParameter("longitude", alllongitude)
                                    .setBodyParameter("walkaverage", avrage)
                                    .setBodyParameter("duration", duration)
                                    .setBodyParameter("walkdetails", "Walker Name:"+ dogwalker_name + " "+"Distance:"+ distance + " " + "Duration:" + duration +" " + "Date:" + sdate)
                                    .setBodyParameter("date", datee)
                                    .setBodyParameter("activitytype", type)
                                    .setBodyParameter("startdate", startdate)
                                    .setBodyParameter("walknote", "Blank")
                                    .asJsonObject()
                                    .setCallback(new FutureCallback<JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject result) {
                                            if (e == null) {
                                                uploadProgressBar.cancel();
                                                Log.e("result", "res accept" + result);
                                                String strStatus = result.get("status").getAsString();
                                                if (strStatus.equals("success")) {
                                                    uploadProgressBar.cancel();

                                                }
                                            } else {
                                                uploadProgressBar.cancel();
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                            break;}}}};
              if (ActivityCompat.checkSelfPermission(Start_Ride.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Start_Ride.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                           }

                    }
        });

        // Pauses the walk: stops the ticking runnable, shows finish and resume, and banks the
        // current stretch into timeSwap so a later resume continues the total.
        btn_pauseworkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myHandler != null) {
                    myHandler.removeCallbacks(updateTimerThread);
                }

                btn_startworkout.setVisibility(View.GONE);
                btn_pauseworkout.setVisibility(View.GONE);
                btn_swipetofinish.setVisibility(View.VISIBLE);
                btn_resumeworkout.setVisibility(View.VISIBLE);
                // With tag "Pause", onLocationChanged keeps moving prevLocation forward without
                // adding distance.
                btn_pauseworkout.setTag("Pause");

                // Example: after 65 s running, timeSwap becomes 65000; a resume then starts a new
                // stretch from 0.
                timeSwap += timeInMillies;

            }
        });
        // switch locationchange

        btn_stay.setTag("Disable");
        // Toggles follow mode between "Disable" and "Enable"; onCameraIdle reads this tag to
        // decide whether to re-centre.
        btn_stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String val= btn_stay.getTag().toString();
                Log.e("Clicked",val);
                if(btn_stay.getTag().toString().equals("Disable")) {
                    btn_stay.setTag("Enable");
                    btn_stay.setImageResource(R.drawable.direction_enable);

                }
                else if(btn_stay.getTag().toString().equals("Enable")){
                    btn_stay.setTag("Disable");
                    btn_stay.setImageResource(R.drawable.direction_desable);
                }

            }
        });
        // This button is the way to leave the screen, because onBackPressed is overridden to do
        // nothing.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only a right swipe finishes; the other directions show a hint.
        btn_swipetofinish.setOnTouchListener(new OnSwipeTouchListner(this) {
            public void onSwipeTop() {
                Toast.makeText(Start_Ride.this, "Swipe right to finish", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeRight() {

                // Stopping the timer first freezes the duration text that the finish step reads.
                if (myHandler != null) {
                    myHandler.removeCallbacks(updateTimerThread);
                }
                // notification_id is set only by the start button, so a swipe before start just
                // stops the timer and sends nothing.
                if (notification_id != null) {
                    Log.e("Start_Ride",notification_id+"Id"+newworkout_id);
                    uploadProgressBar = new ProgressDialog(Start_Ride.this);
                    uploadProgressBar.show();
                    Ion.with(Start_Ride.this)
                            .load(Iconstant.BaseUrl)
                            .setBodyParameter("request", Iconstant.REQUEST_FINISHRIDE)
                            .setBodyParameter("id", notification_id)
                            .setBodyParameter("workoutid", workout_id)
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    // On a "success" status the values are read from the screen
                                    // and handed to the summary activity; on any other status
                                    // nothing more happens.
                                    if (e == null) {
                                        uploadProgressBar.cancel();
                                        Log.e("result", "res accept" + result);
                                        String strStatus = result.get("status").getAsString();
                                        if (strStatus.equals("success")) {
                                            uploadProgressBar.cancel();
                                            String distance = txt_distance.getText().toString();
                                            Calendar calendar = Calendar.getInstance();
                                            SimpleDateFormat ndateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                            String ndate = ndateFormat.format(calendar.getTime());
                                            SimpleDateFormat dateFromat = new SimpleDateFormat("hh:mm aa");
                                            Date today = new Date(System.currentTimeMillis());
                                            String time = dateFromat.format(today);
                                            String edate = ndate+ " " + time;
                                            String calories = dog_calories.getText().toString();
                                            String step ="0";
                                            if(steps!=0)
                                            {
                                                step = String.valueOf(steps);
                                            }
                                            String avrage = dog_pase.getText().toString();
                                            String duration = txt_duration.getText().toString();
                                            Log.e("Error","id"+workout_id+"dis"+distance+"edate"+edate+"calories"+calories+"steps"+step+"latitude"+alllatitude+"longitude"+alllongitude+"walkaverage"+avrage+"duration"+duration+"date"+datee+"activitytype"+type+"startdate"+startdate);
                                                // Same summary text that the periodic upload sends
                                                // as walkdetails.
                                                String workoutdetails = "Walker Name:"+ dogwalker_name + " "+"Distance:"+ distance + " " + "Duration:" + duration +" " + "Date:" + sdate;
                                                // Bundle keys are read by the summary screen under
                                                // these exact names.
                                                Intent i = new Intent(Start_Ride.this, SwipeToFinishDetails.class);
                                                Bundle b = new Bundle();
                                                b.putString("dogprofile",dog_profile);
                                                b.putString("workoutdetails",workoutdetails);
                                                b.putString("alllatitude",alllatitude);
                                                b.putString("alllangitude",alllongitude);
                                                b.putString("distance",distance);
                                                b.putString("sdate",sdate);
                                                b.putString("avrage",avrage);
                                                b.putString("duration",duration);
                                                b.putString("calories",calories);
                                                i.putExtras(b);
                                                startActivity(i);



                                        }
                                    } else {
                                        Log.e("FINISH", "Faiel");
                                        uploadProgressBar.cancel();
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }

            public void onSwipeLeft() {
                Toast.makeText(Start_Ride.this, "Swipe right to finish", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeBottom() {
                Toast.makeText(Start_Ride.this, "Swipe right to finish", Toast.LENGTH_SHORT).show();
            }
        });
        // Resumes after a pause: a new stretch starts from now and ticking restarts; myHandler
        // already exists because pause is only reachable after start created it.
        btn_resumeworkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_resumeworkout.setVisibility(View.GONE);
                btn_pauseworkout.setVisibility(View.VISIBLE);
                btn_swipetofinish.setVisibility(View.GONE);
                btn_pauseworkout.setTag("Start");
                startTime = SystemClock.uptimeMillis();
                myHandler.postDelayed(updateTimerThread, 1000);
            }
        });
        // Must be set before buildGoogleApiClient, since onResume and onConnected unbox it.
        mRequestingLocationUpdates= false;
        buildGoogleApiClient();
        // The tracker supplies the starting position used in onMapReady.
        gps = new GPSTracker(this);
        // onMapReady is called back once the map fragment has its map.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Left empty so the hardware back key does not leave an active walk.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Runs once per second on myHandler; it recomputes the duration from the current stretch plus
     * banked time and triggers an upload every 15th tick.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Example: with timeSwap 65000 and 10 s since resume, finalTime is 75000, which is 75
            // s, shown as "01:15".
            timeInMillies = SystemClock.uptimeMillis() - startTime;
            finalTime = timeSwap + timeInMillies;
            counter = counter + 1;
            int seconds = (int) (finalTime / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            txt_duration.setText(String.format("%02d", minutes) + ":"
                    + String.format("%02d", seconds));
          // upload the workout progress every 15 ticks
          if(counter % 15 == 0) {
              handler1.sendEmptyMessage(0);

          }
            // Reposts itself, which keeps the tick going until removeCallbacks is called on pause,
            // finish or destroy.
            if(myHandler != null) {
                myHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Created in the start click handler; it handles message 0 by uploading progress.
     */
    private Handler handler1;
    /**
     * Created in the start click handler; it runs updateTimerThread.
     */
    private Handler myHandler;

    /**
     * Sets up the map only if fine or coarse location permission is granted; it centres on the GPS
     * tracker position and seeds the coordinate strings with it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        Log.e("Clicked","Map Changed");
        mMap = googleMap;
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                mMap.setOnCameraIdleListener(this);
                // Without an enabled GPS fix, Dlatitude and Dlongitude stay 0 and the coordinate
                // strings stay null until the first fix arrives.
                if (gps.canGetLocation() && gps.isgpsenabled()) {
                    Dlatitude = gps.getLatitude();
                    Dlongitude = gps.getLongitude();
                    MyCurrent_lat = Dlatitude;
                    MyCurrent_long = Dlongitude;

                    // Seeds the follow-mode target with the starting point until the first fix
                    // replaces it.
                    Old_lat = Dlatitude;
                    Old_long = Dlongitude;
                    Recent_lat = Dlatitude;
                    Recent_long = Dlongitude;
                    // The starting point becomes the first entry of the coordinate lists, and
                    // later fixes are appended after it.
                    alllatitude = String.valueOf(Dlatitude);
                    alllongitude = String.valueOf(Dlongitude);
                    Log.e("Arrive Now", "Old Lati" + Dlatitude + "  " + Dlongitude);
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(Dlatitude, Dlongitude))      // Sets the center of the map to location user
                            .zoom(17)// Sets the zoom
                            .build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                } else {
                    Toast.makeText(this, "Please Enable Gps Connection", Toast.LENGTH_SHORT).show();

                }
                // Shows the blue location dot; this call needs the permission checked above.
                mMap.setMyLocationEnabled(true);

            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            // Enable compass button
            mMap.getUiSettings().setCompassEnabled(true);

            // Enable rotate gesture
            mMap.getUiSettings().setRotateGesturesEnabled(true);
            // Enable zoom gesture
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            // Show the current location in Google Map

            Log.e("Location",""+(Dlatitude+Dlongitude));
            // Centres again on the same coordinates; if no GPS fix was read, this targets 0,0.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Dlatitude, Dlongitude))      // Sets the center of the map to location user
                    .zoom(17)                   // Sets the zoom
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

    }
    /**
     * Removes a pending upload and the ticking runnable so neither runs after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler1 != null) {
            handler1.removeMessages(0);
        }
        if (myHandler != null) {
            myHandler.removeCallbacks(updateTimerThread);
        }
    }

    /**
     * Called for each fused fix; it updates distance, steps, calories and pace while running,
     * always extends the path, then redraws it.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.e("Clicked","Location Changed");
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // Kept as the follow-mode target for onCameraIdle.
        Old_lat= location.getLatitude();
        Old_long = location.getLongitude();
        Log.e("Arrive Now","new  Lati"+lat+"  "+lng);
        LatLng latLong = new LatLng(lat, lng);
        // On the first fix the reference point is the GPS tracker start, or the fix itself if no
        // start was read, so that first step adds 0 m.
        if (prevLocation == null) {
            Location oldlocation = new Location("one");
            oldlocation.setLatitude(Dlatitude);
            oldlocation.setLongitude(Dlongitude);
            prevLocation = Dlatitude == 0 && Dlongitude == 0 ? location : oldlocation;
        }
        // Location.getSpeed is in metres per second; it is shown with two decimals as the pace.
        speed = location.getSpeed();
        Log.i("Arrive Speed",""+speed);
        String tag =(String)btn_pauseworkout.getTag();
        Log.e("Arrive","Location Changed");
        // Tag "Start" means the walk is running; "Remain" and "Pause" fall through to the else
        // branch.
        if(tag.equals("Start")){
            updateDistance(location);
            float fdogweight;
            // An empty weight becomes 0, so no calories are computed.
            if(!"".equals(dogweight))
            {
                fdogweight = Float.parseFloat(dogweight);
            }
            else
            {
                fdogweight =0;
            }
            if(distance>0)
            {
                if(fdogweight>0) {
                    if (speed > 8.0) {
                        // Example: 500 m at weight 20 gives 500 * 0.00100021 * 20 = 10.0021,
                        // displayed as "10.00"; both speed branches use the same formula.
                        BurnCal = (float) (distance * 0.00100021 * fdogweight);

                    } else {
                        BurnCal = (float) (distance * 0.00100021 * fdogweight);
                    }

                }
                 // Example: 500 m gives 656 steps.
                 steps =(float) ((distance)*1.312);
                // Distance is kept in metres and shown in km, so 500 m displays as "0.50".
                float km=distance/1000;
                String kilometer = String.format("%.2f", km);
                txt_distance.setText(kilometer);
                }
                // The calorie text keeps its last value when BurnCal is 0.
                if(BurnCal > 0){
                    dog_calories.setText(String.format("%.2f", BurnCal));
                }

            if (speed>0) {

                String speeed = String.format("%.2f", speed);
                dog_pase.setText(speeed);

            }

        } else {
            prevLocation = location;
        }
        // This value is only logged.
        double accuratedist = location.distanceTo(prevLocation);
        Log.e("Arrive Accurate",""+accuratedist+""+"Dur"+txt_duration.getText().toString());
        // Appends each fix whether or not the walk is running, for example "12.5" becomes
        // "12.5,12.6".
        alllatitude = alllatitude == null ? String.valueOf(latLong.latitude) : alllatitude.concat(","+latLong.latitude);
        alllongitude = alllongitude == null ? String.valueOf(latLong.longitude) : alllongitude.concat(","+latLong.longitude);
        // Points are added while paused too, so the drawn path can include stretches that the
        // distance leaves out.
        points.add(latLong);
        Log.e("AllLatitude",alllatitude);
        redrawLine();



    }
    /**
     * Adds the metres from prevLocation to this fix and moves the reference forward; the caller
     * must ensure prevLocation is non-null, which onLocationChanged does.
     */
    private void updateDistance(Location location) {

        double distanceToLast = location.distanceTo(prevLocation);
        Log.i("Arrive  distanceToLast", ""+distanceToLast);
        Log.i("Arrive DISTANCE", "Values too close, so  used.");
        distance += distanceToLast;
        prevLocation = location;
        Log.i("Arrive  Final Distance",""+distance);
    }
    /**
     * Rebuilds the whole path from every stored point on each fix; it does nothing until
     * onMapReady has set mMap.
     */
    private void redrawLine(){
        if(mMap !=null) {
            // Clearing removes every overlay on the map, so only this polyline is drawn
            // afterwards.
            mMap.clear();  //clears all Markers and Polylines

            PolylineOptions options = new PolylineOptions().width(8).color(Color.BLUE).geodesic(true);
            Log.e("Arrive Now", "points" + points.size());
            for (int i = 0; i < points.size(); i++) {
                LatLng point = points.get(i);
                options.add(point);
            }
            mMap.addPolyline(options); //add Polyline
        }
    }

    /**
     * Reads the last known location once, then subscribes to updates; onStart leads here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i("Start", "Connected to GoogleApiClient");
        // mCurrentLocation is only set here.
        if(mCurrentLocation == null) {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        startLocationUpdates();
    }

    /**
     * Reconnects, which leads back to onConnected and restarts the updates.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Each time the camera stops moving with follow mode on, it re-centres at zoom 22 on the
     * latest fix, which also pulls the view back after the user pans.
     */
    @Override
    public void onCameraIdle() {
        if(mMap !=null && btn_stay.getTag().toString().equals("Enable")) {

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Old_lat, Old_long))      // Sets the center of the map to location user

                    .zoom(22)   // Sets the zoom
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }
}
