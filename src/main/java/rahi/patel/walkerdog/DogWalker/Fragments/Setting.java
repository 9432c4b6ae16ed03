/*
 * Shows the signed-in user's profile details and a map centred on the device, sends the stored
 * location to the server, and handles logout and profile editing. onCreateView reuses one static
 * root view, wires the buttons, posts the session's stored latitude and longitude in a
 * location-update request, and sends message 0 to the static setting_handler so the profile text
 * and picture load from the session store. Because that handler is public and static, other code
 * can send the same message to refresh the view. The map reports back through onMapReady, which
 * copies the GPS fix into the coordinate fields, reverse-geocodes it and saves the address in the
 * session. Logout clears the session first, then sends the REQUEST_REGIDREMOVE request with the
 * user id and returns to MainActivity only when the server answers "success".
 */
package rahi.patel.walkerdog.DogWalker.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import rahi.patel.walkerdog.DogWalker.Edit_Profile;
import rahi.patel.walkerdog.DogWalker.GPS_Service.GPSTracker;
import rahi.patel.walkerdog.DogWalker.MainActivity;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

public class Setting extends Fragment implements OnMapReadyCallback{
    SessionManager sm;
    Map<String, String> userdetails;
    Button edituser,sett_logout;
    GPSTracker gps;
    TextView txt_email, txt_name, txt_num;
    ImageView img_profile;
    /**
     * Static, so a single inflated layout is shared by all instances of this fragment and kept
     * between onCreateView calls.
     */
    private static View rootview;
    /**
     * Replaced by a new Handler on each onCreateView; message 0 reloads the profile views.
     */
    public static Handler setting_handler;
    ProgressDialog uploadProgressBar;
    private GoogleMap mMap;
    String TAG="Settings";
    /**
     * These coordinates stay 0.0 until onMapReady gets a GPS fix, and 0.0 is what the checks treat
     * as "no fix yet".
     */
    double Dlatitude = 0.0;
    double Dlongitude = 0.0;
    private double MyCurrent_lat = 0.0;
    private double MyCurrent_long = 0.0;
    private double Recent_lat = 0.0;
    private double Recent_long = 0.0;
    String address;
    String userid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadProgressBar=new ProgressDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("On","CreateView");
        // Detaches the view kept from an earlier call from its old parent before a new layout is
        // inflated.
        if (rootview != null) {
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null)
                parent.removeView(rootview);
        }
        // An InflateException is only logged, so the lookups below then work on whatever rootview
        // held before.
        try {
            rootview = inflater.inflate(R.layout.setting_fragment, container, false);

        } catch (InflateException e) {
            Log.e(TAG, "exception", e);
        }

        img_profile = (ImageView) rootview.findViewById(R.id.sett_profile);
        txt_name = (TextView) rootview.findViewById(R.id.sett_name);
        txt_email = (TextView) rootview.findViewById(R.id.sett_email);
        txt_num = (TextView) rootview.findViewById(R.id.sett_num);
        edituser=(Button)rootview.findViewById(R.id.btn_sett_edit);
        sett_logout=(Button) rootview.findViewById(R.id.sett_logout);
        txt_name.setSelected(true);
        txt_email.setSelected(true);
        txt_num.setSelected(true);
        gps=new GPSTracker(getActivity());
        if (Dlatitude!=0.0 && Dlongitude!=0.0){
            sm.setLocation(Double.toString(Dlatitude),Double.toString(Dlongitude));
        }
        // The dialog appears only when both checks fail; OK opens the system location settings and
        // Cancel just closes it.
        if (!gps.canGetLocation() && !gps.isgpsenabled()){
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage("Please Enabel GPS connection");
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                }
            });
            dialog.show();
        }


        // The map loads asynchronously, so onMapReady runs later and the coordinate fields are
        // still unchanged when the location upload below is built.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // The location sent below is the one stored earlier in the session, not the fix onMapReady
        // may get after this method returns.
        sm=new SessionManager(getContext());
        Map<String, String> location = sm.getLocation();

        final String latitude = location.get("latitude");
        final String longitude = location.get("longitude");
        // The no-argument Handler binds to the looper of the thread running onCreateView, so
        // messages are handled there and may touch the views.
        setting_handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        userdetails=sm.getUserDetails();
                        // Every value comes from the session store; "filename" is used as the URL
                        // for the picture load below.
                        String profile=userdetails.get("filename");
                        String name=userdetails.get("user_name");
                        String email=userdetails.get("email");
                        String num=userdetails.get("number");
                        userid=userdetails.get("user_id");
                        txt_name.setText(name);
                        txt_email.setText(email);
                        txt_num.setText(num);
                        // The cached bitmap for this URL is dropped first, so a changed picture is
                        // fetched again instead of the old copy being shown.
                        Ion.with(getActivity()).load(profile).removeCachedBitmap();
                        Ion.with(getActivity()).load(profile).withBitmap().asBitmap().setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap result) {
                                // Runs whether or not the load failed, because e is not checked
                                // before setting the image.
                                img_profile.setImageBitmap(result);
                            }
                        });
                        break;
                }
            }
        };
        // userid is read here directly because message 0, which also sets it, is only sent at the
        // end of this method.
        userid=sm.getUserDetails().get("user_id");
        Log.e("Data",userid+latitude+longitude);
        // The response is only logged; neither success nor failure changes anything on screen.
        Ion.with(getActivity())
                .load(Iconstant.BaseUrl)
                .setBodyParameter("request",Iconstant.REQUEST_LOCATIONUPDATE)
                .setBodyParameter("userid",userid)
                .setBodyParameter("latitude",latitude)
                .setBodyParameter("longitude",longitude)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e==null){
                    Log.e("result","res"+result);
                }else {
                    Log.e("Insise","else");
                    e.printStackTrace();
                }
            }
        });
        setHasOptionsMenu(true);
        sett_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userdetails is filled by message 0, which onCreateView sends before returning
                // its view.
                String uid=userdetails.get("user_id");
                // The session is cleared before the server answers, so the user is signed out
                // locally even if the request fails.
                sm.editor.clear();
                sm.editor.commit();
                Ion.with(getActivity()).load(Iconstant.BaseUrl).setBodyParameter("request",Iconstant.REQUEST_REGIDREMOVE).setBodyParameter("id",uid)
                        .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On a network error e is set and nothing else happens, so the user stays
                        // on this screen.
                        if (e==null){
                            uploadProgressBar.cancel();
                            // Navigation happens only on "success". NEW_TASK with CLEAR_TASK closes
                            // every screen of the task, so Back can't return to the tabs.
                            if (result.get("status").getAsString().equals("success")){
                                Intent i=new Intent(getActivity(), MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }else {
                                Log.e(TAG, "Logout failed: " + result);
                            }

                        }
                    }
                });
            }
        });
        edituser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), Edit_Profile.class);
                getActivity().startActivity(i);
            }
        });
        // setting_handler was assigned above, so this check always passes; message 0 is handled on
        // a later pass of the main loop.
        if (setting_handler!=null) {
            setting_handler.sendEmptyMessage(0);
        }
        return rootview;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // All map setup is skipped unless fine or coarse location permission is granted, and
        // setMyLocationEnabled below needs that permission.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


            // When GPS is off, the coordinates keep their earlier values, 0.0 at first, and the
            // camera below moves there only when they hold a fix.
            if (gps.canGetLocation() && gps.isgpsenabled()) {
                Dlatitude = gps.getLatitude();
                Dlongitude = gps.getLongitude();
                MyCurrent_lat = Dlatitude;
                MyCurrent_long = Dlongitude;
                Recent_lat=Dlatitude;
                Recent_long=Dlongitude;
                // Besides returning the address, this call also stores it in the session.
                address=getCompleteAddressString(Dlatitude,Dlongitude);
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Dlatitude, Dlongitude)).zoom(17).build();

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                Toast.makeText(getActivity(), "Please Enable Gps Connectoion", Toast.LENGTH_SHORT).show();
            }
            // The my-location layer and button are enabled even when there is no GPS fix, since
            // they sit outside the GPS check.
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            Log.e("Location", "" + (Dlatitude + Dlongitude));

            if (Dlatitude != 0.0 || Dlongitude != 0.0) {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Dlatitude, Dlongitude)).zoom(17).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

    }
    /**
     * Reverse-geocodes the point and joins the address lines, each followed by a newline, e.g.
     * lines "Line A" and "Line B" give "Line A\nLine B\n". The result is also saved through
     * sm.setnewAddress; a null list or any exception leaves "" as the return value.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            // A maxResults of 1 asks the Geocoder for at most one match.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // getMaxAddressLineIndex() is the index of the last line, so it is included
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
                Log.w("My Current loction address", "" + strReturnedAddress.toString());
                sm.setnewAddress(strReturnedAddress.toString());

            } else {
                Log.w("My Current loction address", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("My Current loction address", "Canont get Address!");
        }
        return strAdd;
    }

    @Override
    public void onStart() {
        // Only logs; it writes the same tag and text as onCreateView.
        super.onStart();
        Log.e("On","CreateView");
    }
}
