package rahi.patel.walkerdog.DogWalker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import backend.ApiServer;

/**
 * The README's start command: the backend replacement on 127.0.0.1 (port 8080, or -Dport=N) and
 * the launcher activity in Robolectric pointed at it, printing what its first screen shows. Not one
 * of the tests (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer("127.0.0.1", Integer.getInteger("port", 8080), Paths.get("stubs", "seed.json"));
        server.start(5000, true);
        System.setProperty("dogwalker.baseUrl", server.baseUrl());
        System.out.println("Backend replacement at " + server.baseUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("First screen: " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
