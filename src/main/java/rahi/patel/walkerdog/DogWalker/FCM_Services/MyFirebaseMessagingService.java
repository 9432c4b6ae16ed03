/*
 * Receives Firebase Cloud Messaging pushes, shows any notification part as a system notification,
 * and relays walk events to open screens through their static Handler fields. The "Noti_Type" data
 * key picks the route. Requests and ride start or cancel go to the walker's tracking screen.
 * Accept, on-hold and finish events go to the owner's tracking screen, and accept and on-hold also
 * refresh the workout screen. Each relay sits behind a null check on a handler field, so when that
 * field is null only the system notification remains. Relayed Bundles carry "From" (the
 * notification body), "Info" (a one-line summary) and a "Case" number that tells the receiver
 * which event it got.
 */
package rahi.patel.walkerdog.DogWalker.FCM_Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import rahi.patel.walkerdog.DogWalker.Fragments.Owner.TrackWorkOutOwner;
import rahi.patel.walkerdog.DogWalker.Fragments.TrackWorkOut;
import rahi.patel.walkerdog.DogWalker.Fragments.WorkOut;
import rahi.patel.walkerdog.DogWalker.MainActivity;
import rahi.patel.walkerdog.DogWalker.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    String TAG="Message";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A notification part is shown before any type routing, so every push that has one
        // produces a system notification whatever its Noti_Type.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody());

        }
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData().get("Noti_Type"));

        }
        // This branch sits outside the notification-part check, so it runs for data-only messages
        // too. The comparison here is exact, while the checks below ignore case. A message without
        // "Noti_Type" matches none of them.
        if ("send_dog_walker_request".equals(remoteMessage.getData().get("Noti_Type"))){

            if (TrackWorkOut.mhandler!=null){
                Message msg=new Message();
                Bundle b=new Bundle();
                // From falls back to an empty string here because this branch can also run for
                // data-only pushes, which have no notification body.
                b.putString("From",remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : "");
                // Info joins the three values with commas, e.g. Date "D", Duration "2" and
                // Location "L" give "Date D,Duration 2,Location L"; an absent key appears as
                // "null".
                b.putString("Info","Date "+remoteMessage.getData().get("Date")+",Duration "+remoteMessage.getData().get("Duration")+
                        ",Location "+remoteMessage.getData().get("Location"));
                // Case numbers tell the receiver the event kind: 0 here and for accept, 1 for
                // on-hold, 2 for finish.
                b.putInt("Case",0);
                b.putString("Noti_id",remoteMessage.getData().get("Notification Id"));
                msg.setData(b);
                // Message 1 goes out at once on the first handler, and the detailed message
                // follows about a second later on the second handler.
                TrackWorkOut.mhandler.sendEmptyMessage(1);
                TrackWorkOut.mhandler1.sendMessageDelayed(msg,1000);
            }

        }
        // The remaining types are handled only when a notification part exists, because their
        // Bundles read its body for From without a check.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Start and cancel carry no payload; each only sends message 1 to the walker's
            // tracking screen.
            if ("Start_Ride".equalsIgnoreCase(remoteMessage.getData().get("Noti_Type"))){
                if (TrackWorkOut.mhandler!=null){
                    TrackWorkOut.mhandler.sendEmptyMessage(1);
                }
            }else if ("cancel_Ride".equalsIgnoreCase(remoteMessage.getData().get("Noti_Type"))){
                if (TrackWorkOut.mhandler!=null){
                    TrackWorkOut.mhandler.sendEmptyMessage(1);
                }
            }else if ("dog_walk_request_accept".equalsIgnoreCase(remoteMessage.getData().get("Noti_Type"))){
                if (TrackWorkOutOwner.mhandler1!=null){
                    Message msg=new Message();
                    Bundle b=new Bundle();
                    b.putString("From",remoteMessage.getNotification().getBody());
                    // Unlike the request branch, Info here appends "Hour" directly after the
                    // duration and strips line breaks from the location, e.g. Duration "2" and
                    // Location "A\nB" give "Date D,Duration 2Hour,Address AB".
                    b.putString("Info","Date "+remoteMessage.getData().get("Date")+",Duration "+remoteMessage.getData().get("Duration")+"Hour,Address "+remoteMessage.getData().get("Location").replaceAll("[\n\r]",""));
                    b.putInt("Case",0);
                    // The id is read from the "Notification Id" key here, while the on-hold branch
                    // reads "Notification_ID".
                    b.putString("Noti_id",remoteMessage.getData().get("Notification Id"));
                    msg.setData(b);
                    Log.e("Message","Accepted");
                    TrackWorkOutOwner.mhandler1.sendMessageDelayed(msg,1000);
                }else {
                    Log.e("Message","AcceptedHandler null");
                }
                // Message 0 refreshes the workout screen whether or not the owner screen received
                // the details above.
                if (WorkOut.mhandler!=null){
                    WorkOut.mhandler.sendEmptyMessage(0);
                }
            }else if ("onhold_Ride".equalsIgnoreCase(remoteMessage.getData().get("Noti_Type"))){
                if (TrackWorkOutOwner.mhandler1!=null){
                    Message msg=new Message();
                    Bundle b=new Bundle();
                    b.putString("From",remoteMessage.getNotification().getBody());
                    b.putString("Info","Date "+remoteMessage.getData().get("Date")+",Duration "+remoteMessage.getData().get("Duration")+"Hour,Address "+remoteMessage.getData().get("Location").replaceAll("[\n\r]",""));
                    b.putInt("Case",1);
                    b.putString("Noti_id",remoteMessage.getData().get("Notification_ID"));
                    // Case 1 is the only relayed Bundle that also carries a Workout_id.
                    b.putString("Workout_id",remoteMessage.getData().get("Workout_id"));
                    msg.setData(b);
                    Log.e("Message","Accepted");
                    TrackWorkOutOwner.mhandler1.sendMessageDelayed(msg,1000);
                }if (WorkOut.mhandler!=null){
                    WorkOut.mhandler.sendEmptyMessage(0);
                }
            }else if ("finish_Ride".equalsIgnoreCase(remoteMessage.getData().get("Noti_Type"))){
                if (TrackWorkOutOwner.mhandler1!=null){
                    Message msg=new Message();
                    Bundle b=new Bundle();
                    b.putString("From",remoteMessage.getNotification().getBody());
                    b.putString("Info","Date "+remoteMessage.getData().get("Date")+",Duration "+remoteMessage.getData().get("Duration")+"Hour,Address "+remoteMessage.getData().get("Location").replaceAll("[\n\r]",""));
                    // Case 2 carries no notification id, and this branch does not refresh the
                    // workout screen.
                    b.putInt("Case",2);
                    msg.setData(b);
                    Log.e("Message","Accepted");
                    TrackWorkOutOwner.mhandler1.sendMessageDelayed(msg,1000);
                }
            }
        }
    }

    /**
     * Builds and posts a system notification that opens MainActivity when tapped. The fixed
     * notification id 1 makes each new push replace the previous notification instead of adding
     * another.
     */
    private void sendNotification(String messageBody) {
        Bitmap largeIcon= BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity, so the tap returns to
        // that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; request code 0 is the same for
        // every push.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Log.e("Message","Msg"+messageBody);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Log.e("Message","android.resource://" + getPackageName() + "/raw/dogwoof");
        // The body appears both as the collapsed text and, through BigTextStyle, in full when the
        // notification is expanded.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(largeIcon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentTitle("Dog Walker")
                .setContentText(messageBody)
                .setColor(Color.RED)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{1000,1000})
                .setSound(defaultSoundUri);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notificationBuilder.build());

    }
}
