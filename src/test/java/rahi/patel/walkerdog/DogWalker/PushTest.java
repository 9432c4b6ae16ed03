/*
 * Delivers push messages through push() while a user's tabs are open, then checks the posted
 * notification and the dialog the push raises. Accepting a walker's request and approving an
 * owner's start are confirmed on the backend, by waiting on notification or workout status after
 * the dialog's positive button. A push with no type keys must still be posted.
 */
package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import rahi.patel.walkerdog.DogWalker.Fragments.TrackWorkOut;

/** Job 6, and the owner's Case 1 of job 12: push messages reach the screens. */
public class PushTest extends AppTest {
    @Test
    public void pushedRequestOpensTheWalkersDialogAndItsAcceptAcceptsIt() {
        JsonObject n = request();
        walker();
        start(FregmentTabsPager.class);
        // The walker list must be loaded before the push, so the test waits for its adapter.
        waitUntil(() -> TrackWorkOut.listView2 != null && TrackWorkOut.listView2.getAdapter() != null);
        // The request type carries its id under "Notification Id"; the onhold type below uses
        // "Notification_ID" and "Workout_id".
        push("Olivia Owner sent you a request", "Noti_Type", "send_dog_walker_request", "Notification Id", s(n, "id"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The message adds the seeded request's date and duration after the pushed text.
        assertTrue(message, message.startsWith("Olivia Owner sent you a request Date 20-12-2026 10:00 AM,Duration 2"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> s(post("request", "getallnotifications", "userid", "1").getAsJsonArray("data")
                .get(1).getAsJsonObject(), "status").equals("Accepted"));
    }

    @Test
    public void aPushWithNoTypeIsStillShown() {
        walker();
        start(FregmentTabsPager.class);
        // A push with a message only and no type keys.
        push("Your walk is tomorrow");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void ownerApprovesAPushedRequestToStart() {
        JsonObject n = request();
        // Puts the request on hold so the owner's approval can move it to StartRide.
        post("request", "onhold_Ride", "id", s(n, "id"), "workoutid", s(n, "workoutid"));
        owner();
        start(FregmentTabsPager.class);
        push("Walter Walker asks to start", "Noti_Type", "onhold_Ride", "Notification_ID", s(n, "id"),
                "Workout_id", s(n, "workoutid"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Walter Walker asks to start"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> s(workout(s(n, "workoutid")), "status").equals("StartRide"));
    }
}
