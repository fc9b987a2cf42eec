/*
 * Builds MainActivity against an update server on port 8099 and checks how the screen handles the
 * server's answer. At version 5, a dialog shows the version and its comment, and the update button
 * hands a download of app.apk to DownloadManager. The rule starts a version-5 server for each
 * test. The second test stops it and runs a version-1 server on the same port, which must produce
 * an answer event with no data and no dialog.
 */
package com.ralrimex;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.belnetia.pov.StandIn;
import com.ralrimex.activity.MainActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.RxBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.ralrimex.AppScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's version check against the update-server stand-in (update.server).
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    @Rule
    public StandIn updateServer = new StandIn("stubs/update-server/UpdateServer.java",
            "--port", "8099", "--version", "5", "--comment", "Faster uploads");

    @Test
    public void newerVersionShowsTheDialogAndItsButtonDownloads() {
        AppScreens.setWifiName("HomeNetwork");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check finishes in the background, so the test waits until a dialog is showing.
        until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dl_new_version_desc) + ": 5",
                ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        assertEquals("Faster uploads", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());

        dialog.findViewById(R.id.btn_update).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request DownloadManager holds under the id stored in MyApplication.mDownLoadId must
        // point at app.apk on the server's port.
        assertEquals("http://127.0.0.1:8099/app.apk",
                shadowOf(shadowOf(downloads).getRequest(MyApplication.mDownLoadId)).getUri().toString());
    }

    @Test
    public void serverAtTheAppsOwnVersionOffersNothing() throws Throwable {
        // Stops the rule's server first so the version-1 server can bind port 8099. The finally
        // block stops that second server again, whatever the outcome.
        updateServer.after();
        StandIn sameVersion = new StandIn("stubs/update-server/UpdateServer.java", "--port", "8099", "--version", "1");
        sameVersion.before();
        try {
            List<Event> answers = new ArrayList<>();
            // Subscribes before the screen is built, so the answer (event type 308) cannot be
            // published before the test is listening.
            RxBus.getInstance().toObservable(Event.class).filter(event -> event.getType() == 308).subscribe(answers::add);
            AppScreens.setWifiName("HomeNetwork");
            Robolectric.buildActivity(MainActivity.class).setup();
            until("the server's answer", () -> !answers.isEmpty());
            // Runs what the answer queued on the main looper, so any dialog it would show already
            // exists before the null checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(answers.get(0).getData());
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            sameVersion.after();
        }
    }
}
