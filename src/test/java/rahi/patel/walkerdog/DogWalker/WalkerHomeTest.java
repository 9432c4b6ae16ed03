package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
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

import java.lang.reflect.Field;

/** Jobs 7 to 9: the walker's home, its requests and their answers. */
public class WalkerHomeTest extends AppTest {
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

    private View row(int listId, int position) {
        ListView list = list(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static String status(String notificationId) {
        for (JsonElement n : post("request", "getallnotifications", "userid", "1").getAsJsonArray("data")) {
            if (s(n.getAsJsonObject(), "id").equals(notificationId)) {
                return s(n.getAsJsonObject(), "status");
            }
        }
        return null;
    }

    @Test
    public void goOnlineSetsWalkerOnlineOnBackend() {
        post("request", "ChangeUserStatus", "userid", "1", "isonline", "0");
        open();
        Button onOff = (Button) tabs.findViewById(R.id.btn_onoff);
        assertEquals("Go Online", onOff.getText().toString());
        onOff.performClick();
        waitUntil(() -> s(post("request", "getuser", "id", "1").getAsJsonObject("data"), "isonline").equals("1"));
        assertEquals("Go Offline", onOff.getText().toString());
    }

    @Test
    public void acceptedAndPendingRequestsFillTheTwoLists() {
        JsonObject accepted = request();
        post("request", "dog_walk_request_accept", "id", s(accepted, "id"));
        request();
        open();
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
        row(R.id.listview2, 0).findViewById(R.id.btn_Accept).performClick();
        waitUntil(() -> "Accepted".equals(status(id)));
        waitUntil(() -> list(R.id.listview1).getAdapter().getCount() == 1);

        Button arrive = (Button) row(R.id.listview1, 0).findViewById(R.id.btn_arrive_now);
        assertEquals("Request Start Ride", arrive.getText().toString());
        arrive.performClick();
        waitUntil(() -> "OnHold".equals(status(id)));
        waitUntil(() -> arrive.getText().toString().equals("Pending Approved"));

        row(R.id.listview1, 0).findViewById(R.id.btn_cancel).performClick();
        waitUntil(() -> "CancelRide".equals(status(id)));
    }

    @Test
    public void denyRejectsTheRequest() {
        JsonObject n = request();
        open();
        waitUntil(() -> list(R.id.listview2).getAdapter() != null && list(R.id.listview2).getAdapter().getCount() == 1);
        row(R.id.listview2, 0).findViewById(R.id.btn_Deny).performClick();
        waitUntil(() -> "Rejected".equals(status(s(n, "id"))));
        assertEquals("Rejected", s(workout(s(n, "workoutid")), "status"));
    }

    @Test
    public void startRideNowOpensTheWalkWithTheDog() {
        JsonObject n = request();
        post("request", "Start_Ride", "id", s(n, "id"), "workoutid", s(n, "workoutid"));
        open();
        waitUntil(() -> list(R.id.listview1).getAdapter() != null && list(R.id.listview1).getAdapter().getCount() == 1);
        Button arrive = (Button) row(R.id.listview1, 0).findViewById(R.id.btn_arrive_now);
        assertEquals("Start Ride Now", arrive.getText().toString());
        arrive.performClick();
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
        host.setCurrentTab(1);
        waitUntil(() -> tabs.findViewById(R.id.workout_list) != null);
        host.setCurrentTab(0);
        waitUntil(() -> list(R.id.listview2) != null && list(R.id.listview2).getAdapter() != null);
        assertEquals(1, list(R.id.listview2).getAdapter().getCount());

        JsonObject later = request();
        pull(tabs.findViewById(R.id.mSwipeRefreshLayout2));
        waitUntil(() -> list(R.id.listview2).getAdapter().getCount() == 2);

        push("Olivia Owner sent you a request", "Noti_Type", "send_dog_walker_request", "Notification Id", s(later, "id"));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Olivia Owner"));
    }

    /**
     * What the layout does at the end of a person's pull: it calls the listener the screen set.
     * The support layout calls it from its spinner's animation, which needs real frames to run.
     */
    private static void pull(View layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
