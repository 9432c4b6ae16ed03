/*
 * Drives the owner's live-walk screens under Robolectric against backend state the test seeds
 * itself with post calls. One path marks a walk running with a two-point route, opens the list
 * from the home tabs, taps the only row and checks the walker, dog, distance and route on the
 * details screen. The other tests build the details screen straight from a LiveDog put in the
 * session, then check that Back leaves and that polling ends once the screen is destroyed. The
 * home controller is kept in a field so a later test can pause and resume it after the list has
 * closed.
 */
package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rahi.patel.walkerdog.DogWalker.Dao.Dao;
import rahi.patel.walkerdog.DogWalker.Dao.LiveDog;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.LiveDogs_List;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.Owner_Live_Dog_Details;

/** Job 14: the owner follows a dog's running walk. */
public class LiveDogsTest extends AppTest {
    /**
     * Set by openFromHome; withNoRunningWalkTheListCloses pauses and resumes it to see how home
     * reacts once the list has finished.
     */
    ActivityController<FregmentTabsPager> home;

    /**
     * Owner session, fully set-up home tabs, a click on the live-dogs button, then whatever
     * activity that click started.
     */
    private LiveDogs_List openFromHome() {
        owner();
        home = Robolectric.buildActivity(FregmentTabsPager.class).setup();
        home.get().findViewById(R.id.btn_live_dogs).performClick();
        return next(LiveDogs_List.class);
    }

    @Test
    public void runningWalkIsListedAndOpensWithWalkerAndDog() {
        JsonObject n = request();
        String workoutId = s(n, "workoutid");
        post("request", "change_workout_status_running", "id", s(n, "id"), "workoutid", workoutId);
        // Two comma-separated latitudes and longitudes give the route two points, which the
        // details map's first polyline must hold.
        post("request", "updatedogworkoutdetails", "workoutid", workoutId, "distance", "0.02", "walkdetails", "Walker Name:Walter Walker",
                "latitude", "23.0225,23.0227", "longitude", "72.5714,72.5714", "walkaverage", "1.50", "duration", "00:30");
        LiveDogs_List list = openFromHome();
        ListView rows = (ListView) list.findViewById(R.id.live_dogs_list);
        waitUntil(() -> rows.getChildCount() == 1);
        // A positive height shows the row was laid out, not only added to the list.
        assertTrue(rows.getChildAt(0).getHeight() > 0);
        rows.getChildAt(0).performClick();

        Owner_Live_Dog_Details details = next(Owner_Live_Dog_Details.class);
        waitUntil(() -> text(details, R.id.txt_live_walker_email).equals("walker@example.com"));
        assertEquals("9876543210", text(details, R.id.txt_live_walker_number));
        waitUntil(() -> text(details, R.id.txt_live_dog_name).equals("Bruno"));
        assertEquals("0.02", text(details, R.id.txt_live_dog_distance));
        assertEquals(2, map(details.getSupportFragmentManager()).getPolylines().get(0).getPoints().size());
    }

    /** The details of the live walk that the session holds, as the list opens them. */
    private ActivityController<Owner_Live_Dog_Details> details(String workoutId) {
        owner();
        // The JSON gets a workoutid only when one is given, so details(null) yields a walk with
        // nothing to poll, while details("5") ends in ,"workoutid":"5".
        new SessionManager(app).setSelectedLiveDog(new Gson().fromJson("{\"id\":\"1\",\"dogid\":\"1\",\"latitude\":\"23.0225\","
                + "\"longitude\":\"72.5714\"" + (workoutId == null ? "" : ",\"workoutid\":\"" + workoutId + "\"") + "}", LiveDog.class));
        ActivityController<Owner_Live_Dog_Details> details = Robolectric.buildActivity(Owner_Live_Dog_Details.class).setup();
        // Returns only once nothing blocks the screen, so each caller starts from a settled
        // details screen.
        waitUntil(() -> !blocked());
        return details;
    }

    /**
     * Seeds a request, marks its workout running and returns that workout id for details().
     */
    private static String runningWalk() {
        JsonObject n = request();
        post("request", "change_workout_status_running", "id", s(n, "id"), "workoutid", s(n, "workoutid"));
        return s(n, "workoutid");
    }

    @Test
    public void backLeavesWithNoWalkToPollAndAfterAFailedPoll() {
        ActivityController<Owner_Live_Dog_Details> unpolled = details(null);
        unpolled.get().findViewById(R.id.btn_live_dog_back).performClick();
        assertTrue(unpolled.get().isFinishing());

        ActivityController<Owner_Live_Dog_Details> polled = details(runningWalk());
        // Going offline and idling a second lets a poll run and fail before Back is tried.
        offline();
        idleFor(1000);
        waitUntil(() -> !blocked());
        polled.get().findViewById(R.id.btn_live_dog_back).performClick();
        assertTrue(polled.get().isFinishing());
    }

    @Test
    public void aClosedLiveWalkPollsNoMore() {
        ActivityController<Owner_Live_Dog_Details> details = details(runningWalk());
        idleFor(1000);
        waitUntil(() -> !blocked());
        details.pause().stop().destroy();
        // The dialog count is taken after destroy; any extra dialog over the next 16 seconds would
        // mean the destroyed screen was still polling.
        int shown = ShadowDialog.getShownDialogs().size();
        idleFor(16000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withNoRunningWalkTheListCloses() {
        LiveDogs_List list = openFromHome();
        // With no running walk seeded, the list finishes itself without any tap.
        waitUntil(list::isFinishing);
        assertFalse(Dao.isLiveDog);
        // The flag is still false here; only resuming home shows the toast and sets it back to
        // true.
        home.pause().resume();
        assertEquals("No Dog Is On A Walk Now", ShadowToast.getTextOfLatestToast());
        assertTrue(Dao.isLiveDog);
    }
}
