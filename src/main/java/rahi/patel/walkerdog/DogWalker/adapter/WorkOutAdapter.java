/*
 * Binds a list of walk records to list rows. Each row's status button text, row click and
 * approve/reject buttons are chosen from the record's status string and the session's user type.
 * The list shown is the caller's own list. sortByStatus refills it from a copy taken at
 * construction and then asks the view to redraw. A row click stores the chosen record in the
 * SessionManager before opening WorkOut_Details. The approve and reject buttons post a request to
 * Iconstant.BaseUrl and then send message 0 to WorkOut.mhandler when that handler is set.
 */
package rahi.patel.walkerdog.DogWalker.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import rahi.patel.walkerdog.DogWalker.Dao.Single_WorkOut;
import rahi.patel.walkerdog.DogWalker.Fragments.WorkOut;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.WorkOut_Details;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

public class WorkOutAdapter extends BaseAdapter {
    private static ImageView imageView;
    private static TextView textView;
    private Activity context;
    SessionManager sm;
    /**
     * Holds a copy of every record given to the constructor. sortByStatus always filters from this
     * copy, so records hidden by one filter come back with the next.
     */
    private List<Single_WorkOut> backupData = new ArrayList<>();
    private List<Single_WorkOut> filtereddata;
    private LayoutInflater l_Inflater;
    /**
     * Refers to the very list passed to the constructor, not a copy. Clearing it in sortByStatus
     * also empties the caller's list.
     */
    private List<Single_WorkOut> data;
    private static ViewHolder holder;
    private List plotsImages;
    /**
     * Shared by the approve and reject handlers. Each completion handler cancels whichever dialog
     * this field holds when the reply arrives.
     */
    ProgressDialog uploadProgressBar;
    public static Handler work_out_handler;


    public WorkOutAdapter(Activity context, List<Single_WorkOut> d) {
        this.context = context;
        this.plotsImages = plotsImages;
        l_Inflater = LayoutInflater.from(context);
        data = d;
        // Only the records present at this moment are copied. Anything added to d later is missing
        // from backupData and disappears at the next sortByStatus call.
        backupData.addAll(data);
    }



    /**
     * Matching ignores case. For example, with stored statuses Finished, OnHold and finished,
     * sortByStatus("FINISHED") leaves two rows, and sortByStatus("All") restores all three.
     */
    public void sortByStatus(String status) {
        data.clear();
        if (status.equalsIgnoreCase("all")) {
            data.addAll(backupData);
        } else {
            for (int i = 0; i < backupData.size(); i++) {
                String selected_status = backupData.get(i).getStatus();
                if (selected_status.equalsIgnoreCase(status)) {
                    data.add(backupData.get(i));
                }
            }
        }
        // Without this call the list view keeps drawing the old rows even though data has changed.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

/**
 * Caches the row's child views so a recycled row is not searched with findViewById again.
 */
private static class ViewHolder {
    TextView txt_workout_details, txt_date_time;
    Button btn_status,btn_approve,btn_reject;
    LinearLayout l1_btns;
}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its views are looked up once, then stored as the tag. A
        // recycled row gets the same holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = l_Inflater.inflate(R.layout.workout_list_items, null);
            holder = new ViewHolder();
            holder.txt_workout_details = (TextView) convertView.findViewById(R.id.txt_workout_details);
            holder.txt_date_time=(TextView)convertView.findViewById(R.id.txt_date_time);
            holder.btn_status=(Button)convertView.findViewById(R.id.btn_status);
            holder.btn_approve=(Button)convertView.findViewById(R.id.btn_approve);
            holder.btn_reject=(Button)convertView.findViewById(R.id.btn_reject);
            holder.l1_btns=(LinearLayout)convertView.findViewById(R.id.l1_btns);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Built again on each getView call. The user type it returns decides the OnHold and
        // PendingRequest branches.
        sm=new SessionManager(context);
        String status = data.get(position).getStatus();

        String usertype = sm.getUserDetails().get("user_type");
        // Captured as final so the button handlers can reach it. Those handlers only test it for
        // null and re-read the record from data.
        final Single_WorkOut single_workOut = data.get(position);


        // Every branch below sets both the visibility of l1_btns and the row click listener, or
        // clears the listener with null. Rows are recycled, so a branch that skipped either would
        // keep the previous row's buttons or click action.
        if (status.equalsIgnoreCase("CancelRide")) {
            //Rejected
            holder.btn_status.setText("Ride Rejected");
            holder.btn_status.setBackgroundColor(Color.parseColor("#F0503C"));
            convertView.setOnClickListener(null);
            holder.l1_btns.setVisibility(View.GONE);

        }else if(status.equalsIgnoreCase("OnHold")){
            //OnHold
            if (usertype.equals("1")){
            holder.btn_status.setText("Waiting for approve");
            // Color.rgb(240,80,60) is the same color value as the parsed "#F0503C" used by the
            // other branches.
            holder.btn_status.setBackgroundColor(Color.rgb(240,80,60));
                holder.l1_btns.setVisibility(View.VISIBLE);
                holder.btn_approve.setVisibility(View.VISIBLE);
                holder.btn_reject.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record is fetched again at click time and stored in the session
                        // before the activity starts, so WorkOut_Details can read the selection
                        // from there.
                        Single_WorkOut currently_selected_workout = data.get(position);
                        sm.setSelectedWorkoutDetails(currently_selected_workout);
                        Intent i = new Intent(context, WorkOut_Details.class);
                        context.startActivity(i);
                    }
                });
            }else{
                holder.btn_status.setText("Waiting owner approve");
                convertView.setOnClickListener(null);
                holder.l1_btns.setVisibility(View.GONE);
            }
        }else if(status.equalsIgnoreCase("Finished")){
            //Finish
            holder.l1_btns.setVisibility(View.GONE);
            holder.btn_status.setText("Completed");
            holder.btn_status.setBackgroundColor(Color.parseColor("#F0503C"));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Single_WorkOut currently_selected_workout = data.get(position);
                    sm.setSelectedWorkoutDetails(currently_selected_workout);
                    Intent i = new Intent(context, WorkOut_Details.class);
                    context.startActivity(i);
                }
            });

        }else if(status.equalsIgnoreCase("StartRide")) {
            // Start Ride
            holder.l1_btns.setVisibility(View.GONE);
            holder.btn_status.setText("Pending Ride");
            holder.btn_status.setBackgroundColor(Color.parseColor("#F0503C"));
            convertView.setOnClickListener(null);

        }else if(status.equalsIgnoreCase("Running")) {
            // Running Ride
            holder.l1_btns.setVisibility(View.GONE);
            holder.btn_status.setText("On Ride");
            holder.btn_status.setBackgroundColor(Color.parseColor("#F0503C"));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Single_WorkOut currently_selected_workout = data.get(position);
                    sm.setSelectedWorkoutDetails(currently_selected_workout);
                    Intent i = new Intent(context, WorkOut_Details.class);
                    context.startActivity(i);
                }
            });

        }else if(status.equalsIgnoreCase("Rejected")) {
            // Rejected Request
            holder.l1_btns.setVisibility(View.GONE);
            holder.btn_status.setText("Rejected Request");
            holder.btn_status.setBackgroundColor(Color.parseColor("#F0503C"));
            convertView.setOnClickListener(null);
        }else if(status.equalsIgnoreCase("PendingRequest")) {
            // Pending Request
            holder.l1_btns.setVisibility(View.GONE);
            if(usertype.equals("1")) {
                //User
                holder.btn_status.setText("Waiting for walker");
                holder.btn_status.setBackgroundColor(Color.parseColor("#F0503C"));
                convertView.setOnClickListener(null);
            }else{
                //Walker
                holder.btn_status.setText("Arrive");
                holder.btn_status.setBackgroundColor(Color.parseColor("#F0503C"));
                convertView.setOnClickListener(null);
            }
        }else{
            //Pending Request
            holder.l1_btns.setVisibility(View.GONE);
            // Reached by any status not matched above, including a status that is an empty string.
            holder.btn_status.setText("Pending Request");
            holder.btn_status.setBackgroundColor(Color.parseColor("#F0503C"));
            convertView.setOnClickListener(null);

        }

        // The listener is replaced on each getView call, so a recycled row's button always acts on
        // the record now at this position.
        holder.btn_approve.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Single_WorkOut selected_single_workout=data.get(position);
                final String notification_id=selected_single_workout.getNotificationid();
                final String workout_id=selected_single_workout.getWorkoutid();
                // Without a workout id, nothing is sent and no dialog is shown.
                if (workout_id!=null && single_workOut!=null){
                uploadProgressBar=new ProgressDialog(context);
                uploadProgressBar.show();
                // Posts to the single backend address. The operation is chosen by the "request"
                // parameter, and the record is identified by the notification id and the workout
                // id.
                Ion.with(context)
                        .load(Iconstant.BaseUrl)
                        .setBodyParameter("request",Iconstant.REQUEST_STARTRIDE)
                        .setBodyParameter("id",notification_id)
                        .setBodyParameter("workoutid",workout_id)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                if (e==null){
                                    uploadProgressBar.cancel();
                                    Log.e("result","res accept"+result);
                                    Gson gson=new Gson();
                                    // The reply is already a JsonObject. This pass through Gson
                                    // yields an equivalent object, whose "status" field is then
                                    // read.
                                    JsonObject jsonObject=gson.fromJson(result,JsonObject.class);
                                    if(jsonObject.get("status").getAsString().equals("success")){
                                        Toast.makeText(context, "Approved", Toast.LENGTH_SHORT).show();
                                    }

                                    // The message is sent whether or not status was "success", so
                                    // the workout screen is told after any reply that arrived
                                    // without an error.
                                    if (WorkOut.mhandler!=null){
                                        WorkOut.mhandler.sendEmptyMessage(0);
                                    }
                                }else{
                                    // Any exception from the request, not only a lost connection,
                                    // ends here with the same toast.
                                    uploadProgressBar.cancel();
                                    Toast.makeText(context, "Please Enable Internet Connection", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        });

            }
            }
        });
        // Mirrors the approve handler, but sends REQUEST_CANCELRIDE and shows "Rejected" on
        // success.
        holder.btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Single_WorkOut selected_single_workout=data.get(position);
                final String notification_id=selected_single_workout.getNotificationid();
                final String workout_id=selected_single_workout.getWorkoutid();
                if (workout_id!=null && single_workOut!=null){
                    uploadProgressBar=new ProgressDialog(context);
                    uploadProgressBar.show();
                    Ion.with(context)
                            .load(Iconstant.BaseUrl)
                            .setBodyParameter("request",Iconstant.REQUEST_CANCELRIDE)
                            .setBodyParameter("id",notification_id)
                            .setBodyParameter("workoutid",workout_id)
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    if (e==null){
                                        uploadProgressBar.cancel();
                                        Log.e("result","res accept"+result);
                                        Gson gson=new Gson();
                                        JsonObject jsonObject=gson.fromJson(result,JsonObject.class);
                                        if(jsonObject.get("status").getAsString().equals("success")){
                                            Toast.makeText(context, "Rejected", Toast.LENGTH_SHORT).show();
                                        }

                                        if (WorkOut.mhandler!=null){
                                            WorkOut.mhandler.sendEmptyMessage(0);
                                        }
                                    }else{
                                        uploadProgressBar.cancel();
                                        Toast.makeText(context, "Please Enable Internet Connection", Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }
                            });

                }
            }
        });


        Log.e("Dog Data", data.get(position).getDogid() + "FILE NAME" + data.get(position).getDogname());
        // Text fields are filled for every status, after the branch logic, so recycled rows never
        // show another record's details.
        holder.txt_workout_details.setText(data.get(position).getWalkdetails());
        holder.txt_date_time.setText(data.get(position).getDate());
        return convertView;
    }
}
