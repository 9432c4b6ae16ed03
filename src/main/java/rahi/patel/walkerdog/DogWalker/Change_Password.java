/*
 * Lets the signed-in user change the password, using the stored password and user id from
 * SessionManager's user details. The update button gets a click handler only while the
 * old-password field exactly matches the stored password, and loses it when the field stops
 * matching. That handler checks the new and confirm fields agree, posts the new password with the
 * user id to the server, and on success saves it in the session. Cancel just closes the screen.
 */
package rahi.patel.walkerdog.DogWalker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Map;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

public class Change_Password extends Activity {


    EditText old_passwd;
    EditText new_passwd;
    EditText conf_new_passwd;

    Button btn_cancel;
    Button btn_update;
    ProgressDialog uploadProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);


        old_passwd = (EditText) findViewById(R.id.change_paswd_old);
        new_passwd = (EditText) findViewById(R.id.change_paswd_new);
        conf_new_passwd = (EditText) findViewById(R.id.change_paswd_conf_new);

        btn_cancel = (Button) findViewById(R.id.btn_change_paswd_cancel);
        btn_update = (Button) findViewById(R.id.btn_change_paswd_update);


        SessionManager sessionManager = new SessionManager(Change_Password.this);
        Map<String, String> profile = sessionManager.getUserDetails();


        // Both values are read once when the screen is created and captured by the listeners
        // below.
        final String storedpasswd = profile.get("password");
        final String uid = profile.get("user_id");

        // onTextChanged runs on every edit, so the update button is re-armed or disarmed with each
        // keystroke.
        old_passwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                String oldpass = String.valueOf(charSequence);
                // The comparison is exact and case-sensitive; the green background marks a match.
                if (oldpass.equals(storedpasswd)) {
                    btn_update.setBackgroundColor(Color.GREEN);


                    // Each matching keystroke installs a new listener that replaces the previous
                    // one.
                    btn_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String nwpass = new_passwd.getText().toString();
                            String confpass = conf_new_passwd.getText().toString();

                            // A mismatch between the new and confirm fields shows a toast and
                            // sends nothing.
                            if (nwpass.equals(confpass)) {

                                // With an empty user id or an empty new password the click does
                                // nothing and shows no message.
                                if (!uid.equals("") && !nwpass.equals("")) {

                                    uploadProgressBar = new ProgressDialog(Change_Password.this);
                                    uploadProgressBar.show();
                                    Log.e("Change Pass", uid);
                                    Ion.with(Change_Password.this)
                                            .load(Iconstant.BaseUrl)
                                            .setBodyParameter("request", Iconstant.REQUEST_CHANGEPASSWORD)
                                            .setBodyParameter("userid", uid)
                                            .setBodyParameter("newpassword", nwpass).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject result) {
                                            if (e == null) {

                                                // The dialog is cancelled on both the success and
                                                // the error path of the callback.
                                                uploadProgressBar.cancel();

                                                String strStatus = result.get("status").getAsString();
                                                Log.e("Change", strStatus);
                                                if (strStatus.equals("success")) {
                                                    // The session is updated only on success;
                                                    // storedpasswd keeps the value read at creation, so
                                                    // on this screen the old-password check still
                                                    // compares against the previous password.
                                                    sessionManager.setPassword(nwpass);
                                                    Toast.makeText(Change_Password.this, "Password Successfully Updated", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                uploadProgressBar.cancel();
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            } else {
                                Toast.makeText(Change_Password.this, "New password and confirm password must be same..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Once the old password no longer matches, clicking update does nothing.
                    btn_update.setOnClickListener(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }
}
