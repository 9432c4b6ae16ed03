/*
 * Builds a walk request for a walker chosen earlier and sends it to the server. onCreate shows the
 * walker's name, rate and photo from the session, sets the date to today and the time to fifteen
 * minutes from now, fills in the pickup address, and loads the owner's dogs into a horizontal
 * gallery. The date and time pickers refuse past values, a segmented control sets the walk length
 * in hours, and a separate screen can choose a new address that onResume copies back. The send
 * button posts user, walker, dog, address, date-time and duration; on success it finishes and sets
 * the static Dao.issentrequest.
 */
package rahi.patel.walkerdog.DogWalker.Owner_Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rahi.patel.walkerdog.DogWalker.Dao.Dao;
import rahi.patel.walkerdog.DogWalker.Dao.Dog;
import rahi.patel.walkerdog.DogWalker.Dao.Dogs;
import rahi.patel.walkerdog.DogWalker.Dao.OnlineWalker;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.adapter.HorizonatalImageAdapter;
import rahi.patel.walkerdog.DogWalker.adapter.HorizontalView;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

public class MarkerClick_SendRequest extends Activity implements
		RadioGroup.OnCheckedChangeListener {
	static final int DATE_DIALOG_ID = 999;
	private TextView tvDisplayDate, tvDisplayTime, tvDisplayAddress,
			tvolwalkername, tvolwalkerrate;
	/**
	 * Static so changename can set the dog's name without an instance; it holds the view bound by
	 * the latest onCreate.
	 */
	public static TextView tvOwnerDogName;
	/**
	 * Starting hour and minute of the time picker, taken fifteen minutes after the screen opened.
	 */
	private int mHour, mMinute;
	Button btn_pick_location, btn_req_back, btn_send_request;
	ImageView owner_profile;
	private HorizonatalImageAdapter imageAdapter;
	private List drawables;
	private HorizontalView listView;
	/**
	 * Today's date from onCreate, used as the date picker's starting values; month is zero-based.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Walk length in hours sent as duration; it stays "1" until another segment is checked.
	 */
	String hour_selection = "1";
	public static Handler mHandler;
	String walkerid, walker_namee, walker_rate, profile_img;
	List<Dog> dogdetails = new ArrayList<Dog>();
	ProgressDialog uploadProgressBar;
	Map<String, String> userdetails;
	SegmentedGroup segmentedGroup;
	SessionManager sm;
	String address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.markerclick_sendrequest);
		sm = new SessionManager(MarkerClick_SendRequest.this);
		userdetails = sm.getUserDetails();
		listView = (HorizontalView) findViewById(R.id.gallery);
		uploadProgressBar = new ProgressDialog(MarkerClick_SendRequest.this);
		tvDisplayDate = (TextView) findViewById(R.id.txt_date_picker);
 		tvDisplayTime = (TextView) findViewById(R.id.txt_time_picker);
		tvDisplayAddress = (TextView) findViewById(R.id.txt_location_address);
		tvolwalkername = (TextView) findViewById(R.id.txt_olwalker_name);
		tvolwalkerrate = (TextView) findViewById(R.id.txt_olwalker_rate);
		tvOwnerDogName = (TextView) findViewById(R.id.txt_ownerdog_name);
		owner_profile = (ImageView) findViewById(R.id.img_owner_profile);
		btn_pick_location = (Button) findViewById(R.id.btn_pick_location);
		btn_req_back = (Button) findViewById(R.id.btn_req_back);
		btn_send_request = (Button) findViewById(R.id.btn_sendrequest);
		segmentedGroup = (SegmentedGroup) findViewById(R.id.segmentedgroup);
		// Marks the text views as selected, which lets Android scroll long text as a marquee where
		// the layout allows it.
		tvolwalkername.setSelected(true);
		tvolwalkerrate.setSelected(true);
		tvOwnerDogName.setSelected(true);
		segmentedGroup.setOnCheckedChangeListener(this);
		//implementing banner.(advertisement)
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
	    AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    btn_send_request.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The dog is read from the session, not from the gallery; with no stored dog the
				 // click only shows the toast below.
				 Dog dog=sm.getSelectedDogDetails();
				 String userid=userdetails.get("user_id");
				 if(dog!=null){
				 // User id, walker id, dog id and the shown address must all be non-empty; if one
				 // fails while a dog is present, the click does nothing.
				 if(userid!=null && !userid.equals("") && walkerid!=null && !walkerid.equals("") && dog.getDogid()!=null && 
						 !dog.getDogid().equals("") && tvDisplayAddress.getText().toString()!=null && !tvDisplayAddress.getText().toString().equals("") )
				 {
					 // A new dialog is made for each send, so the callback cancels the one shown
					 // for this request.
					 uploadProgressBar = new ProgressDialog(MarkerClick_SendRequest.this);
					 uploadProgressBar.show();
				 Ion.with(MarkerClick_SendRequest.this)
				  .load(Iconstant.BaseUrl)
				  .setBodyParameter("request", Iconstant.REQUEST_SENDDOGWALKERREQUEST)
				  .setBodyParameter("userid",userid)
				  .setBodyParameter("walkerid", walkerid)
				  .setBodyParameter("dogid", dog.getDogid())
				  .setBodyParameter("dogpickuplocation", tvDisplayAddress.getText().toString())
				  .setBodyParameter("date", tvDisplayDate.getText().toString()+tvDisplayTime.getText().toString())
				  .setBodyParameter("duration",hour_selection)
				  .asJsonObject()
				  .setCallback(new FutureCallback<JsonObject>() {
				      @Override
				      public void onCompleted(Exception e, JsonObject result) {
				    	  if(e == null){
				    	  uploadProgressBar.cancel();
				    		// Only a status of exactly "success" closes the screen; any other
				    		// status shows the reply's msg text.
				    		String status=  result.get("status").getAsString();
				    		if(status.equals("success")){
				    			MarkerClick_SendRequest.this.finish();
				    			// finish only schedules the close, so the flag is still set after
				    			// the call.
				    			Dao.issentrequest=true;
				    		}else{
				    			Toast.makeText(MarkerClick_SendRequest.this, result.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
				    		}
				    	  }else{
				    		  uploadProgressBar.cancel();
				    		  Toast.makeText(MarkerClick_SendRequest.this, "Please Enable Internet Connection", Toast.LENGTH_SHORT).show();
				    	  }
				      }
				  });

				 }
				 }else{
					 Toast.makeText(MarkerClick_SendRequest.this, "Not Sufficeant Details To Send Request", Toast.LENGTH_SHORT)
		 				.show();
				 }

			}
		});
		// A walker must already be saved in the session; walkerid is set here, before any send
		// click can read it.
		OnlineWalker selectedwalker = sm.getSelectedOlWalkerDetails();
		walkerid = selectedwalker.getId();
		tvolwalkername.setText(selectedwalker.getName());
		tvolwalkerrate.setText(selectedwalker.getRate());
		Ion.with(this).load(selectedwalker.getFilename()).withBitmap()
				.asBitmap().setCallback(new FutureCallback<Bitmap>() {
					@Override
					public void onCompleted(Exception e, Bitmap result) {
						owner_profile.setImageBitmap(result);
					}
				});
		// Date Picker fucntionality
		final Calendar c = Calendar.getInstance();
		// Calendar months run 0–11, which is why the text below adds one.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// set current date into textM
		tvDisplayDate.setText(new StringBuilder().append(day).append("-")
				.append(month + 1).append("-").append(year).append(" "));
		tvDisplayDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						MarkerClick_SendRequest.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// today is read on every pick, so a screen left open past midnight
								// checks against the new day.
								Calendar today = Calendar.getInstance();
								// Each date is packed as year*10000 + month*100 + day so one
								// integer comparison orders them; days stay below 100, so within
								// one year month 3 day 9 (309) beats month 2 day 31 (231).
								if(year * 10000 + monthOfYear * 100 + dayOfMonth >= today.get(Calendar.YEAR) * 10000 + today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH)){
								tvDisplayDate.setText(dayOfMonth + "-"
										+ (monthOfYear + 1) + "-" + year + " ");
								}else{
									Toast.makeText(MarkerClick_SendRequest.this, "Sorry...Past Date  Can't Be Selected", Toast.LENGTH_SHORT)
									.show();
								}
							}
						}, year, month, day);
				datePickerDialog.show();
			}
		});

		// c moves fifteen minutes ahead once, when the screen opens, and is not refreshed; it
		// gives both the picker's first time and the earliest time allowed.
		c.add(Calendar.MINUTE, 15);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		// hh with aa gives a 12-hour clock with an AM/PM marker.
		SimpleDateFormat dateFromat = new SimpleDateFormat("hh:mm aa");
		
	
		     // 1000 * 60 * 15 is 900000 ms, the same fifteen minutes added to c.
		     Date today = new Date(System.currentTimeMillis()+(1000 * 60 * 15));
		     String todayStr = dateFromat.format(today);
		
		// set current time into textview
		tvDisplayTime.setText(todayStr);
		tvDisplayTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimePickerDialog timePickerDialog = new TimePickerDialog(
						MarkerClick_SendRequest.this,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								// The minute is not zero-padded, so 9:05 becomes "9:5", which
								// lenient parsing with H:mm still reads as 9:05.
								String time = hourOfDay + ":" + minute;
								SimpleDateFormat sdf = new SimpleDateFormat(
										"H:mm");
								try {
									Date dateObj = sdf.parse(time);
									Calendar calendar = Calendar.getInstance();
									calendar.setTime(dateObj);
									// calendar holds the picked time plus fifteen minutes, and
									// that later time is what the text view shows.
									calendar.add(Calendar.MINUTE, 15);
									// Parses the shown date plus the picked time as d-M-yyyy H:mm
									// and compares it with c cut to the whole minute (ms / 60000 *
									// 60000); if the screen opened at 10:00, c is 10:15, so
									// picking 10:14 today is refused and 10:15 accepted.
									if(new SimpleDateFormat("d-M-yyyy H:mm").parse(tvDisplayDate.getText().toString().trim() + " " + time).getTime() >= c.getTimeInMillis() / 60000 * 60000){
									tvDisplayTime.setText(new SimpleDateFormat(
											"hh:mm a").format(calendar
											.getTime()));
								}else{
									Toast.makeText(MarkerClick_SendRequest.this, "Sorry...Past Time  Can't Be Selected", Toast.LENGTH_SHORT).show();
								}
								} catch (ParseException e) {
									// If the date text does not parse, the error is only printed
									// and the time text stays as it was.
									e.printStackTrace();
								}
							}
						}, mHour, mMinute, false);
				timePickerDialog.show();
			}

		});

		Log.e("Current Location",address+"marker");
		// A non-null static Dao.newpickedaddress takes priority over the owner location stored in
		// the session.
		if (Dao.newpickedaddress != null) {
			tvDisplayAddress.setText(Dao.newpickedaddress);
		} else {
			address = sm.getOwnerLocation();
			tvDisplayAddress.setText(address);
		}

		String user_id = userdetails.get("user_id");
		Log.e("send Request", user_id + "user ID");
		if (user_id != null) {
			Log.e("send Request", user_id + "user ID");
			Ion.with(this)
					.load(Iconstant.BaseUrl)
					.setLogging("MyLogs", Log.DEBUG)
					.setBodyParameter("request", Iconstant.REQUEST_GETDOGBYOWNER)
					.setBodyParameter("id", user_id)
					.as(Dogs.class)
					.setCallback(new FutureCallback<Dogs>() {
						@Override
						public void onCompleted(Exception e, Dogs result) {
							if (e == null) {
								List<Dog> data = result.getData();
								Log.e("Dog Details", result + "dogs");
								// Each dog is appended and the gallery rebound, so the last
								// adapter covers them all; 1 is passed as the third argument.
								if (data != null) {
									for (Dog result_data : data) {
										dogdetails.add(result_data);
										Log.e("Dog Details", dogdetails
												+ "details");
										imageAdapter = new HorizonatalImageAdapter(
												MarkerClick_SendRequest.this,
												dogdetails, 1);
										listView.setAdapter(imageAdapter);
									}
								}else{
									// With no dog list, an alert is shown whose OK button only
									// adds a toast; the screen stays open.
									AlertDialog alertDialog = new AlertDialog.Builder(MarkerClick_SendRequest.this).create();
									alertDialog.setTitle("Sorry");
									alertDialog.setMessage("No Dog Available");
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									      public void onClick(DialogInterface dialog, int which) {
									   
									    	  Toast.makeText(MarkerClick_SendRequest.this, "Please Go to setting and Add Dogs", Toast.LENGTH_SHORT).show();
									      } }); 
									alertDialog.show();
								}
								uploadProgressBar.cancel();
							} else {
								// A failed request shows the same alert as having no dogs.
								AlertDialog alertDialog = new AlertDialog.Builder(MarkerClick_SendRequest.this).create();
								alertDialog.setTitle("Sorry");
								alertDialog.setMessage("No Dog Available");
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								      public void onClick(DialogInterface dialog, int which) {
								   
								    	  Toast.makeText(MarkerClick_SendRequest.this, "Please Go to setting and Add Dogs", Toast.LENGTH_SHORT).show();
								      } }); 
								alertDialog.show();
								uploadProgressBar.cancel();
								e.printStackTrace();
							}
						}
					});

		}

		btn_req_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				
				MarkerClick_SendRequest.this.finish();
			}
		});

		// pick Location

		btn_pick_location.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				

				// Started without expecting a result; a new address comes back through
				// Dao.newpickedaddress, which onResume reads.
				Intent i = new Intent(MarkerClick_SendRequest.this,
						Pick_Location.class);

				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so a newly picked address
		// replaces both the shown text and address.
		if (Dao.newpickedaddress != null) {
			address=Dao.newpickedaddress;
			tvDisplayAddress.setText(Dao.newpickedaddress);
		}
	}

	/**
	 * Works only after onCreate has bound tvOwnerDogName; before that the static field is null.
	 */
	public static void changename(String dog_namee) {
		tvOwnerDogName.setText(dog_namee);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		
		// The four segment ids map to "1" to "4"; any other id leaves the previous value in place.
		switch(checkedId){
        case R.id.button1: 
        	hour_selection="1";
        	break;
        case R.id.button2:
        	hour_selection="2";
        	break;
        case R.id.button3:
        	hour_selection="3";
        	break;
        case R.id.button4:
        	hour_selection="4";
        	break;
		}
	}
}
