/*
 * Lists workout records for the logged-in user in a swipe-to-refresh list, filtered by a segmented
 * control of status tabs. A static handler handling what==0 fetches the records, by walker id when
 * the session user type is "0" and by dog owner id otherwise, rebuilds the adapter and reapplies
 * the filter held in selection. onCreateView creates that handler, sends the first load and wires
 * the refresh gesture, and tab changes set selection, filter the current adapter and ask for a
 * reload. onDestroy drops pending messages, nulls the handler and dismisses the progress dialog.
 */
package rahi.patel.walkerdog.DogWalker.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rahi.patel.walkerdog.DogWalker.Dao.Dao;
import rahi.patel.walkerdog.DogWalker.Dao.Single_WorkOut;
import rahi.patel.walkerdog.DogWalker.Dao.WorkOuts;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.adapter.WorkOutAdapter;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

public class WorkOut extends Fragment implements RadioGroup.OnCheckedChangeListener {

    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView listView;
    String request;
    List<Single_WorkOut> workOut;
    SessionManager sm;
    private WorkOutAdapter workOutAdapter;
    ProgressDialog uploadProgressBar;
    /**
     * True during a pull-to-refresh so the load skips the progress dialog; both outcomes of the
     * request reset it.
     */
    Boolean swipe = false;
    SegmentedGroup segmentedGroup;

    /**
     * Static so other classes can post to it; it is created in onCreateView and null after
     * onDestroy, so senders must null-check.
     */
    public static Handler mhandler;
    /**
     * 0 means "All", 1 "Finished", 2 "StartRide" and any other value "OnHold"; the load callback
     * reads it to reapply the filter to new data.
     */
    public int selection = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        uploadProgressBar = new ProgressDialog(getContext());
        sm = new SessionManager(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.workout_fragment, null);


        setHasOptionsMenu(true);
        listView = (ListView) v.findViewById(R.id.workout_list);
        segmentedGroup = (SegmentedGroup) v.findViewById(R.id.segmentedgroup);
        segmentedGroup.getCheckedRadioButtonId();


        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);


        segmentedGroup.setOnCheckedChangeListener(this);

        // Read once each time the view is created; userid and usertype are captured by the
        // handler, so a later session change takes effect only when the view is rebuilt.
        Map<String, String> userdetails = sm.getUserDetails();
        final String userid = userdetails.get("user_id");
        final String usertype = userdetails.get("user_type");
        Log.e("Inside", "Type Workout" + usertype);


        // Sets the shared Dao flag that the workout view has been built; this class does not clear
        // it.
        Dao.insideworkout = true;
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        // With no stored user id, a reload message does nothing.
                        if (userid != null) {

                            // User type "0" uses the walker endpoint with a "userid" parameter;
                            // every other type uses the owner endpoint with a "dogownerid"
                            // parameter.
                            if (usertype.equals("0")) {
                                // The adapter reference is dropped before the request, but the
                                // list view keeps showing the old adapter until a response sets a
                                // new one.
                                workOutAdapter = null;
                                workOut = null;
                                workOut = new ArrayList<>();
                                Log.e("Inside", "Walker Workout" + selection);
                                if (!swipe)
                                    uploadProgressBar.show();
                                // Ion is bound to this fragment instead of the activity.
                                Ion.with(WorkOut.this)
                                        .load(Iconstant.BaseUrl)
                                        .setLogging("MyLogs", Log.DEBUG)
                                        .setBodyParameter("request", Iconstant.REQUEST_GETWORKOUTDETAILSBYUSERID)
                                        .setBodyParameter("userid", userid)
                                        .as(WorkOuts.class)
                                        .setCallback(new FutureCallback<WorkOuts>() {
                                            @Override
                                            public void onCompleted(Exception e, WorkOuts workOuts) {
                                                if (e == null) {
                                                    List<Single_WorkOut> data = workOuts.getData();
                                                    Log.e("Dog Details", data + "Workout");
                                                    // Records are copied into a fresh list and an
                                                    // adapter over that list is set and filtered inside
                                                    // the loop, so after the last record the list view
                                                    // shows all records filtered by selection. Example:
                                                    // three records with selection 1 end with one
                                                    // adapter over all three, filtered by "Finished". An
                                                    // empty or null list leaves workOutAdapter null, and
                                                    // tab taps are then ignored until a load returns
                                                    // records.
                                                    if (data != null) {
                                                        uploadProgressBar.cancel();
                                                        workOut = new ArrayList<>();
                                                        for (Single_WorkOut record : data) {
                                                            workOut.add(record);
                                                            Log.e("WorkDetais Details", workOut + "details");

                                                            workOutAdapter = new WorkOutAdapter(getActivity(), workOut);
                                                            listView.setAdapter(workOutAdapter);
                                                            if (selection == 0) {
                                                                workOutAdapter.sortByStatus("All");
                                                            } else if (selection == 1) {
                                                                workOutAdapter.sortByStatus("Finished");
                                                            } else if (selection == 2) {
                                                                workOutAdapter.sortByStatus("StartRide");
                                                            } else {
                                                                workOutAdapter.sortByStatus("OnHold");
                                                            }

                                                        }
                                                    }
                                                    // Both branches stop the spinner, reset swipe and
                                                    // close the dialog, so the screen does not stay busy
                                                    // after a response.
                                                    mSwipeRefreshLayout.setRefreshing(false);
                                                    swipe = false;
                                                    uploadProgressBar.cancel();

                                                } else {
                                                    mSwipeRefreshLayout.setRefreshing(false);
                                                    swipe = false;
                                                    uploadProgressBar.cancel();
                                                }
                                            }
                                        });
                            } else {
                                Log.e("Inside", "Owner Workout");
                                workOutAdapter = null;
                                workOut = null;
                                workOut = new ArrayList<>();
                                if (!swipe)
                                    uploadProgressBar.show();
                                // Same flow as the walker branch; only the request constant and
                                // the parameter name differ.
                                Ion.with(WorkOut.this)
                                        .load(Iconstant.BaseUrl)
                                        .setLogging("MyLogs", Log.DEBUG)
                                        .setBodyParameter("request", Iconstant.REQUEST_GETWORKOUTDETAILSBYOWNERID)
                                        .setBodyParameter("dogownerid", userid)
                                        .as(WorkOuts.class)
                                        .setCallback(new FutureCallback<WorkOuts>() {
                                            @Override
                                            public void onCompleted(Exception e, WorkOuts workOuts) {
                                                if (e == null) {
                                                    List<Single_WorkOut> data = workOuts.getData();
                                                    Log.e("Dog Details", data + "Workout");
                                                    if (data != null) {
                                                        uploadProgressBar.cancel();
                                                        workOut = new ArrayList<>();
                                                        for (Single_WorkOut record : data) {
                                                            workOut.add(record);
                                                            Log.e("WorkDetais Details", workOut + "details");

                                                            workOutAdapter = new WorkOutAdapter(getActivity(), workOut);
                                                            listView.setAdapter(workOutAdapter);
                                                            if (selection == 0) {
                                                                workOutAdapter.sortByStatus("All");
                                                            } else if (selection == 1) {
                                                                workOutAdapter.sortByStatus("Finished");
                                                            } else if (selection == 2) {
                                                                workOutAdapter.sortByStatus("StartRide");
                                                            } else {
                                                                workOutAdapter.sortByStatus("OnHold");
                                                            }

                                                        }
                                                    }
                                                    mSwipeRefreshLayout.setRefreshing(false);
                                                    swipe = false;
                                                    uploadProgressBar.cancel();

                                                } else {
                                                    mSwipeRefreshLayout.setRefreshing(false);
                                                    swipe = false;
                                                    uploadProgressBar.cancel();
                                                }
                                            }
                                        });
                            }
                        }
                        break;
                }
            }
        };

        // First load, sent as soon as the handler exists.
        if (mhandler != null) {
            mhandler.sendEmptyMessage(0);
        }
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Set before the reload so only the swipe spinner shows.
                        swipe = true;
                        if (mhandler != null) {
                            mhandler.sendEmptyMessage(0);
                        }
                    }
                }
        );


        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued reload, then nulls the static handler so the null checks at the senders
        // skip it; the dialog is dismissed so it does not outlive the fragment.
        mhandler.removeMessages(0);
        mhandler = null;
        uploadProgressBar.dismiss();
    }

    /**
     * Each tab filters the current adapter at once, then asks for a reload whose callback applies
     * the same filter to fresh data. While workOutAdapter is null, a tap changes nothing, not even
     * selection. Example: a tap on Finished before any records load keeps selection at 0, so the
     * next load shows "All".
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // find which radio button is selected
        switch (checkedId) {
            case R.id.button1:
                if (workOutAdapter != null) {
                    selection = 0;
                    workOutAdapter.sortByStatus("All");

                    if (mhandler != null) {
                        mhandler.sendEmptyMessage(0);
                    }

                }
                break;
            case R.id.button2:
                if (workOutAdapter != null) {
                    selection = 1;
                    workOutAdapter.sortByStatus("Finished");
                    if (mhandler != null) {
                        mhandler.sendEmptyMessage(0);
                    }

                }
                break;
            case R.id.button3:
                if (workOutAdapter != null) {
                    selection = 2;
                    workOutAdapter.sortByStatus("StartRide");
                    if (mhandler != null) {
                        mhandler.sendEmptyMessage(0);
                    }

                }
                break;
            case R.id.button4:
                if (workOutAdapter != null) {
                    selection = 3;
                    workOutAdapter.sortByStatus("OnHold");
                    if (mhandler != null) {
                        mhandler.sendEmptyMessage(0);
                    }

                }
                break;
        }

    }
}
