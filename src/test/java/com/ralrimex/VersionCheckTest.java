package com.ralrimex;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.belnetia.pov.StandIn;
import com.ralrimex.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.ralrimex.AppScreens.until;
import static org.junit.Assert.assertEquals;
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
        until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dl_new_version_desc) + ": 5",
                ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        assertEquals("Faster uploads", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());

        dialog.findViewById(R.id.btn_update).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://127.0.0.1:8099/app.apk",
                shadowOf(shadowOf(downloads).getRequest(MyApplication.mDownLoadId)).getUri().toString());
    }
}
