/*
 * Drives the splash and main screens under Robolectric against the StandIn device, and checks both
 * the screen's title and rows and, through DeviceProbe, what the device then holds. Each test
 * resets the app's connection; open then names the Wi-Fi and builds MainActivity through a
 * controller kept in a field, which close pauses, stops and destroys. openLoaded waits for two
 * rows and the multiple-list state before a test acts. Several tests reach private members by
 * reflection, to call dialogs or listeners directly instead of through gestures.
 */
package com.ralrimex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.CommandResults;
import com.belnetia.pov.StandIn;
import com.belnetia.pov.factory.CommandFactory;
import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.service.TransCodeService;
import com.luck.picture.lib.config.PictureConfig;
import com.ralrimex.activity.AddVideoActivity;
import com.ralrimex.activity.BeginActivity;
import com.ralrimex.activity.MainActivity;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.ralrimex.AppScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash and the main screen, each job against the device stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The tests rely on the device's current list holding demo1.mp4 then demo2.mp4, each with a
     * repeat count of "1".
     */
    @Rule
    public StandIn device = StandIn.device();

    /**
     * Both fields are set only by open; the splash test leaves them null.
     */
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void disconnect() {
        // Only the connection is reset here; each test sets its own Wi-Fi name in open, because
        // one test uses a different network.
        AppScreens.disconnect();
    }

    @After
    public void close() {
        // controller stays null in tests that never call open, such as the splash test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity open(String wifiName) {
        // The name must be in place before setup, since setup runs create, start and resume at
        // once.
        AppScreens.setWifiName(wifiName);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        return main;
    }

    /** Opens the main screen on the device's network and waits for its list and state. */
    private MainActivity openLoaded() {
        open("POV_50z_001");
        // The test waits for both the two rows and isSupportMultipleList; the 500 ms after lets
        // posted title and list updates settle.
        until("the list", () -> rows() == 2 && MyApplication.mDeviceState.isSupportMultipleList());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    private RecyclerView list() {
        return main.findViewById(R.id.recyclerView);
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.title)).getText().toString();
    }

    private void click(View view, int id) {
        view.findViewById(id).performClick();
        // The idle lets dialogs and popups opened by the click be in place for the next lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void splashOpensTheMainScreenAfterThreeSeconds() {
        AppScreens.setWifiName("POV_50z_001");
        BeginActivity splash = Robolectric.buildActivity(BeginActivity.class).setup().get();
        // After 2900 ms nothing has started, and 200 ms more (3100 ms in all) starts MainActivity
        // and finishes the splash, so the delay falls between the two.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void showsTheListOfTheDeviceItsWifiNames() {
        openLoaded();
        // measure(0, 0) is UNSPECIFIED in both directions, so no height limit drops rows before
        // the layout creates holders.
        list().measure(0, 0);
        list().layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list().findViewHolderForAdapterPosition(0);
        assertEquals("demo1.mp4", ((TextView) row.itemView.findViewById(R.id.ItemName)).getText().toString());
        // Once the list has loaded, the title shows the update-success text.
        assertEquals(main.getString(R.string.dl_update_success2), title());
    }

    @Test
    public void anotherWifiShowsConnectFailed() {
        // A network name other than the device's leaves no connection: the title shows the failure
        // and the list stays empty.
        open("HomeNetwork");
        assertEquals(main.getString(R.string.dl_connect_failed), title());
        assertEquals(0, rows());
    }

    @Test
    public void tappingARowPlaysIt() {
        openLoaded();
        list().layout(0, 0, 1080, 1920);
        View row = list().findViewHolderForAdapterPosition(1).itemView;
        ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_content)).getChildAt(0).performClick();
        until("playing", () -> main.getString(R.string.dl_file_playing).equals(title()));
        // Slot 4 of the device state becomes 1, matching the tapped row's position.
        assertEquals(1, DeviceProbe.state()[4]);
    }

    @Test
    public void switchOpensAndClosesTheDevice() {
        openLoaded();
        click(main.getWindow().getDecorView(), R.id.iv_switch);
        until("opened", () -> main.getString(R.string.dl_device_opened).equals(title()));
        // The same switch toggles, and slot 0 of the state follows it: 1 when opened, 0 when
        // closed.
        assertEquals(1, DeviceProbe.state()[0]);
        click(main.getWindow().getDecorView(), R.id.iv_switch);
        until("closed", () -> main.getString(R.string.dl_device_closed).equals(title()));
        assertEquals(0, DeviceProbe.state()[0]);
    }

    @Test
    public void playButtonPausesAndResumes() {
        openLoaded();
        click(main.getWindow().getDecorView(), R.id.iv_play);
        // The first tap pauses, and slot 51 of the state drops to 0.
        until("paused", () -> DeviceProbe.state()[51] == 0);
        // a state read keeps the screen paused, so the next tap resumes
        new CommandResults(CommandFactory.getInstance()).await(65554, CommandFactory.getInstance()::readStatus);
        // The private isPlayer field reads false, the state in which the next tap resumes.
        assertEquals(false, ReflectionHelpers.getField(main, "isPlayer"));
        click(main.getWindow().getDecorView(), R.id.iv_play);
        until("resumed", () -> DeviceProbe.state()[51] == 1);
    }

    @Test
    public void deleteAsksThenRemovesTheRow() {
        openLoaded();
        // The delete dialog is opened for row 0 by calling the private method directly; confirming
        // it removes demo1.mp4.
        ReflectionHelpers.callInstanceMethod(main, "showDeleteDialog", ClassParameter.from(int.class, 0));
        click(latestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        until("one row", () -> rows() == 1);
        assertEquals("demo2.mp4", DeviceProbe.currentList().get(0).getFileName());
    }

    @Test
    public void pickedRepeatCountIsSent() {
        openLoaded();
        // The private repeat dialog for row 0 is called directly, and the value picked in its
        // popup goes to the device.
        ReflectionHelpers.callInstanceMethod(main, "showRepeatDialog", ClassParameter.from(int.class, 0));
        AppScreens.pickRepeatCount(latestPopup().getContentView());
        // The device count starts at "1", so the wait ends when any new value arrives; the value
        // must then be 4.
        until("the new count on the device", () -> !"1".equals(DeviceProbe.currentList().get(0).getRepeatCount()));
        assertEquals("4", DeviceProbe.currentList().get(0).getRepeatCount());
    }

    @Test
    public void draggedOrderIsSentAsTheNewList() {
        openLoaded();
        list().layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list().findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list().findViewHolderForAdapterPosition(1);
        // The drag listeners are taken from private fields and driven by hand instead of by touch
        // events.
        OnItemMoveListener move = ReflectionHelpers.getField(main, "mOnItemMoveListener");
        OnItemStateChangedListener state = ReflectionHelpers.getField(main, "mOnItemStateChangedListener");
        move.onItemMove(first, second);
        // The move only swaps rows on screen; returning to the idle state is what sends the new
        // order to the device.
        state.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_IDLE);
        until("the new order on the device", () -> "demo2.mp4".equals(DeviceProbe.currentList().get(0).getFileName()));
        assertEquals("demo1.mp4", DeviceProbe.currentList().get(1).getFileName());
    }

    @Test
    public void clearAsksThenEmptiesTheList() {
        openLoaded();
        click(main.getWindow().getDecorView(), R.id.iv_more);
        // The more button opens a popup, where the clear entry asks before emptying the list.
        click(latestPopup().getContentView(), R.id.ll_clear_list);
        click(latestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        until("no rows", () -> rows() == 0);
        assertTrue(DeviceProbe.currentList().isEmpty());
    }

    private Dialog pickFromPhone(File file) {
        click(main.getWindow().getDecorView(), R.id.iv_more);
        click(latestPopup().getContentView(), R.id.ll_add_resource);
        // In the add-resource dialog, cancel picks from the phone, while confirm opens the
        // library, as the last test shows.
        click(latestDialog().getWindow().getDecorView(), R.id.btn_cancel);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The naming dialog shown after the picked file comes back is returned.
        return latestDialog();
    }

    private void nameAndConfirm(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        click(dialog.getWindow().getDecorView(), R.id.cd_positive);
    }

    @Test
    public void pickedFileIsNamedThenTranscoded() throws IOException {
        openLoaded();
        File file = new File(main.getFilesDir(), "my clip(1).mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        Dialog dialog = pickFromPhone(file);
        // The suggested name drops the extension, spaces and brackets, so my clip(1).mp4 becomes
        // myclip1.
        assertEquals("myclip1", ((EditText) dialog.findViewById(R.id.filename)).getText().toString());

        // An empty name is refused with a toast. Each later attempt picks the file again to get a
        // fresh naming dialog.
        nameAndConfirm(dialog, "");
        assertEquals(main.getString(R.string.dl_input_file_name), ShadowToast.getTextOfLatestToast());
        nameAndConfirm(pickFromPhone(file), "demo1");
        // demo1 repeats a name already on the device, and neither refused attempt starts a
        // service.
        assertEquals(main.getString(R.string.dl_file_name_duplicate), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // party is accepted, and the transcode service gets that name and the path of the picked
        // file.
        nameAndConfirm(pickFromPhone(file), "party");
        Intent transcode = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TransCodeService.class.getName(), transcode.getComponent().getClassName());
        assertEquals("party", transcode.getStringExtra("file_name"));
        assertTrue(transcode.getStringExtra("path").endsWith("my clip(1).mp4"));
    }

    @Test
    public void videosFromTheLibraryAreSentAsTheNewList() {
        openLoaded();
        click(main.getWindow().getDecorView(), R.id.iv_more);
        click(latestPopup().getContentView(), R.id.ll_add_resource);
        // Confirm in the add-resource dialog starts AddVideoActivity for a result.
        click(latestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        Intent library = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddVideoActivity.class.getName(), library.getComponent().getClassName());
        ArrayList<FileItem> picked = new ArrayList<>();
        picked.add(new FileItem("demo2.mp4", "3M", "1", 1));
        shadowOf(main).receiveResult(library, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("fileList", picked));
        // The picked item is appended after the device's two items and the whole list is sent, so
        // the device count reaches 3 and the new item is last.
        until("three items on the device", () -> DeviceProbe.currentList().size() == 3);
        List<FileItem> onDevice = DeviceProbe.currentList();
        assertEquals("demo2.mp4", onDevice.get(2).getFileName());
        assertEquals(3, rows());
    }
}
