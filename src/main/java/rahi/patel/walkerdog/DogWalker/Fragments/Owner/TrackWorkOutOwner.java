/*
 * Builds the owner's home screen. onCreateView wires the two buttons, stores the current address
 * in the session when the tracker has a non-zero fix, and asks the map fragment for its map.
 * onMapReady then centres the camera and asks the backend for the online walkers, adding one
 * marker per walker with that walker's record as its tag. A static Handler, created in onCreate
 * and cleared in onDestroy, turns posted walker events into dialogs, and the start-ride dialog
 * calls changeRide with the ids from the message. onResume turns two static Dao flags into one-off
 * toasts.
 */
package rahi.patel.walkerdog.DogWalker.Fragments.Owner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;
import java.util.Locale;

import rahi.patel.walkerdog.DogWalker.Dao.Dao;
import rahi.patel.walkerdog.DogWalker.Dao.OnlineWalker;
import rahi.patel.walkerdog.DogWalker.GPS_Service.GPSTracker;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.Free_Walk;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.LiveDogs_List;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.MarkerClick_SendRequest;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

/**
 * The owner's home: a map of the online walkers, whose markers open MarkerClick_SendRequest, the
 * Free Walk and Live Dogs buttons, and the dialogs for the walkers' pushed events.
 */
public class TrackWorkOutOwner extends Fragment implements OnMapReadyCallback {
    /**
     * Static so that code outside this fragment can post to it; it is null before onCreate and
     * after onDestroy, so a sender has to check for null. The message's Bundle carries Noti_id,
     * Workout_id, From, Info and the int Case.
     */
    public static Handler mhandler1;
    SessionManager sm;
    GPSTracker gps;
    Button btn_free_walk, btn_live_dogs;
    /**
     * One dialog serves every changeRide call: it is shown before the request and cancelled in the
     * callback.
     */
    ProgressDialog uploadProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sm = new SessionManager(getActivity());
        uploadProgressBar = new ProgressDialog(getActivity());
        // Case 0: the walker accepted, 1: the walker asks to start, 2: the walk is finished.
        mhandler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Both ids are final so the button listeners can still pass them to changeRide
                // after this method has returned.
                Bundle b = msg.getData();
                final String noti_id = b.getString("Noti_id");
                final String workout_id = b.getString("Workout_id");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // Because the dialog is not cancelable, a start request can only be closed through
                // its Approve or Reject button.
                alertDialogBuilder.setMessage(b.getString("From") + " " + b.getString("Info")).setCancelable(false);
                // Bundle.getInt returns 0 when Case is missing, so such a message shows the
                // Request Accepted dialog.
                switch (b.getInt("Case")) {
                    case 0:
                        alertDialogBuilder.setTitle("Request Accepted").setPositiveButton("OK", null);
                        break;
                    case 1:
                        alertDialogBuilder.setTitle("Start Ride").setPositiveButton("Approve", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                changeRide(Iconstant.REQUEST_STARTRIDE, noti_id, workout_id, "Approved");
                            }
                        }).setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Reject is the same changeRide call as Approve, with
                                // REQUEST_CANCELRIDE in place of REQUEST_STARTRIDE and a different
                                // toast word.
                                changeRide(Iconstant.REQUEST_CANCELRIDE, noti_id, workout_id, "Rejected");
                            }
                        });
                        break;
                    case 2:
                        alertDialogBuilder.setTitle("Walk Finished").setPositiveButton("OK", null);
                        break;
                }
                alertDialogBuilder.create().show();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.track_workout_fragment_owner, container, false);
        btn_free_walk = (Button) v.findViewById(R.id.btn_free_walk);
        btn_live_dogs = (Button) v.findViewById(R.id.btn_live_dogs);
        btn_free_walk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), Free_Walk.class));
            }
        });
        btn_live_dogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LiveDogs_List.class));
            }
        });

        gps = new GPSTracker(getActivity());
        // The zero checks skip a tracker that holds permission but has no fix yet. In that case
        // the getters return 0.0: canGetLocation is true and location is null, so the position
        // reads (0.0, 0.0) and no address is stored.
        if (gps.canGetLocation() && gps.getLatitude() != 0.0 && gps.getLongitude() != 0.0) {
            // getAddress runs the Geocoder on this thread, so the lookup happens while the view is
            // being built.
            sm.setOwnerLocation(getAddress(getActivity(), gps.getLatitude(), gps.getLongitude()));
        }
        // The map fragment comes from the layout inflated above. onMapReady runs later and reads
        // gps, which is why gps is assigned before this call.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the toast, so each time it is raised it produces exactly one
        // toast on the next resume.
        if (Dao.issentrequest) {
            Dao.issentrequest = false;
            Toast.makeText(getActivity(), "Request Sent", Toast.LENGTH_SHORT).show();
        }
        // This flag works the other way round: false raises the toast, and it is set back to true
        // so the toast appears only once.
        if (!Dao.isLiveDog) {
            Dao.isLiveDog = true;
            Toast.makeText(getActivity(), "No Dog Is On A Walk Now", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the static reference keeps senders from posting to a handler whose dialogs
        // would need this fragment's activity after it is gone.
        mhandler1 = null;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The tag is the OnlineWalker attached when the marker was added below. It is
                // stored in the session for the request screen that opens next.
                sm.setSelectedOlWalkerDetails((OnlineWalker) marker.getTag());
                startActivity(new Intent(getActivity(), MarkerClick_SendRequest.class));
                // Returning true consumes the click, so the map skips its default of centring on
                // the marker and opening its info window.
                return true;
            }
        });
        // Without location access the camera stays where the map starts. With access it centres at
        // zoom 14 on the tracker's position, which can still be 0.0, 0.0 when no fix was known.
        if (gps.canGetLocation()) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(gps.getLatitude(), gps.getLongitude())).zoom(14).build()));
        }
        Ion.with(this)
                .load(Iconstant.BaseUrl)
                .setBodyParameter("request", Iconstant.REQUEST_GETONLINEWALKER)
                .setBodyParameter("userid", sm.getUserDetails().get("user_id"))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            e.printStackTrace();
                            return;
                        }
                        Log.e("Online walkers", "result" + result);
                        // Any reply other than status "success" with a JSON array in data leaves
                        // the map without markers.
                        if (!result.get("status").getAsString().equals("success") || !result.get("data").isJsonArray()) {
                            return;
                        }
                        Gson gson = new Gson();
                        for (JsonElement element : result.getAsJsonArray("data")) {
                            OnlineWalker walker = gson.fromJson(element, OnlineWalker.class);
                            // Latitude and longitude arrive as strings; for example, "23.02"
                            // parses to 23.02.
                            LatLng position = new LatLng(Double.parseDouble(walker.getLatitude()), Double.parseDouble(walker.getLongitude()));
                            // The title holds the walker's name, and the tag keeps the whole
                            // record for the click listener above.
                            googleMap.addMarker(new MarkerOptions().position(position).title(walker.getName())).setTag(walker);
                        }
                    }
                });
    }

    /**
     * Approve (Start_Ride) or reject (cancel_Ride) a walker's request to start, as WorkOutAdapter's
     * buttons do.
     */
    private void changeRide(String request, String notification_id, String workout_id, final String done) {
        // The dialog stays up until the callback cancels it, whether the request succeeds or
        // fails.
        uploadProgressBar.show();
        Ion.with(this)
                .load(Iconstant.BaseUrl)
                .setBodyParameter("request", request)
                .setBodyParameter("id", notification_id)
                .setBodyParameter("workoutid", workout_id)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        uploadProgressBar.cancel();
                        // Only a success status shows the toast with the done word; any other
                        // reply just closes the dialog.
                        if (e == null && result.get("status").getAsString().equals("success")) {
                            Toast.makeText(getActivity(), done, Toast.LENGTH_SHORT).show();
                        } else if (e != null) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The first address the Geocoder finds for the point, its lines joined; the coordinates
     * themselves when it finds none.
     */
    public static String getAddress(Context context, double latitude, double longitude) {
        try {
            // At most one result is requested. The Geocoder may throw, for example when its
            // network lookup fails, and that case falls through to the coordinate text.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                StringBuilder address = new StringBuilder();
                // getMaxAddressLineIndex is inclusive, hence the <=. It is -1 for an address with
                // no lines, and then the loop is skipped and an empty string is returned.
                for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                    address.append(i > 0 ? ", " : "").append(addresses.get(0).getAddressLine(i));
                }
                return address.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback text: coordinates 51.5 and -0.12 give "51.5, -0.12".
        return latitude + ", " + longitude;
    }
}
