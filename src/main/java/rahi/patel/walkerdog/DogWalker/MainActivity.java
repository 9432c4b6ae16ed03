/*
 * On start it either resumes a stored session or waits for the login form; both paths end in
 * route, which sends owners straight to the tabs and checks a walker's workouts with the backend
 * first. A successful login stores the user's profile and credentials in SessionManager before
 * routing. The static handler lets another screen, once a running walk is finished, ask this
 * activity to open the tabs and close itself.
 */
package rahi.patel.walkerdog.DogWalker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Map;

import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

/**
 * The launcher: logs a user in, or skips the form when a session is stored, and routes a walker
 * with a running workout to AlreadyRunningWorkout and everyone else to the tabs.
 */
public class MainActivity extends Activity {
    /**
     * Static so another screen can post to it. It is replaced on each onCreate, and only message 1
     * is acted on.
     */
    public static Handler mhandler;
    EditText ed_email, ed_password;
    Button btn_login;
    SessionManager sm;
    ProgressDialog uploadProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sm = new SessionManager(this);
        uploadProgressBar = new ProgressDialog(this);
        ed_email = (EditText) findViewById(R.id.login_email);
        ed_password = (EditText) findViewById(R.id.login_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        // Message 1 comes once a running walk is finished.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        openTabs();
                        break;
                }
            }
        };

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        Map<String, String> userdetails = sm.getUserDetails();
        // A stored session with an empty user id counts as logged out and leaves the form showing.
        if (sm.isLoggedIn() && !userdetails.get("user_id").equals("")) {
            route(userdetails.get("user_id"), userdetails.get("user_type"));
        }
    }

    private void login() {
        final String email = ed_email.getText().toString();
        String password = ed_password.getText().toString();
        // An empty field stops here with an inline error, and no request is sent.
        if (email.equals("")) {
            ed_email.setError("Enter Email");
            return;
        }
        if (password.equals("")) {
            ed_password.setError("Enter Password");
            return;
        }
        uploadProgressBar.setMessage("Logging in...");
        uploadProgressBar.show();
        Ion.with(this)
                .load(Iconstant.BaseUrl)
                .setBodyParameter("request", Iconstant.REQUEST_LOGIN)
                .setBodyParameter("email", email)
                .setBodyParameter("password", password)
                .setBodyParameter("regid", sm.getFcmToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The progress dialog closes first on every outcome. A transport error is
                        // reported to the user as a missing internet connection.
                        uploadProgressBar.cancel();
                        if (e != null) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, "Please Enable Internet Connection", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.e("Login", "result" + result);
                        // A non-success reply shows the backend's msg text as it is.
                        if (!result.get("status").getAsString().equals("success")) {
                            Toast.makeText(MainActivity.this, result.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        JsonObject user = result.getAsJsonObject("data");
                        String id = user.get("id").getAsString();
                        String type = user.get("usertype").getAsString();
                        // Each of these keys has to be present in data, since
                        // get(...).getAsString() on a missing key fails before the session is
                        // written.
                        sm.createLoginSession(id, user.get("name").getAsString(), user.get("number").getAsString(),
                                user.get("email").getAsString(), user.get("password").getAsString(),
                                user.get("address").getAsString(), user.get("rate").getAsString(), type,
                                user.get("latitude").getAsString(), user.get("longitude").getAsString(),
                                user.get("filename").getAsString());
                        sm.createAlreadyLogin(email, user.get("password").getAsString());
                        // The isonline flag is stored only for walkers, type "0".
                        if (type.equals("0")) {
                            sm.setWalkerOnline(user.get("isonline").getAsString());
                        }
                        route(id, type);
                    }
                });
    }

    /**
     * A walker whose workout is still "Running" finishes it first; everyone else goes to the tabs.
     */
    private void route(String userId, String userType) {
        // Any type other than "0" skips the workout check.
        if (!userType.equals("0")) {
            openTabs();
            return;
        }
        // This reopens the same dialog that login just cancelled, so a walker sees it again during
        // the second request.
        uploadProgressBar.show();
        Ion.with(this)
                .load(Iconstant.BaseUrl)
                .setBodyParameter("request", Iconstant.REQUEST_GETWORKOUTDETAILSBYWALKERID)
                .setBodyParameter("walkerid", userId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        uploadProgressBar.cancel();
                        // A failed request, a non-success status or a data value that is not an
                        // array all fall through to the tabs.
                        if (e == null && result.get("status").getAsString().equals("success") && result.get("data").isJsonArray()) {
                            JsonArray workouts = result.getAsJsonArray("data");
                            for (JsonElement workout : workouts) {
                                JsonObject workOutObject = workout.getAsJsonObject();
                                // The first workout whose status is "Running" wins and later ones
                                // are not checked; statuses [Finished, Running, Running] stop at
                                // the second.
                                if (workOutObject.get("status").getAsString().equals("Running")) {
                                    // The workout is kept in the session for the screen opened
                                    // next.
                                    sm.setWorkOutObject(workOutObject);
                                    // This activity is not finished here, so it stays beneath the
                                    // running-workout screen and its handler can open the tabs
                                    // later.
                                    startActivity(new Intent(MainActivity.this, AlreadyRunningWorkout.class));
                                    return;
                                }
                            }
                        }
                        openTabs();
                    }
                });
    }

    private void openTabs() {
        startActivity(new Intent(MainActivity.this, FregmentTabsPager.class));
        // finish takes the login screen off the back stack, so going back from the tabs does not
        // return to it.
        finish();
    }
}
