/*
 * Checks where the login screen sends each user and when it refuses to. Tests either fill the form
 * through logIn or seed a stored session with walker() or owner(), then follow the next started
 * activity with next. Besides each user type's landing tab, they cover a wrong password, an empty
 * field, a stored session that skips the form, and a walk left running that must be finished
 * before the tabs open.
 */
package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
    /**
     * Starts the login screen, types both fields and clicks login without waiting; each caller
     * waits for the result it expects.
     */
    private MainActivity logIn(String email, String password) {
        MainActivity main = start(MainActivity.class);
        ((EditText) main.findViewById(R.id.login_email)).setText(email);
        ((EditText) main.findViewById(R.id.login_password)).setText(password);
        main.findViewById(R.id.btn_login).performClick();
        return main;
    }

    @Test
    public void walkerLandsOnWalkerTabsWithProfileInSession() {
        final MainActivity main = logIn("walker@example.com", "walk123");
        waitUntil(main::isFinishing);
        FregmentTabsPager tabs = next(FregmentTabsPager.class);
        assertEquals("Walter Walker", new SessionManager(app).getUserDetails().get("user_name"));
        // The walker's user_type is stored in the session as "0".
        assertEquals("0", new SessionManager(app).getUserDetails().get("user_type"));
        assertEquals("Go Offline", ((TextView) tabs.findViewById(R.id.btn_onoff)).getText().toString());
        // The walker list gets its adapter only after loading, so the test waits for it.
        waitUntil(() -> ((ListView) tabs.findViewById(R.id.listview2)).getAdapter() != null);
    }

    @Test
    public void wrongPasswordStaysOnFormWithBackendMessage() {
        final MainActivity main = logIn("walker@example.com", "nope");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // No activity has started, so the user stays on the form with the backend's message as a
        // toast.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ownerLandsOnOwnerTabs() {
        final MainActivity main = logIn("owner@example.com", "own123");
        waitUntil(main::isFinishing);
        FregmentTabsPager tabs = next(FregmentTabsPager.class);
        assertNotNull(tabs.findViewById(R.id.btn_free_walk));
    }

    @Test
    public void emptyFieldsAreRefusedOnScreen() {
        MainActivity main = logIn("walker@example.com", "");
        idleFor(1000);
        // An empty password is caught on the field itself: an error is set, no toast appears and
        // no screen starts.
        assertNotNull(((EditText) main.findViewById(R.id.login_password)).getError());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storedSessionSkipsTheForm() {
        owner();
        MainActivity main = start(MainActivity.class);
        // With an owner session stored, the login screen finishes during setup, before any click.
        assertTrue(main.isFinishing());
        next(FregmentTabsPager.class);
    }

    @Test
    public void runningWalkIsFinishedFirstThenTheTabsOpen() {
        JsonObject n = request();
        String workoutId = s(n, "workoutid");
        post("request", "Start_Ride", "id", s(n, "id"), "workoutid", workoutId);
        post("request", "change_workout_status_running", "id", s(n, "id"), "workoutid", workoutId);
        // Start, then running, then details: this order leaves a running workout with a two-point
        // route for the login to find.
        post("request", "updatedogworkoutdetails", "workoutid", workoutId, "distance", "0.02", "calories", "0.40",
                "latitude", "23.0225,23.0227", "longitude", "72.5714,72.5714", "walkaverage", "1.50", "duration", "00:30");
        MainActivity main = logIn("walker@example.com", "walk123");
        // While the walk runs, the login opens AlreadyRunningWorkout instead of the tabs.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        AlreadyRunningWorkout running = next(AlreadyRunningWorkout.class);
        assertEquals("0.02", ((TextView) running.findViewById(R.id.txt_distance)).getText().toString());
        assertEquals(2, map(running.getSupportFragmentManager()).getPolylines().get(0).getPoints().size());

        // The swipe finishes the walk on the backend; only after that do the login and running
        // screens finish and the tabs open.
        swipeRight(running.findViewById(R.id.btn_swipetofinish));
        waitUntil(() -> s(workout(workoutId), "status").equals("Finished"));
        waitUntil(main::isFinishing);
        assertTrue(running.isFinishing());
        next(FregmentTabsPager.class);
    }

    @Test
    public void aRunningWalkScreenWithNoStoredWalkOpensEmpty() {
        walker();
        AlreadyRunningWorkout running = start(AlreadyRunningWorkout.class);
        // With a walker session but no stored running walk, the map draws no polyline.
        assertEquals(0, map(running.getSupportFragmentManager()).getPolylines().size());
    }
}
