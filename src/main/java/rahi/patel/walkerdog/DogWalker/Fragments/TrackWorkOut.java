/*
 * Shows the walker's notifications in two swipe-to-refresh lists, one for accepted or in-progress
 * requests and one for pending ones, and lets the walker switch an online flag that is saved in
 * the session and posted to the server. Two static handlers drive the screen: the one handling
 * what==1 fetches every notification for the stored user id and splits them by status into the two
 * lists, and the one handling what==0 shows an Accept dialog for an incoming request and passes
 * the accepted notification id to NotificationAdapter's handler. onCreate builds both handlers,
 * onCreateView binds the views and the online toggle, and onViewCreated sends the first load and
 * wires both refresh gestures, so the handlers must exist before the view is created. onDestroy
 * drops queued messages and nulls both handlers.
 */
package rahi.patel.walkerdog.DogWalker.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rahi.patel.walkerdog.DogWalker.ConnectionDetector;
import rahi.patel.walkerdog.DogWalker.Dao.Notification;
import rahi.patel.walkerdog.DogWalker.Dao.Notifications;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.adapter.NotificationAdapter;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

public class TrackWorkOut extends Fragment {

    /**
     * Both refresh layouts trigger the same reload, and both spinners are stopped together when it
     * finishes.
     */
    SwipeRefreshLayout mSwipeRefreshLayout1;

    Button btn_on_off;
    private ConnectionDetector cd;
    /**
     * Static, so other classes can post to them through the class name; they are null after
     * onDestroy, which is why every sender in this class null-checks first.
     */
    public static Handler mhandler1, mhandler;
    SessionManager sm;
    /**
     * Holds "1" or "0", the value sent as the "isonline" body parameter and stored in the session;
     * the button label is kept in step with it.
     */
    String isonline;
    String userid;
    private Boolean isInternetPresent = false;
    ProgressDialog uploadProgressBar;
    Map<String, String> userdetails;
    /**
     * True while a pull-to-refresh is running, so the reload skips the blocking progress dialog;
     * both outcomes of the request reset it to false.
     */
    Boolean swipe = false;
    public static ListView listView1;
    SwipeRefreshLayout mSwipeRefreshLayout2;
    public static ListView listView2;
    /**
     * Reused across reloads: each successful response with a non-null list clears and refills them
     * before new adapters are built.
     */
    List<Notification> dataPending = new ArrayList<>();
    List<Notification> dataAccepted = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadProgressBar = new ProgressDialog(getActivity());
        sm = new SessionManager(getActivity());
        userdetails = sm.getUserDetails();
        // Switches on msg.what, not on the "Case" bundle value, which is only logged, so a sender
        // must leave what at 0 to get the dialog.
        mhandler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                int val = b.getInt("Case");
                // From and Info are joined with a space as the dialog text; a missing key comes
                // through as the text "null". They are final so the button listener can capture
                // them.
                final String from = b.getString("From");
                final String info = b.getString("Info");
                final String noti_id = b.getString("Noti_id");
                Log.e("Message", "Case" + val);

                switch (msg.what) {
                    case 0:
                        // Not cancelable, so only one of the two buttons closes it.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        alertDialogBuilder.setTitle("Request");
                        alertDialogBuilder.setMessage(from + " " + info).setCancelable(false).setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The id is forwarded only when NotificationAdapter's handler
                                // exists and the request carried an id; otherwise Accept just
                                // closes the dialog. The bundle carries Case=0 and the message's
                                // what stays at its default 0.
                                if (NotificationAdapter.mhandler != null && noti_id != null) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putInt("Case", 0);
                                    b.putString("Noti_id", noti_id);
                                    msg.setData(b);
                                    NotificationAdapter.mhandler.sendMessage(msg);
                                }
                            }
                        }).setNegativeButton("Not Sure", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        break;
                }
            }

        };
        // Handles what==1: loads all notifications for the user and rebuilds both lists.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        // Only loads that are not swipe-driven show the dialog, since the swipe
                        // layout already shows its own spinner.
                        if (!swipe)
                            uploadProgressBar.show();

                        // Read from the map captured in onCreate, not reread from SessionManager,
                        // so a later session change is not seen here.
                        userid = userdetails.get("user_id");

                        Ion.with(getActivity()).load(Iconstant.BaseUrl)
                                .setLogging("MyLogs", Log.DEBUG)
                                .setBodyParameter("request", Iconstant.REQUEST_GETALLNOTIFICATION)
                                .setBodyParameter("userid", userid)
                                .as(Notifications.class)
                                .setCallback(new FutureCallback<Notifications>() {
                                    @Override
                                    public void onCompleted(Exception e, Notifications notifications) {
                                        if (e == null) {
                                            // A null list makes both ListViews drop their
                                            // adapters, leaving them empty.
                                            List<Notification> data = notifications.getData();

                                            if (data != null) {
                                                dataAccepted.clear();
                                                dataPending.clear();

                                                for (Notification notification : data) {
                                                    // "Accepted" and "Pending" are matched
                                                    // case-sensitively, while "OnHold" and "StartRide"
                                                    // ignore case; any other status goes to neither
                                                    // list. Example: statuses Pending, onhold, accepted
                                                    // put one item in pending and only "onhold" in
                                                    // accepted, because "accepted" fails the exact
                                                    // match.
                                                    if (notification.getStatus().equals("Accepted") || notification.getStatus().equalsIgnoreCase("OnHold") || notification.getStatus().equalsIgnoreCase("StartRide")) {
                                                        dataAccepted.add(notification);
                                                    } else if (notification.getStatus().equals("Pending")) {
                                                        dataPending.add(notification);
                                                    }
                                                }
                                                // A new adapter is created for each list on every
                                                // reload rather than refreshing the old one.
                                                NotificationAdapter acceptedAdapter = new NotificationAdapter(getActivity(), dataAccepted);
                                                acceptedAdapter.notifyDataSetChanged();
                                                listView1.setAdapter(acceptedAdapter);

                                                NotificationAdapter pendingAdapter = new NotificationAdapter(getActivity(), dataPending);
                                                pendingAdapter.notifyDataSetChanged();
                                                listView2.setAdapter(pendingAdapter);
                                            } else {
                                                listView1.setAdapter(null);
                                                listView2.setAdapter(null);
                                            }
                                            // Both the success and failure branches stop both
                                            // spinners, reset swipe and close the dialog, so the
                                            // screen does not stay busy after a response.
                                            mSwipeRefreshLayout1.setRefreshing(false);
                                            mSwipeRefreshLayout2.setRefreshing(false);
                                            swipe = false;
                                            uploadProgressBar.cancel();

                                        } else {
                                            mSwipeRefreshLayout1.setRefreshing(false);
                                            mSwipeRefreshLayout2.setRefreshing(false);
                                            swipe = false;
                                            uploadProgressBar.cancel();
                                            e.printStackTrace();
                                        }
                                    }
                                });

                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; setHasOptionsMenu lets this fragment take part in the options
        // menu.
        View v = inflater.inflate(R.layout.track_workout_fragment_walker, null);

        setHasOptionsMenu(true);

        mSwipeRefreshLayout1 = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout1);
        mSwipeRefreshLayout2 = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout2);


        btn_on_off = (Button) v.findViewById(R.id.btn_onoff);
        // When the session says the walker was online, isonline=1 is sent again on view creation
        // so the server gets the same state; in the offline case nothing is sent and only the
        // label is set.
        if (sm.getWalkerOnline().equals("1")) {
            btn_on_off.setText("Go Offline");
            isonline = "1";
            cd = new ConnectionDetector(getActivity());
            isInternetPresent = cd.isConnectingToInternet();
            // Written to the session before the connectivity check, so it is stored even when no
            // request goes out.
            sm.createSessionOnline(isonline);
            if (!isInternetPresent) {
                Toast.makeText(getActivity(), "Please Enable Internet Connection", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog cannot be dismissed by the user; only the request callback closes it,
                // on success or error.
                uploadProgressBar.setMessage("Updating...");
                uploadProgressBar.setCancelable(false);
                userid = userdetails.get("user_id");

                Log.e("isonline", isonline + " " + userid);
                uploadProgressBar.show();
                Ion.with(getActivity())
                        .load(Iconstant.BaseUrl)
                        .setBodyParameter("request", Iconstant.REQUEST_CHANGEUSERSTATUS)
                        .setBodyParameter("userid", userid)
                        .setBodyParameter("isonline", isonline)
                                // run a callback on completion
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                if (e == null) {
                                    Log.e("result", "res" + result);
                                    uploadProgressBar.cancel();
                                } else {
                                    uploadProgressBar.cancel();
                                    Toast.makeText(getActivity(), "Please Enable Internet Connection", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } else {
            btn_on_off.setText("Go Online");
        }

        // Which way to switch is decided from the current label text, so the label is the source
        // of truth. Example: "Go Online" sets isonline to "1", saves it and changes the label to
        // "Go Offline".
        btn_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_on_off.getText().toString().equals("Go Online")) {
                    isonline = "1";
                    sm.setWalkerOnline("1");
                    Log.e("isonline", isonline);
                    btn_on_off.setText("Go Offline");
                } else if (btn_on_off.getText().toString().equals("Go Offline")) {
                    isonline = "0";
                    sm.setWalkerOnline("0");
                    Log.e("isonline", isonline);
                    btn_on_off.setText("Go Online");
                }
                cd = new ConnectionDetector(getActivity());
                isInternetPresent = cd.isConnectingToInternet();
                sm.createSessionOnline(isonline);
                // With no connection the local switch stays in effect and nothing is sent.
                if (!isInternetPresent) {
                    Toast.makeText(getActivity(), "Please Enable Internet Connection", Toast.LENGTH_LONG).show();
                } else {
                    uploadProgressBar.setMessage("Updating...");
                    uploadProgressBar.setCancelable(false);
                    userid = userdetails.get("user_id");

                    Log.e("isonline", isonline + " " + userid);
                    uploadProgressBar.show();
                    Ion.with(getActivity())
                            .load(Iconstant.BaseUrl)
                            .setBodyParameter("request", Iconstant.REQUEST_CHANGEUSERSTATUS)
                            .setBodyParameter("userid", userid)
                            .setBodyParameter("isonline", isonline)
                                    // run a callback on completion
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    if (e == null) {
                                        Log.e("result", "res" + result);
                                        uploadProgressBar.cancel();
                                    } else {
                                        uploadProgressBar.cancel();
                                        // A failed request undoes the switch: the flag flips back,
                                        // both session values are saved again and the label is
                                        // restored. Example: tapping "Go Online" sets "1"; on
                                        // failure it goes back to "0" and the label reads "Go
                                        // Online".
                                        isonline = isonline.equals("1") ? "0" : "1";
                                        sm.setWalkerOnline(isonline);
                                        sm.createSessionOnline(isonline);
                                        btn_on_off.setText(isonline.equals("1") ? "Go Offline" : "Go Online");
                                        Toast.makeText(getActivity(), "Please Enable Internet Connection", Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });


        listView1 = (ListView) v.findViewById(R.id.listview1);
        listView1.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int i, long l) {
                    }
                });


        listView2 = (ListView) v.findViewById(R.id.listview2);
        listView2.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int i, long l) {
                    }
                });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued reload and dialog messages, then nulls the static handlers so the null
        // checks at the senders skip them.
        if (mhandler != null) {
            mhandler.removeMessages(1);
            mhandler = null;
        }
        if (mhandler1 != null) {
            mhandler1.removeMessages(0);
            mhandler1 = null;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load, sent through the handler as what=1.
        if (mhandler != null) {
            mhandler.sendEmptyMessage(1);
        }

        mSwipeRefreshLayout1.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Set before the reload so the progress dialog is skipped in favour of the
                        // swipe spinner.
                        swipe = true;
                        if (mhandler != null) {
                            mhandler.sendEmptyMessage(1);
                        }
                    }
                }
        );
        mSwipeRefreshLayout2.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipe = true;
                        if (mhandler != null) {
                            mhandler.sendEmptyMessage(1);
                        }
                    }
                }
        );
    }

}
