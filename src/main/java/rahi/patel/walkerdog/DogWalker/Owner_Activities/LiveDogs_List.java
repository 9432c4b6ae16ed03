/*
 * Shows the owner's live dogs fetched from the server, and closes itself whenever there is nothing
 * to show. onCreate reads the user id from the session and posts it as dogownerid with
 * REQUEST_GETLIVEUPDATE. The callback adds each returned entry to live_Dogs and binds it through
 * OwnerLiveDogAdapter. A request error, a null data list, or the reply message "There is no data
 * exist" each set the static Dao.isLiveDog to false and finish the screen.
 */
package rahi.patel.walkerdog.DogWalker.Owner_Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rahi.patel.walkerdog.DogWalker.Dao.Dao;
import rahi.patel.walkerdog.DogWalker.Dao.LiveDog;
import rahi.patel.walkerdog.DogWalker.Dao.LiveDogs;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.adapter.OwnerLiveDogAdapter;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

public class LiveDogs_List extends Activity {
	private ListView listView;
	/**
	 * Filled in the order the server returns entries; the adapter reads this same list.
	 */
	List<LiveDog> live_Dogs = new ArrayList<LiveDog>();
	private OwnerLiveDogAdapter liveDogAdapter;
	ProgressDialog uploadProgressBar;
	Map<String, String> userdetails;
	Button btn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owner_livedogs_list);
		SessionManager sm = new SessionManager(LiveDogs_List.this);
		listView = (ListView) findViewById(R.id.live_dogs_list);
		btn_back=(Button)findViewById(R.id.btn_live_back);
		uploadProgressBar = new ProgressDialog(LiveDogs_List.this);
		userdetails = sm.getUserDetails();
		// Logged even when null; the request below runs only for a non-null id, otherwise the
		// screen stays empty.
		final String dogowner_id = userdetails.get("user_id");
		Log.e("send Request", dogowner_id + "user ID");
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LiveDogs_List.this.finish();
				
			}
		});
		//implementing banner.(advertisement)
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
	    AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		if (dogowner_id != null) {
			uploadProgressBar.show();
			Ion.with(this)
					.load(Iconstant.BaseUrl)
					.setLogging("MyLogs", Log.DEBUG)
					.setBodyParameter("request", Iconstant.REQUEST_GETLIVEUPDATE)
					.setBodyParameter("dogownerid", dogowner_id)
					.as(LiveDogs.class)
					.setCallback(new FutureCallback<LiveDogs>() {
						@Override
						public void onCompleted(Exception e, LiveDogs result) {
							if (e == null) {
								List<LiveDog> data = result.getData();
								Log.e("Dog Details", result + "dogs");
								if (data != null) {
									// The message is matched exactly, case and spacing included,
									// and only after data is known to be non-null; any other
									// message fills the list, even when the list is empty.
									if(result.getMsg().toString().equals("There is no data exist")){
									uploadProgressBar.cancel();
									Dao.isLiveDog = false;
									LiveDogs_List.this.finish();
									}else{
										uploadProgressBar.cancel();
										for (LiveDog result_data : data) {
											live_Dogs.add(result_data);
											Log.e("Dog Details",
													live_Dogs + "details");
											// Rebuilt after each added entry, so the last adapter
											// covers every live dog.
											liveDogAdapter = new OwnerLiveDogAdapter(
													LiveDogs_List.this, live_Dogs
													);
											listView.setAdapter(liveDogAdapter);
										}
										
									}
								}else{
									Dao.isLiveDog = false;
									LiveDogs_List.this.finish();
								}
								uploadProgressBar.cancel();
							} else {
								// Any network or parsing error is handled like having no live
								// dogs: the flag is cleared and the screen closes.
								Dao.isLiveDog = false;
								LiveDogs_List.this.finish();

								uploadProgressBar.cancel();
								LiveDogs_List.this.finish();
							}
						}
					});

		}
	}
}
