/*
 * Drives the app end to end inside Robolectric and writes the main screen's contents to standard
 * output instead of asserting anything. run reads the Wi-Fi name from a system property and walks
 * the screens in order. texts flattens each list row into one line.
 */
package com.ralrimex;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrimex.activity.BeginActivity;
import com.ralrimex.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for scripts/start.sh: Robolectric stands in for the phone. It sets the phone's
 * Wi-Fi name, launches BeginActivity, starts the activity the splash opens, and prints what the
 * main screen shows. It is run by name only, not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws InterruptedException {
        // Without -Dwifi.name the default POV_50z_001 is used, the same name the tests connect
        // with.
        AppScreens.setWifiName(System.getProperty("wifi.name", "POV_50z_001"));
        BeginActivity splash = Robolectric.buildActivity(BeginActivity.class).setup().get();
        // Moves the main looper three seconds ahead in simulated time, so tasks the splash posted
        // with a delay run before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Polls at most 100 times, 100 ms apart (about 10 s), while the adapter is empty, and
        // stops early once an item arrives.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Title: " + ((TextView) main.findViewById(R.id.title)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Row " + (i + 1) + ": " + texts(list.getChildAt(i)).trim());
        }
    }

    /**
     * Walks the views depth first. A TextView gives its text plus two spaces, a ViewGroup the
     * concatenation of its children, and any other view an empty string. For example, a row
     * holding texts "A" and "B" gives "A  B  ", which the caller trims to "A  B".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "  ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
