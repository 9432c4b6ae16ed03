/*
 * Drives the walker's tabbed home screen under Robolectric and checks both what its lists and
 * buttons show and what status the backend then records. Each test first shapes the data with post
 * and request, then opens the screen with open(). It then polls with waitUntil, because list loads
 * and button actions finish asynchronously. Rows are built straight from a list's adapter and
 * statuses are read back through status(), so a test can act on a row and confirm the change on
 * the backend. listview1 holds accepted or started requests and listview2 the pending ones.
 */
package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Jobs 7 to 9: the walker's home, its requests and their answers. */
public class WalkerHomeTest extends AppTest {
    /**
     * Set by open(); every view lookup goes through it, so open() must run before list(), row() or
     * findViewById.
     */
    FregmentTabsPager tabs;

    @Before
    public void walkerHome() {
        walker();
    }

    private void open() {
        tabs = start(FregmentTabsPager.class);
    }

    private ListView list(int id) {
        return (ListView) tabs.findViewById(id);
    }

    /**
     * Asks the adapter for a view with no view to recycle, so each call inflates a new row; a
     * button kept from one call stays tied to that row and shows later changes made to it, as
     * acceptThenRequestStartThenCancel relies on.
     */
    private View row(int listId, int position) {
        ListView list = list(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** A request the walker approved (StartRide), shown as the one row of the accepted list. */
    private void approvedRequestOnScreen() {
        JsonObject n = request();
        // Marking the request started before open() makes it load straight into the accepted list
        // with the Start Ride Now label that callers of this helper expect.
        post("request", "Start_Ride", "id", s(n, "id"), "workoutid", s(n, "workoutid"));
        open();
        // Waiting for exactly one row lets callers take position 0 without a range check.
        waitUntil(() -> list(R.id.listview1).getAdapter() != null && list(R.id.listview1).getAdapter().getCount() == 1);
    }

    private static String status(String notificationId) {
        // Scans the notifications returned for user id 1 and gives the matching one's status; an
        // unknown id gives null, which is why callers write "Accepted".equals(status(id)) rather
        // than calling equals on the result.
        for (JsonElement n : post("request", "getallnotifications", "userid", "1").getAsJsonArray("data")) {
            if (s(n.getAsJsonObject(), "id").equals(notificationId)) {
                return s(n.getAsJsonObject(), "status");
            }
        }
        return null;
    }

    @Test
    public void goOnlineSetsWalkerOnlineOnBackend() {
        // Setting the flag to offline first fixes the button's starting label at Go Online,
        // whatever the stored flag was before.
        post("request", "ChangeUserStatus", "userid", "1", "isonline", "0");
        open();
        Button onOff = (Button) tabs.findViewById(R.id.btn_onoff);
        assertEquals("Go Online", onOff.getText().toString());
        onOff.performClick();
        // The poll reads the backend, so the test passes only once the click's change is stored,
        // not merely when the label flips.
        waitUntil(() -> s(post("request", "getuser", "id", "1").getAsJsonObject("data"), "isonline").equals("1"));
        assertEquals("Go Offline", onOff.getText().toString());
    }

    @Test
    public void acceptedAndPendingRequestsFillTheTwoLists() {
        JsonObject accepted = request();
        // Only the first request is accepted and the second stays pending, so each list should
        // hold exactly one row.
        post("request", "dog_walk_request_accept", "id", s(accepted, "id"));
        request();
        open();
        // Only the pending list's adapter is awaited, but the accepted list's count is read right
        // away, so it must be filled by then too.
        waitUntil(() -> list(R.id.listview2).getAdapter() != null);
        assertEquals(1, list(R.id.listview1).getAdapter().getCount());
        assertEquals(1, list(R.id.listview2).getAdapter().getCount());
        assertEquals("Olivia Owner", ((TextView) row(R.id.listview2, 0).findViewById(R.id.req_from_name)).getText().toString());
    }

    @Test
    public void acceptThenRequestStartThenCancel() {
        String id = s(request(), "id");
        open();
        waitUntil(() -> list(R.id.listview2).getAdapter() != null && list(R.id.listview2).getAdapter().getCount() == 1);
        // Accepting from the pending row should move the request into the accepted list, which the
        // second wait checks.
        row(R.id.listview2, 0).findViewById(R.id.btn_Accept).performClick();
        waitUntil(() -> "Accepted".equals(status(id)));
        waitUntil(() -> list(R.id.listview1).getAdapter().getCount() == 1);

        Button arrive = (Button) row(R.id.listview1, 0).findViewById(R.id.btn_arrive_now);
        assertEquals("Request Start Ride", arrive.getText().toString());
        // For an accepted request this button asks to start the ride: the request becomes OnHold
        // and the same button view, kept from the earlier row() call, switches its label to
        // Pending Approved.
        arrive.performClick();
        waitUntil(() -> "OnHold".equals(status(id)));
        waitUntil(() -> arrive.getText().toString().equals("Pending Approved"));

        // A cancel sent after the start request must still reach the backend and turn the status
        // to CancelRide.
        row(R.id.listview1, 0).findViewById(R.id.btn_cancel).performClick();
        waitUntil(() -> "CancelRide".equals(status(id)));
    }

    @Test
    public void denyRejectsTheRequest() {
        JsonObject n = request();
        open();
        waitUntil(() -> list(R.id.listview2).getAdapter() != null && list(R.id.listview2).getAdapter().getCount() == 1);
        // Denying changes two records: the notification and the workout of the same request both
        // end up Rejected.
        row(R.id.listview2, 0).findViewById(R.id.btn_Deny).performClick();
        waitUntil(() -> "Rejected".equals(status(s(n, "id"))));
        assertEquals("Rejected", s(workout(s(n, "workoutid")), "status"));
    }

    @Test
    public void startRideNowOpensTheWalkWithTheDog() {
        approvedRequestOnScreen();
        Button arrive = (Button) row(R.id.listview1, 0).findViewById(R.id.btn_arrive_now);
        // An already started request shows this label instead of Request Start Ride.
        assertEquals("Start Ride Now", arrive.getText().toString());
        arrive.performClick();
        // The activity starts only after an asynchronous step, so the test waits for it first;
        // next() then hands over that Start_Ride, whose name and breed fields show the request's
        // dog.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Start_Ride walk = next(Start_Ride.class);
        assertEquals("Bruno", ((TextView) walk.findViewById(R.id.txt_dogname)).getText().toString());
        assertEquals("Labrador", ((TextView) walk.findViewById(R.id.txt_dogbreed)).getText().toString());
    }

    @Test
    public void homeReloadsAfterTheWorkOutTabAndStillTakesPullsAndPushes() {
        request();
        open();
        waitUntil(() -> list(R.id.listview2).getAdapter() != null);
        FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
        // Switching to tab 1 and back replaces the home fragment's views, so listview2 is looked
        // up anew and must be refilled from the backend with the one request.
        host.setCurrentTab(1);
        waitUntil(() -> tabs.findViewById(R.id.workout_list) != null);
        host.setCurrentTab(0);
        waitUntil(() -> list(R.id.listview2) != null && list(R.id.listview2).getAdapter() != null);
        assertEquals(1, list(R.id.listview2).getAdapter().getCount());

        JsonObject later = request();
        // A request added after the screen loaded appears only once a pull runs the refresh
        // listener, taking the count from 1 to 2.
        pull(tabs.findViewById(R.id.mSwipeRefreshLayout2));
        waitUntil(() -> list(R.id.listview2).getAdapter().getCount() == 2);

        // A push naming the new notification id should open an alert whose text starts with the
        // sender's name.
        push("Olivia Owner sent you a request", "Noti_Type", "send_dog_walker_request", "Notification Id", s(later, "id"));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Olivia Owner"));
    }

    @Test
    public void withNoNetworkTheHomeIsNotBlockedAndTheSwitchKeepsItsState() {
        // The session says online before the network is cut, so after a tap the button is expected
        // to still read Go Offline and the session value to stay 1.
        new SessionManager(app).setWalkerOnline("1");
        offline();
        open();
        waitUntil(() -> !blocked() && "Please Enable Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        SwipeRefreshLayout layout = (SwipeRefreshLayout) tabs.findViewById(R.id.mSwipeRefreshLayout1);
        // Turning the spinner on by hand first lets the later wait prove that the refresh handler
        // stops it even without a network.
        layout.setRefreshing(true);
        pull(layout);
        waitUntil(() -> !layout.isRefreshing() && !blocked());

        Button onOff = (Button) tabs.findViewById(R.id.btn_onoff);
        onOff.performClick();
        waitUntil(() -> !blocked() && onOff.getText().toString().equals("Go Offline"));
        assertEquals("1", new SessionManager(app).getWalkerOnline());
    }

    @Test
    public void startRideNowWithNoNetworkLeavesTheScreenFree() {
        approvedRequestOnScreen();
        offline();
        // With no network the tap must neither block the screen nor start Start_Ride, so no
        // started activity is queued.
        row(R.id.listview1, 0).findViewById(R.id.btn_arrive_now).performClick();
        waitUntil(() -> !blocked());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aRecycledRowOnHoldTakesNoTapAndARequestPushedAsDataAloneOpensTheDialog() {
        JsonObject started = request();
        post("request", "Start_Ride", "id", s(started, "id"), "workoutid", s(started, "workoutid"));
        JsonObject onHold = request();
        // One request is started and the other put on hold, which gives two rows in the accepted
        // list.
        post("request", "onhold_Ride", "id", s(onHold, "id"), "workoutid", s(onHold, "workoutid"));
        open();
        waitUntil(() -> list(R.id.listview1).getAdapter() != null && list(R.id.listview1).getAdapter().getCount() == 2);
        ListView accepted = list(R.id.listview1);
        // The view built for row 0, which carries a click listener, is handed back as the view to
        // recycle for row 1, so the adapter must both relabel it and drop that listener.
        View recycled = accepted.getAdapter().getView(1, accepted.getAdapter().getView(0, null, accepted), accepted);
        Button arrive = (Button) recycled.findViewById(R.id.btn_arrive_now);
        assertEquals("Pending Approved", arrive.getText().toString());
        // View.performClick returns false when no click listener is called, so this proves that
        // the on-hold button takes no tap.
        assertFalse(arrive.performClick());

        // A null message makes the push carry only its data, and the dialog must still be built
        // from it, with the request's date line in its text.
        push(null, "Noti_Type", "send_dog_walker_request", "Notification Id", s(request(), "id"));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Date 20-12-2026 10:00 AM"));
    }

    @Test
    public void customListShowsEachName() {
        open();
        // Custom_List needs a context, hence open() first; position 1 must show the second of the
        // two names.
        View row = new Custom_List(tabs, new String[]{"Ann", "Ben"}).getView(1, null, null);
        assertEquals("Ben", ((TextView) row.findViewById(R.id.req_from_name)).getText().toString());
    }

    /**
     * What the layout does at the end of a person's pull: it calls the listener the screen set.
     * The support layout calls it from its spinner's animation, which needs real frames to run.
     */
    private static void pull(View layout) {
        try {
            // mListener is private to the support SwipeRefreshLayout, so setAccessible is needed
            // to read it; if the field is not there, the reflective error is rethrown as
            // IllegalStateException and the test fails instead of skipping the pull.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
