package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.ApiServer;
import rahi.patel.walkerdog.DogWalker.Dao.Dao;
import rahi.patel.walkerdog.DogWalker.FCM_Services.MyFirebaseMessagingService;

/**
 * What the job tests share: the backend replacement, started once and reset before each test, a
 * device with location granted and a GPS fix, and ways to log in, wait for Ion's replies, swipe and
 * follow the app from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static ApiServer server;

    static {
        try {
            ServerSocket free = new ServerSocket(0);
            free.close();
            // a port of its own, so that the backend comes back where the app looks after offline()
            server = new ApiServer("127.0.0.1", free.getLocalPort(), Paths.get("stubs", "seed.json"));
            server.start(5000, true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("dogwalker.baseUrl", server.baseUrl());
    }

    protected Application app;

    @Before
    public void resetWorld() throws Exception {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Dao.isDogSaved = false;
        Dao.isEditDog = false;
        Dao.isLiveDog = true;
        Dao.issentrequest = false;
        Dao.newpickedaddress = null;
        fix(23.0225, 72.5714, 0);
    }

    /** Requests still on their way end with their test, as they would with the app's process. */
    @After
    public void cancelRequests() throws Exception {
        Ion.getDefault(app).cancelAll();
        if (!server.isAlive()) {
            server.start(5000, true);
        }
    }

    /** The backend can't be reached from now to the end of the test, as with no network. */
    protected static void offline() {
        server.stop();
    }

    /** Whether a progress dialog still blocks the screen. */
    protected static boolean blocked() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** A GPS fix, as the device's location service would give it. */
    protected void fix(double latitude, double longitude, float speed) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        location.setAccuracy(1);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** One backend request, sent as the app sends it. */
    protected static JsonObject post(String... fields) {
        try {
            return send(fields);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject send(String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** The session the app stores after a successful login of this user. */
    protected void loggedIn(String email, String password) {
        JsonObject user = post("request", "login", "email", email, "password", password, "regid", "").getAsJsonObject("data");
        new SessionManager(app).createLoginSession(s(user, "id"), s(user, "name"), s(user, "number"), s(user, "email"),
                s(user, "password"), s(user, "address"), s(user, "rate"), s(user, "usertype"), s(user, "latitude"),
                s(user, "longitude"), s(user, "filename"));
    }

    protected void walker() {
        loggedIn("walker@example.com", "walk123");
    }

    protected void owner() {
        loggedIn("owner@example.com", "own123");
    }

    /** Owner 2 asks walker 1 to walk the dog Bruno; returns the walker's new notification. */
    protected static JsonObject request() {
        return post("request", "send_dog_walker_request", "userid", "2", "walkerid", "1", "dogid", "1",
                "dogpickuplocation", "4 Lake View", "date", "20-12-2026 10:00 AM", "duration", "2").getAsJsonObject("data");
    }

    /** A push message as the messaging service hands it to the app. */
    protected static void push(String body, String... data) {
        Map<String, String> map = new HashMap<>();
        map.put("Date", "20-12-2026 10:00 AM");
        map.put("Duration", "2");
        map.put("Location", "4 Lake View");
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("backend", map, body));
        idleFor(1000);
    }

    /** The workout as the backend has it now. */
    protected static JsonObject workout(String workoutId) {
        return post("request", "getworkoutdetailsbyworkoutid", "workoutid", workoutId).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** What the map of the screen's map fragment holds. */
    protected static GoogleMap map(FragmentManager fragments) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragments.findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    /** The text a screen shows in the view. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String s(JsonObject record, String key) {
        return record.get(key).getAsString();
    }

    /**
     * Runs the main looper, as the device would, until the condition holds or ten seconds pass; a
     * bounded number of due tasks a round, since a screen may post itself a task again at once.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("the app did not get there in time");
    }

    /** Lets the main looper's clock run on. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The screen the app opened last, started as the app asked. */
    protected <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** What a data change does to a dog gallery: its adapter binds every row again. */
    protected static void rebind(View gallery) {
        try {
            java.lang.reflect.Field adapter = gallery.getClass().getDeclaredField("adapter");
            adapter.setAccessible(true);
            ((android.widget.BaseAdapter) adapter.get(gallery)).notifyDataSetChanged();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A person's swipe from left to right across the view. */
    protected static void swipeRight(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 150, 12, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 300, 14, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 310, 14, 0));
    }
}
