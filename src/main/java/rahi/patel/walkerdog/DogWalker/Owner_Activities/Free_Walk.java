/*
 * Loads the signed-in owner's dogs from the server and lists them on a screen with a back button
 * and a banner ad. onCreate reads the user id from the session and sends a REQUEST_GETDOGBYOWNER
 * post through Ion, showing a progress dialog while it waits. The callback adds each returned dog
 * to dogdetails and binds that list to the list view. When the reply has no dog list, the screen
 * shows a hint and closes; when the request fails, it shows a connection message.
 */
package rahi.patel.walkerdog.DogWalker.Owner_Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import rahi.patel.walkerdog.DogWalker.Dao.Dog;
import rahi.patel.walkerdog.DogWalker.Dao.Dogs;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.adapter.FreeWalkDogListAdopter;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

public class Free_Walk extends Activity {
	SessionManager sm;
	ListView owner_dogs_list;
	FreeWalkDogListAdopter freeWalkDogListAdopter;
	ProgressDialog uploadProgressBar;
	/**
	 * Collects every dog from the reply in order; each adapter built below wraps this same list.
	 */
	List<Dog> dogdetails = new ArrayList<Dog>();
	Button btn_back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_walk);
		sm = new SessionManager(Free_Walk.this);
		owner_dogs_list = (ListView) findViewById(R.id.owner_dogs_list);
		btn_back=(Button) findViewById(R.id.btn_back);
 	   btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Free_Walk.this.finish();
			}
		});
		uploadProgressBar = new ProgressDialog(Free_Walk.this);
		// With no stored user id the request below is skipped, so the list stays empty and no
		// progress dialog is shown.
		String owner_id = sm.getUserDetails().get("user_id");
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
	    AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		if (owner_id != null) {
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
						public void onCompleted(Exception e, Dogs result) {
							if (e == null) {
								List<Dog> data = result.getData();
								Log.e("Dog Details", result + "dogs");
								if (data != null) {
									for (Dog result_data : data) {
										dogdetails.add(result_data);
										Log.e("Dog Details", dogdetails
												+ "details");
										// A new adapter is built after each added dog, so once the
										// loop ends the list shows every dog; 2 is passed as the
										// adapter's third argument.
										freeWalkDogListAdopter = new FreeWalkDogListAdopter(
												Free_Walk.this, dogdetails, 2);
										owner_dogs_list
												.setAdapter(freeWalkDogListAdopter);
									}
								}else{
									Toast.makeText(Free_Walk.this, "You have no any dog yet please add your dog from setting", Toast.LENGTH_LONG).show();
									// Closing here returns the user to the previous screen; the
									// dialog is still cancelled on the next step.
									Free_Walk.this.finish();
								}
								uploadProgressBar.cancel();
							} else {
								// Cancelled before the toast so the spinner does not stay up over
								// the error.
								uploadProgressBar.cancel();
								Toast.makeText(Free_Walk.this, "Please Enable Internet Connection", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
					});

		}
	}
}
