/*
 * Binds each Notification to a row of R.layout.single_notification and runs the walker's request
 * workflow through row buttons that post form requests to Iconstant.BaseUrl with Ion. The row's
 * status decides which buttons show: Accepted, OnHold and StartRide rows get Cancel plus a ride
 * button whose label and click action follow the status, and every other status gets Accept and
 * Deny. Each callback reads the JSON "status" field and, on "success", removes the row, moves it
 * to the adapter on TrackWorkOut.listView1, changes the notification's status, or stores dog
 * details in SessionManager and opens Start_Ride. A static Handler, rebuilt on every getView call,
 * lets other code accept the first item by sending a message.
 */
package rahi.patel.walkerdog.DogWalker.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

import rahi.patel.walkerdog.DogWalker.Dao.Notification;
import rahi.patel.walkerdog.DogWalker.Fragments.TrackWorkOut;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.Start_Ride;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

public class NotificationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Notification> data;
    /**
     * Holds the most recently shown progress dialog; each request replaces it, and each callback
     * cancels whatever dialog the field holds when its response arrives.
     */
    ProgressDialog uploadProgressBar;
    /**
     * Static so other classes can post to it without a reference to this adapter; getView
     * reassigns it on each call, so it always wraps the data and context of the adapter that bound
     * a row last.
     */
    public static Handler mhandler;
    SessionManager sm ;

    public NotificationAdapter(Context c, List<Notification> d) {

        context = c;
        sm =  new SessionManager(context);
        mInflater = LayoutInflater.from(context);
        data = d;

    }

    /**
     * Removes the row and refreshes the list; for standard List implementations a position outside
     * 0..size-1 throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();

    }

    /**
     * Inserts at index 0 so the newest notification appears on top, which shifts every existing
     * row down by one position.
     */
    public void AddItem(Notification notification) {
        data.add(0, notification);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position boxed as an Integer rather than the Notification itself.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * All rows use one layout, so any recycled view can be rebound to any position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A new row is inflated and its views looked up once, with the holder stored in the view's
        // tag; a recycled row reuses that tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.single_notification, parent, false);
            holder = new ViewHolder();
            holder.req_from_name = (TextView) convertView.findViewById(R.id.req_from_name);
            holder.dog_name = (TextView) convertView.findViewById(R.id.dog_name_val);
            holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);

            holder.txt_duration = (TextView) convertView.findViewById(R.id.txt_duration);
            holder.txt_date_and_time = (TextView) convertView.findViewById(R.id.txt_date_and_time);
            holder.btn_Deny = (Button) convertView.findViewById(R.id.btn_Deny);
            holder.btn_Accept = (Button) convertView.findViewById(R.id.btn_Accept);
            holder.btn_arrive_now = (Button) convertView.findViewById(R.id.btn_arrive_now);
            holder.btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.req_from_name.setText(data.get(position).getSendername());
        holder.dog_name.setText(data.get(position).getDogname());

        // Strips line breaks so the pickup address shows on one line; a null pickup location would
        // throw here.
        holder.txt_address.setText(data.get(position).getDogpickuplocation().replaceAll("[\n\r]", ""));
        holder.txt_duration.setText(data.get(position).getDuration());
        holder.txt_date_and_time.setText(data.get(position).getDate());
        // Selecting these text views lets them run a marquee if the layout turns one on.
        holder.req_from_name.setSelected(true);
        holder.dog_name.setSelected(true);
        holder.txt_duration.setSelected(true);
        holder.txt_date_and_time.setSelected(true);

        // "Accepted" must match case exactly, while "onhold" or "STARTRIDE" also match because
        // they are compared ignoring case; any other value, or a differently cased "accepted",
        // falls to the else branch and shows Accept and Deny.
        if (data.get(position).getStatus().equals("Accepted") || data.get(position).getStatus().equalsIgnoreCase("OnHold") || data.get(position).getStatus().equalsIgnoreCase("StartRide")) {

            holder.btn_Deny.setVisibility(View.GONE);
            holder.btn_Accept.setVisibility(View.GONE);
            holder.btn_arrive_now.setVisibility(View.VISIBLE);
            holder.btn_cancel.setVisibility(View.VISIBLE);
        } else {

            holder.btn_Deny.setVisibility(View.VISIBLE);
            holder.btn_Accept.setVisibility(View.VISIBLE);
            holder.btn_arrive_now.setVisibility(View.GONE);
            holder.btn_cancel.setVisibility(View.GONE);
        }

        // The label set below is also the state that picks the ride button's click handler further
        // down, so these texts must stay equal to the strings compared there.
        String status = data.get(position).getStatus();

        // Example: status "OnHold" gives a grey "Pending Approved" button, "StartRide" a green
        // "Start Ride Now" button, and anything else (including "Accepted") a brown "Request Start
        // Ride" button.
        if (status.equalsIgnoreCase("OnHold")) {
            holder.btn_arrive_now.setText("Pending Approved");
            holder.btn_arrive_now.setTextColor(Color.parseColor("#ffffff"));
            holder.btn_arrive_now.setBackgroundColor(Color.GRAY);


        } else if (status.equalsIgnoreCase("StartRide")) {
            holder.btn_arrive_now.setTextColor(Color.parseColor("#2874a6"));
            holder.btn_arrive_now.setText("Start Ride Now");
            holder.btn_arrive_now.setBackgroundColor(Color.GREEN);
        } else {

            holder.btn_arrive_now.setText("Request Start Ride");
            holder.btn_arrive_now.setTextColor(Color.parseColor("#ffffff"));
            holder.btn_arrive_now.setBackgroundColor(Color.parseColor("#8B4513"));
        }

        // Deny sends REQUEST_REJECTEDNOTIFICATION with the notification id and drops the row only
        // when the server answers "success".
        holder.btn_Deny.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Notification notification = data.get(position);
                final String reject_id = notification.getId();

                uploadProgressBar = new ProgressDialog(context);
                uploadProgressBar.show();
                Ion.with(context)
                        .load(Iconstant.BaseUrl)
                        .setBodyParameter("request", Iconstant.REQUEST_REJECTEDNOTIFICATION)


                        .setBodyParameter("id", reject_id)

                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {

                            @Override
                            public void onCompleted(Exception e, JsonObject result) {

                                if (e == null) {
                                    uploadProgressBar.cancel();
                                    Log.e("result", "res accept" + result);

                                    // This toast shows for any completed response, even when the
                                    // returned status is not "success".
                                    Toast.makeText(context, "Denyed", Toast.LENGTH_SHORT)
                                            .show();

                                    Gson gson = new Gson();
                                    // Rebuilds a JsonObject from the result tree; a response
                                    // without a "status" member makes get return null and the next
                                    // call throw.
                                    JsonObject jsonResponseObject = gson.fromJson(result, JsonObject.class);
                                    String status = jsonResponseObject.get("status").getAsString();
                                    if (status.equals("success")) {

                                        // Removes the row at the position this listener was bound
                                        // with.
                                        removeItem(position);
                                    }

                                } // Error while getting response
                                else {
                                    uploadProgressBar.cancel();
                                    e.printStackTrace();
                                }


                            }


                        });


            }
        });

        // Message-driven accept: what 0 accepts the notification whose id arrives under the bundle
        // key "Noti_id"; other what values are ignored.
        mhandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                String noti_id = msg.getData().getString("Noti_id");

                switch (msg.what) {
                    case 0:

                        // Always takes the first item in data, so the message should be sent when
                        // the target notification sits at index 0; an empty list throws here. The
                        // object is captured before the request so the callback updates that same
                        // instance.
                        final Notification notification = data.get(0);
                        // The whole accept is skipped while TrackWorkOut.listView1 is null,
                        // because success needs that list's adapter.
                        if (TrackWorkOut.listView1 != null) {
                            uploadProgressBar = new ProgressDialog(context);
                            uploadProgressBar.show();
                            Ion.with(context)
                                    .load(Iconstant.BaseUrl)
                                    .setBodyParameter("request", Iconstant.REQUEST_ACCEPTEDNOTIFICATION)


                                    .setBodyParameter("id", noti_id)

                                    .asJsonObject()
                                    .setCallback(new FutureCallback<JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject result) {
                                            if (e == null) {
                                                uploadProgressBar.cancel();
                                                Log.e("result", "res accept" + result);
                                                Gson gson = new Gson();
                                                JsonObject jsonResponseObject = gson.fromJson(result, JsonObject.class);
                                                String status = jsonResponseObject.get("status").getAsString();
                                                if (status.equals("success")) {

                                                    // On success the row is removed here, marked
                                                    // Accepted, inserted at the top of the adapter
                                                    // attached to TrackWorkOut.listView1, and only then
                                                    // is TrackWorkOut told with message 1.
                                                    removeItem(0);

                                                    notification.setStatus("Accepted");
                                                    NotificationAdapter notificationAdapter = (NotificationAdapter) TrackWorkOut.listView1.getAdapter();
                                                    notificationAdapter.AddItem(notification);
                                                    if (TrackWorkOut.mhandler != null) {
                                                        TrackWorkOut.mhandler.sendEmptyMessage(1);
                                                    }
                                                }
                                            } // Error while getting response
                                            else {
                                                uploadProgressBar.cancel();
                                                e.printStackTrace();
                                            }


                                        }


                                    });
                        }

                        break;
                }


            }
        };


        // Accept sends REQUEST_ACCEPTEDNOTIFICATION with this row's id; nothing happens while
        // TrackWorkOut.listView1 is null.
        holder.btn_Accept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Notification notification = data.get(position);
                if (TrackWorkOut.listView1 != null) {
                    final String accept_id = notification.getId();

                    uploadProgressBar = new ProgressDialog(context);
                    uploadProgressBar.show();
                    Ion.with(context)
                            .load(Iconstant.BaseUrl)
                            .setBodyParameter("request", Iconstant.REQUEST_ACCEPTEDNOTIFICATION)


                            .setBodyParameter("id", accept_id)

                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    if (e == null) {
                                        uploadProgressBar.cancel();
                                        Log.e("result", "res accept" + result);
                                        Toast.makeText(context, "Accepted", Toast.LENGTH_SHORT)
                                                .show();

                                        Gson gson = new Gson();
                                        JsonObject jsonResponseObject = gson.fromJson(result, JsonObject.class);
                                        String status = jsonResponseObject.get("status").getAsString();
                                        if (status.equals("success")) {

                                            // In this path TrackWorkOut gets message 1 before the
                                            // notification is re-added to listView1's adapter, the
                                            // reverse of the handler's order.
                                            removeItem(position);
                                            if (TrackWorkOut.mhandler != null) {
                                                TrackWorkOut.mhandler.sendEmptyMessage(1);
                                            }

                                            notification.setStatus("Accepted");
                                            NotificationAdapter notificationAdapter = (NotificationAdapter) TrackWorkOut.listView1.getAdapter();
                                            notificationAdapter.AddItem(notification);
                                        }
                                    } // Error while getting response
                                    else {
                                        uploadProgressBar.cancel();
                                        e.printStackTrace();
                                    }


                                }


                            });
                }


            }
        });

        // Cancel posts REQUEST_CANCELRIDE with both the notification id and its workout id, and
        // removes the row when the server answers "success".
        holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notification notification = data.get(position);
                final String noti_id = notification.getId();
                final String work_id = notification.getWorkoutid();

                uploadProgressBar = new ProgressDialog(context);
                uploadProgressBar.show();
                Ion.with(context)
                        .load(Iconstant.BaseUrl)
                        .setBodyParameter("request", Iconstant.REQUEST_CANCELRIDE)


                        .setBodyParameter("id", noti_id)
                        .setBodyParameter("workoutid", work_id)


                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                if (e == null) {
                                    uploadProgressBar.cancel();
                                    Log.e("result", "res accept" + result);
                                    Toast.makeText(context, "Canceled", Toast.LENGTH_SHORT)
                                            .show();

                                    Gson gson = new Gson();
                                    JsonObject jsonResponseObject = gson.fromJson(result, JsonObject.class);
                                    String status = jsonResponseObject.get("status").getAsString();
                                    if (status.equals("success")) {

                                        removeItem(position);

                                    }
                                } // Error while getting response
                                else {
                                    uploadProgressBar.cancel();
                                    e.printStackTrace();
                                }


                            }


                        });
            }
        });

        // Clears any listener left from a recycled row, so an OnHold row, labelled "Pending
        // Approved", ends up with no click action.
        holder.btn_arrive_now.setOnClickListener(null);
        // Request Start Ride posts REQUEST_STARTRIDENOTIFICATION with the notification and workout
        // ids.
        if (holder.btn_arrive_now.getText().toString().equalsIgnoreCase("Request Start Ride")) {
            holder.btn_arrive_now.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Notification notification = data.get(position);
                    final String noti_id = notification.getId();
                    final String work_id = notification.getWorkoutid();

                    final String workout_id = notification.getWorkoutid();
                    Log.e("Error Notification Request Start Ride", noti_id + "id" + workout_id);
                    uploadProgressBar = new ProgressDialog(context);
                    uploadProgressBar.show();
                    Ion.with(context)
                            .load(Iconstant.BaseUrl)
                            .setBodyParameter("request", Iconstant.REQUEST_STARTRIDENOTIFICATION)


                            .setBodyParameter("id", noti_id)
                            .setBodyParameter("workoutid", work_id)


                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {


                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    if (e == null) {
                                        uploadProgressBar.cancel();
                                        Log.e("result", "res accept" + result);

                                        Gson gson = new Gson();
                                        JsonObject jsonResponseObject = gson.fromJson(result, JsonObject.class);
                                        String status = jsonResponseObject.get("status").getAsString();
                                        // On success the notification becomes OnHold and the held
                                        // button is restyled directly, without
                                        // notifyDataSetChanged; its current listener stays
                                        // attached until the row is bound again.
                                        if (status.equals("success")) {
                                            notification.setStatus("OnHold");

                                            holder.btn_arrive_now.setText("Pending Approved");
                                            holder.btn_arrive_now.setBackgroundColor(Color.GRAY);
                                            holder.btn_arrive_now.setTextColor(Color.parseColor("#ffffff"));

                                        }
                                    } // Error while getting response
                                    else {

                                        // On a request error the button is put back to the
                                        // "Request Start Ride" look; a non-success status leaves
                                        // it unchanged.
                                        holder.btn_arrive_now.setText("Request Start Ride");
                                        holder.btn_arrive_now.setTextColor(Color.parseColor("#ffffff"));
                                        holder.btn_arrive_now.setBackgroundColor(Color.parseColor("#8B4513"));
                                        uploadProgressBar.cancel();
                                        e.printStackTrace();
                                    }


                                }


                            });


                }


            });
        }

        // Start Ride Now saves the notification's data to the session, fetches the dog by id, and
        // opens Start_Ride once the dog details are stored.
        if (holder.btn_arrive_now.getText().toString().equalsIgnoreCase("Start Ride Now")) {
            holder.btn_arrive_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Notification notification = data.get(position);

                    final String dog_id = notification.getDogid();

                    final String walker_id = notification.getWalkerid();
                    final String sender_id = notification.getSenderid();
                    final String sender_name = notification.getSendername();
                    final String dog_name = notification.getDogname();
                    final String status = notification.getStatus();
                    final String walker_name = notification.getWalkername();
                    final String workout_id = notification.getWorkoutid();
                    final String notification_id = notification.getId();
                    Log.e("Error Notification Start Ride NOw", notification_id + "id" + workout_id);
                    // Stores the ride context in SessionManager before the network call, so it is
                    // saved even if fetching the dog fails.
                    sm.setDogNotificationData(dog_id, walker_id, sender_id, sender_name, walker_name, dog_name, status, workout_id, notification_id);
                    notification.setWalkerid(walker_id);
                    notification.setSenderid(sender_id);
                    notification.setSendername(sender_name);
                    notification.setDogname(dog_name);
                    notification.setWalkername(walker_name);
                    Log.e("Web notification", dog_id + sender_name + dog_name);
                    notification.setDogid(dog_id);

                    Log.e("Web notification", dog_name + "nm");

                    Log.e("dog_id notification", dog_id);

                    uploadProgressBar = new ProgressDialog(context);
                    // Not cancelable, so the user cannot dismiss the dialog while the dog is being
                    // fetched.
                    uploadProgressBar.setCancelable(false);
                    uploadProgressBar.show();
                    Ion.with(context)
                            .load(Iconstant.BaseUrl)
                            .setBodyParameter("request", Iconstant.REQUEST_GETDOG)
                            .setBodyParameter("dogid", dog_id)
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    if (e == null) {
                                        uploadProgressBar.cancel();
                                        Log.e("result", "res accept" + result);

                                        // Reads "status" straight from the Ion result, unlike the
                                        // other callbacks, which copy it through Gson first.
                                        String status = result.get("status").getAsString();
                                        if (status.equals("success")) {


                                            notification.setStatus("StartRide");


                                            // Every listed member of "data" must be present;
                                            // JsonObject.get returns null for a missing one and
                                            // the following getAsString throws.
                                            JsonObject jsonObjectData = result.getAsJsonObject("data");
                                            String dog_id = jsonObjectData.get("dogid").getAsString();
                                            String dog_name = jsonObjectData.get("dog_name").getAsString();
                                            String breed = jsonObjectData.get("breed").getAsString();
                                            String age = jsonObjectData.get("age").getAsString();
                                            String gender = jsonObjectData.get("gender").getAsString();
                                            String weight = jsonObjectData.get("weight").getAsString();
                                            String id = jsonObjectData.get("id").getAsString();
                                            String filename = jsonObjectData.get("filename").getAsString();

                                            // Dog details are saved before Start_Ride starts, so
                                            // the new screen can read them from the session.
                                            sm.setdogdetails(dog_id, dog_name, breed, age, gender, weight, id, filename);


                                            Intent intent = new Intent(context, Start_Ride.class);

                                            context.startActivity(intent);
                                        } else {
                                            uploadProgressBar.cancel();

                                        }
                                    } else {
                                        // Any Ion error is reported to the user as a connectivity
                                        // problem.
                                        uploadProgressBar.cancel();
                                        Toast.makeText(context, "Please Enable Internet Connection", Toast.LENGTH_SHORT).show();
                                    }
                                }


                            });


                }
            });
        }


        return convertView;
    }

    /**
     * Caches one row's views so a recycled row needs no further findViewById calls.
     */
    public class ViewHolder {
        Button btn_Accept, btn_Deny, btn_arrive_now, btn_cancel;
        private TextView req_from_name;
        private TextView txt_address;
        private TextView dog_name;
        private TextView txt_duration;
        private TextView txt_date_and_time;


    }
}
