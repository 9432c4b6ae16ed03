/*
 * Shows a dog owner's settings screen: the owner's profile from the session, a horizontal gallery
 * of the owner's dogs fetched from the server, and buttons to edit or delete a dog, edit the
 * profile, add a dog and log out. onCreate must run first, because onCreateView uses the session
 * manager and progress dialog it creates. Reloading goes through the static handler: message 0
 * refreshes the profile and then falls through to reload the dogs, while message 1 reloads only
 * the dogs. The static setdogdetails stores the chosen dog's index, id and fields in static state,
 * which the delete button reads. refresh, run after any child activity returns, reloads the dogs
 * only while Dao.isDogSaved is set.
 */
package rahi.patel.walkerdog.DogWalker.Fragments.Owner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rahi.patel.walkerdog.DogWalker.Dao.Dao;
import rahi.patel.walkerdog.DogWalker.Dao.Dog;
import rahi.patel.walkerdog.DogWalker.Dao.Dogs;
import rahi.patel.walkerdog.DogWalker.Edit_Profile;
import rahi.patel.walkerdog.DogWalker.MainActivity;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.Add_Edit_Owner_Dog;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.adapter.HorizonatalImageAdapter;
import rahi.patel.walkerdog.DogWalker.adapter.HorizontalView;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

public class SettingOwner extends Fragment {
    /**
     * Id of the chosen dog, written only by setdogdetails; while it is null the delete button does
     * nothing.
     */
    static String dog_idd;
    /**
     * Adapter index of the chosen dog, passed to removeItem on delete; -1 is stored after a delete
     * to mean no dog is chosen.
     */
    static int position = -1;
    /**
     * Public and static so any code can post 0 or 1 to it; each onCreateView replaces it with a
     * handler that refers to that call's views.
     */
    public static Handler handler_sett_owner;
    List<Dog> dogdetails = new ArrayList<>();
    Button btn_editdog, btn_logoutowner, btn_editowner, btn_deletedog;
    ProgressDialog uploadProgressBar;
    SessionManager sm;
    ImageView img_adddog;
    String owner_id;
    /**
     * Static, so it outlives a single fragment instance; onCreateView detaches the old view from
     * its parent and then inflates a new one.
     */
    private static View rootview;
    private HorizontalView listView;
    private HorizonatalImageAdapter imageAdapter;
    CircleImageView img_owner_profile;
    TextView txt_ownername, txt_owneremail, txt_ownerphone;
    String owner_profile;
    Map<String, String> ownerdetails;
    /**
     * Static so the static setdogdetails can write to them; each holds the view from the latest
     * onCreateView.
     */
    static TextView txt_owner_dog_name, txt_owner_dog_breed, txt_owner_dog_age, txt_owner_dog_weight, txt_owner_dog_gender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both objects created here are used by onCreateView, the handler and refresh, so this
        // must run before the view is built.
        super.onCreate(savedInstanceState);
        sm = new SessionManager(getContext());
        uploadProgressBar = new ProgressDialog(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Detaches a view left from an earlier call so it does not stay attached to an old parent.
        if (rootview != null) {
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null)
                parent.removeView(rootview);
        }
        try {
            rootview = inflater.inflate(R.layout.owner_setting_fragment, container, false);


        } catch (InflateException e) {
            // On InflateException the error is only logged, and rootview keeps whatever view it
            // held before.
            Log.e("Owner Setting", "exception", e);
        }


        listView = (HorizontalView) rootview.findViewById(R.id.all_dogs_gallery);
        btn_editowner = (Button) rootview.findViewById(R.id.btn_edit_owner);
        btn_editdog = (Button) rootview.findViewById(R.id.btn_edit_dog);
        btn_deletedog = (Button) rootview.findViewById(R.id.btn_delete_dog);
        btn_logoutowner = (Button) rootview.findViewById(R.id.btn_owner_logout);
        img_owner_profile = (CircleImageView) rootview.findViewById(R.id.img_owner_profile);
        txt_ownername = (TextView) rootview.findViewById(R.id.txt_owner_name);
        txt_owneremail = (TextView) rootview.findViewById(R.id.txt_owner_email);
        txt_ownerphone = (TextView) rootview.findViewById(R.id.txt_owner_phone);
        txt_owner_dog_name = (TextView) rootview.findViewById(R.id.txt_owner_dog_name);
        txt_owner_dog_breed = (TextView) rootview.findViewById(R.id.txt_owner_dog_breed);
        txt_owner_dog_age = (TextView) rootview.findViewById(R.id.txt_owner_dog_Age);
        txt_owner_dog_weight = (TextView) rootview.findViewById(R.id.txt_owner_dog_weight);
        txt_owner_dog_gender = (TextView) rootview.findViewById(R.id.txt_owner_dog_gender);

        // Session map read once here; if it has no "user_id", owner_id stays null and every dog
        // request below is skipped.
        ownerdetails = sm.getUserDetails();

        // Delete stays hidden until a fetch returns at least one dog.
        btn_deletedog.setVisibility(View.GONE);
        owner_id = ownerdetails.get("user_id");
        img_adddog = rootview.findViewById(R.id.img_add_dog);


        // Built with no Looper, so it runs messages on the thread running onCreateView, the main
        // thread, where the views may be touched.
        handler_sett_owner = new Handler() {


            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String owner_name;
                        String owner_email;
                        String owner_phone;


                        // Reads the session again instead of using the copy from onCreateView, so
                        // changes saved while editing the profile appear.
                        ownerdetails = sm.getUserDetails();
                        owner_name = ownerdetails.get("user_name");
                        owner_email = ownerdetails.get("email");
                        owner_phone = ownerdetails.get("number");
                        owner_profile = ownerdetails.get("filename");
                        Log.e("Owner id", "Id" + owner_id);

                        txt_ownername.setText(owner_name);
                        txt_owneremail.setText(owner_email);
                        txt_ownername.setSelected(true);
                        txt_owneremail.setSelected(true);
                        txt_ownerphone.setSelected(true);
                        txt_ownerphone.setText(owner_phone);


                        // Drops Ion's cached bitmap for this URL first, so a new image stored
                        // under the same URL is downloaded again and not served from cache.
                        Ion.with(getActivity()).load(owner_profile).removeCachedBitmap();
                        Ion.with(getContext())
                                .load(owner_profile)
                                .withBitmap()
                                .asBitmap()
                                .setCallback(new FutureCallback<Bitmap>() {
                                    @Override
                                    public void onCompleted(Exception e, Bitmap result) {
                                        // Runs on success and failure alike; on failure result can
                                        // be null, which leaves the image empty.
                                        img_owner_profile.setImageBitmap(result);
                                    }
                                });
                        // falls through to reload the dog list

                    case 1:
                        // Reached directly by message 1 or by falling through from case 0, so
                        // message 0 does both jobs.
                        if (owner_id != null) {
                            Log.e("send Request", owner_id + "user ID");
                            // Clears the adapter reference and list before the request; the list
                            // is cleared again in the callback in case other items were added
                            // meanwhile.
                            imageAdapter = null;
                            dogdetails.clear();
                            uploadProgressBar.show();

                            Ion.with(SettingOwner.this)
                                    .load(Iconstant.BaseUrl)
                                    .setLogging("MyLogs", Log.DEBUG)
                                    .setBodyParameter("request", Iconstant.REQUEST_GETDOGBYOWNER)
                                    .setBodyParameter("id", owner_id)
                                    .as(Dogs.class)
                                    .setCallback(new FutureCallback<Dogs>() {
                                        @Override
                                        public void onCompleted(Exception e, Dogs dogs) {
                                            if (e == null) {
                                                List<Dog> data = dogs.getData();
                                                Log.e("Dogdatahandler", data + "dogs");
                                                Log.e("Dog Details", dogs + "dogs");
                                                dogdetails.clear();
                                                // Edit and delete become visible only when the
                                                // server returns at least one dog; an empty or null
                                                // list hides them again.
                                                if (data != null && data.size() > 0) {
                                                    btn_deletedog.setVisibility(View.VISIBLE);
                                                    btn_editdog.setVisibility(View.VISIBLE);
                                                    for (Dog dog : data) {

                                                        dogdetails.add(dog);
                                                        Log.e("Dog Details", dogdetails + "details");
                                                        // Each pass makes a new adapter over the list built
                                                        // so far, so with three dogs the gallery is set
                                                        // three times and the last adapter shows all three.
                                                        imageAdapter = new HorizonatalImageAdapter(getActivity(), dogdetails, 2);
                                                        listView.setAdapter(imageAdapter);
                                                    }
                                                } else {
                                                    btn_deletedog.setVisibility(View.INVISIBLE);
                                                    btn_editdog.setVisibility(View.INVISIBLE);
                                                }

                                                // The dialog is closed on both the success and error
                                                // branches, so a failed fetch does not leave it
                                                // showing.
                                                uploadProgressBar.cancel();
                                            } else {
                                                uploadProgressBar.cancel();
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                        break;
                    default:
                        break;
                }
            }

        };


        Log.e("Owner id", "outside" + owner_id);
        btn_logoutowner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String uid;
                // The user id is read when the button is clicked, before the session is cleared
                // below, because it is still needed for the server request.
                uid = ownerdetails.get("user_id");
                Log.e("User Id", uid + "id");
                // Every session value is set to null before the server call, so the local logout
                // happens whatever the server replies.
                sm.setSelectedOlWalkerDetails(null);
                sm.createLoginSession(null, null, null, null, null, null,
                        null, null, null, null, null);
                sm.createAlreadyLogin(null, null);
                sm.createSessionOnline(null);
                sm.isRideCancelled(null);
                sm.refreshedToken(null);
                sm.setCancelledRideId(null);
                sm.setdogdetails(null, null, null, null, null, null, null, null);
                sm.setDogNotificationData(null, null, null, null, null, null, null, null, null);
                sm.setFcmToken(null);
                sm.setLocation(null, null);
                sm.setLocationId(null);
                sm.setnewAddress(null);
                sm.setOwnerLocation(null);
                sm.setCancelledRideId(null);
                sm.setSelectedDogDetails(null);

                // Asks the server to remove the registration id for this user; the app leaves this
                // screen only when the reply status is "success", and other replies are only
                // logged.
                Ion.with(getActivity())
                        .load(Iconstant.BaseUrl)
                        .setBodyParameter("request", Iconstant.REQUEST_REGIDREMOVE)
                        .setBodyParameter("id", uid).
                        asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                if (e == null) {
                                    uploadProgressBar.cancel();


                                    String status = result.get("status").getAsString();
                                    if (status.equals("success")) {

                                        Intent i = new Intent(getActivity(), MainActivity.class);
                                        // CLEAR_TASK with NEW_TASK starts MainActivity in a fresh
                                        // task, so Back cannot return to the owner screens after
                                        // logout.
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);

                                    } else {

                                        Log.e("Logout", "status" + status);
                                    }

                                }
                            }
                        });

            }
        });
        btn_deletedog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dog must have been chosen through setdogdetails before a delete request is
                // sent.
                if (dog_idd != null) {
                    // A local dialog that shadows the field; it is tied to the upload through
                    // uploadProgressDialog and closed in every branch of the callback.
                    final ProgressDialog uploadProgressBar = new ProgressDialog(getActivity());
                    uploadProgressBar.setMessage("Deleting Dog...");
                    uploadProgressBar.setCancelable(false);
                    uploadProgressBar.show();
                    Ion.with(SettingOwner.this)

                            .load(Iconstant.BaseUrl)
                            .uploadProgressDialog(uploadProgressBar)
                            .setMultipartParameter("request", Iconstant.REQUEST_DELETEDOG)
                            .setMultipartParameter("dogid", dog_idd)
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    Log.e("Result Reg", "result" + result);


                                    if (e == null) {
                                        // The reply is expected to hold "status" and "msg"; "msg"
                                        // is shown as a toast when the status is not "success".
                                        String strStatus = result.get("status").getAsString();
                                        String strMsg = result.get("msg").getAsString();
                                        Log.e("Result Reg", "result" + strMsg + strStatus);
                                        if (strStatus.equals("success")) {
                                            Toast.makeText(getActivity(), "Dog Successfully Deleted", Toast.LENGTH_SHORT).show();
                                            // Removes the dog locally at once, then clears the
                                            // chosen id and index with setdogdetails and puts
                                            // placeholder labels back in the detail fields.
                                            imageAdapter.removeItem(position);
                                            setdogdetails(-1, null, null, null, null, null, null);
                                            sm.setSelectedDogDetails(null);
                                            txt_owner_dog_name.setText("Name");
                                            txt_owner_dog_breed.setText("Breed");
                                            txt_owner_dog_age.setText("Age");
                                            txt_owner_dog_weight.setText("Weight");
                                            txt_owner_dog_gender.setText("Gender");
                                           if (handler_sett_owner!= null) {
                                               // Message 1 then reloads the dog list from the
                                               // server, so the gallery ends up matching the server
                                               // after the local removal.
                                               handler_sett_owner.sendEmptyMessage(1);
                                           }
                                            uploadProgressBar.cancel();

                                        } else {
                                            uploadProgressBar.cancel();
                                            Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        uploadProgressBar.cancel();
                                        e.printStackTrace();
                                    }
                                }
                            });
                }

            }
        });

        btn_editdog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared edit flag before opening the same activity that the add icon
                // opens without setting it.
                Dao.isEditDog = true;
                Intent i = new Intent(getActivity(), Add_Edit_Owner_Dog.class);
                // Request code 23 is the same for edit and add; onActivityResult does not check
                // it, so any return from either one calls refresh.
                startActivityForResult(i, 23);

            }
        });
        btn_editowner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Edit_Profile.class);
                startActivity(i);
            }
        });

        img_adddog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Add_Edit_Owner_Dog.class);
                startActivityForResult(i, 23);
            }
        });

        // Message 0 is queued, so it runs after onCreateView has returned, and it fills the
        // profile and starts the first dog fetch.
        if (handler_sett_owner != null) {
            handler_sett_owner.sendEmptyMessage(0);
        }

        // Fetches a second time only if Dao.isDogSaved was set while the screen was away;
        // otherwise it only reads the profile file name.
        refresh();

        return rootview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and result code, including a cancelled child activity;
        // refresh's flag check decides if anything is fetched.
        refresh();

    }


    public void refresh() {
        // Updates only the stored profile URL; the image view is not reloaded here.
        owner_profile = sm.getUserDetails().get("filename");
        Log.e("Imageeee", owner_profile + "Image");

        if (Dao.isDogSaved) {
            // The flag is cleared before the request, so one save leads to exactly one reload even
            // if refresh is called again.
            Dao.isDogSaved = false;


            if (owner_id != null) {
                imageAdapter = null;
                dogdetails.clear();
                Log.e("send Request", owner_id + "user ID");
                uploadProgressBar.show();
                Ion.with(this)
                        .load(Iconstant.BaseUrl)
                        .setLogging("MyLogs", Log.DEBUG)
                        .setBodyParameter("request", Iconstant.REQUEST_GETDOGBYOWNER)
                        .setBodyParameter("id", owner_id)
                        .as(Dogs.class)
                        .setCallback(new FutureCallback<Dogs>() {
                            @Override
                            public void onCompleted(Exception e, Dogs dogs) {
                                if (e == null) {
                                    List<Dog> data = dogs.getData();
                                    Log.e("DogData", data + "dogs");
                                    Log.e("Dog Details", dogs + "dogs");
                                    dogdetails.clear();
                                    if (data != null && data.size() > 0) {
                                        // Same rebuild-per-dog pattern as in the handler's case 1;
                                        // here the buttons are shown once, after the loop.
                                        for (Dog dog : data) {
                                            dogdetails.add(dog);
                                            Log.e("Dog Details resume", dogdetails + "details");
                                            imageAdapter = new HorizonatalImageAdapter(getActivity(), dogdetails, 2);
                                            listView.setAdapter(imageAdapter);
                                        }
                                        btn_deletedog.setVisibility(View.VISIBLE);
                                        btn_editdog.setVisibility(View.VISIBLE);
                                    } else {
                                        btn_deletedog.setVisibility(View.INVISIBLE);
                                        btn_editdog.setVisibility(View.INVISIBLE);
                                    }
                                    // Closes the dialog shown before the request, on success and
                                    // on error alike.
                                    uploadProgressBar.cancel();
                                } else {
                                    uploadProgressBar.cancel();
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("On", "Resume");


    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("On", "pause");


    }

    /**
     * Static, so other code can call it without an instance; it needs onCreateView to have run
     * first, because it writes into the static text views, and it stores pos and dog_id for the
     * delete button.
     */
    public static void setdogdetails(int pos, String dog_name, String dog_breed, String dog_Age, String dog_weight, String dog_gender,
                                     String dog_id
    ) {
        position = pos;
        dog_idd = dog_id;
        txt_owner_dog_name.setText(dog_name);
        txt_owner_dog_breed.setText(dog_breed);
        txt_owner_dog_age.setText(dog_Age);
        txt_owner_dog_weight.setText(dog_weight);
        txt_owner_dog_gender.setText(dog_gender);
    }
}
