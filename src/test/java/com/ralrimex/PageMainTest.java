/*
 * Drives the splash, main list, network search and mode screens under Robolectric against the
 * device run by the StandIn rule on 127.0.0.1. Each test checks a screen's effect in its views and
 * in the device values read back through DeviceProbe. Most tests start from openLoaded, which
 * pulls to refresh until two rows show and the title reads as playing. Device answers come back on
 * other threads, so tests wait with until on AppState flags or the title rather than asserting at
 * once. Static connection and AppState values are reset before each test, and every screen built
 * is closed after it.
 */
package com.ralrimex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.StandIn;
import com.belnetia.pov.factory.CommandFactory;
import com.ralrimex.page.begin.BeginActivity;
import com.ralrimex.page.main.DeviceControl;
import com.ralrimex.page.main.MainActivity;
import com.ralrimex.page.main.ModeActivity;
import com.ralrimex.page.main.NetSearchActivity;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import static com.ralrimex.AppScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other version's splash, main, network search and mode screens (com.ralrimex.page), each job
 * against the device stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PageMainTest {
    /**
     * Runs the device for each test; the net search test calls after and before by hand so that
     * one search finds nothing and the device then answers again.
     */
    @Rule
    public StandIn device = StandIn.device();

    /**
     * Tracks every activity built through open so close can tear them all down, which also ends
     * threads they started, such as the main screen's watchdog.
     */
    private final Screens screens = new Screens();
    /**
     * Set by openLoaded or by a test itself; the helpers below read its views and fail with a null
     * main.
     */
    private MainActivity main;

    @Before
    public void disconnect() {
        // Drops any connection an earlier test left open before the static state is reset.
        AppScreens.disconnect();
        // The page screens keep their state in statics, which a new process would start afresh.
        AppScreens.restartDeviceControl();
        // A handler left from an earlier test's main screen would still take events; the busy and
        // transcoding flags go back to the values the waits below expect at the start.
        AppState.handler = null;
        AppState.idle = true;
        AppState.transcoding = false;
    }

    @After
    public void close() {
        screens.closeAll();
    }

    private <T extends Activity> T open(Class<T> type) {
        // The Wi-Fi name is set before each build so the screen opens as if the phone were on the
        // device's network; the connecting test later reads this same name back from
        // AppState.deviceName.
        AppScreens.setWifiName("POV_50z_001");
        return screens.build(type).get();
    }

    /** Opens the main screen and pulls to refresh until it shows the device's list and plays. */
    private void openLoaded() {
        main = open(MainActivity.class);
        main.onRefresh();
        // Waits for all three at once, two rows, the busy flag cleared and the playing title, so a
        // test begins with no command in flight.
        until("the list", () -> rows() == 2 && AppState.idle && title().equals(main.getString(R.string.tipIsPlaying)));
    }

    private RecyclerView list() {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Under Robolectric the list gets no real layout pass, so each call measures it and lays
        // it out on a 1080x1920 area; without this, findViewHolderForAdapterPosition finds no
        // holder for rows never bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private int rows() {
        // Counts adapter items rather than bound views, so it needs no layout pass and can be
        // polled inside until.
        return ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private TextView rowText(int position, int id) {
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.title)).getText().toString();
    }

    private void untilTitle(int tip) {
        // Compares the resolved string each poll, so it passes as soon as the device's answer sets
        // that title.
        until(main.getString(tip), () -> main.getString(tip).equals(title()));
    }

    private void click(View view, int id) {
        view.findViewById(id).performClick();
        // Runs the main looper so handlers, dialogs and popups posted by the click have happened
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(main.getWindow().getDecorView(), id);
    }

    private Dialog dialog() {
        // Returns the dialog most recently shown, so each call must come after the action that
        // opened the wanted dialog.
        return ShadowDialog.getLatestDialog();
    }

    private void typeAndConfirm(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.filename)).setText(text);
        click(dialog.getWindow().getDecorView(), R.id.cd_positive);
    }

    @Test
    public void splashOpensThePageMainScreenAfterThreeSeconds() {
        BeginActivity splash = open(BeginActivity.class);
        // Idling 2.9 s shows nothing started and 0.2 s more, 3.1 s in all, shows MainActivity
        // started, which pins the splash delay between those two bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refreshShowsTheDeviceList() {
        openLoaded();
        assertEquals("demo1.mp4", rowText(0, R.id.ItemName).getText().toString());
        assertEquals("demo2.mp4", rowText(1, R.id.ItemName).getText().toString());
        // The play count is shown as the playTimes label followed by the number, here 1 for row 1.
        assertEquals(main.getString(R.string.playTimes) + "1", rowText(1, R.id.ItemTime).getText().toString());
    }

    @Test
    public void switchTurnsTheDeviceOnAndOff() {
        openLoaded();
        click(R.id.iv_switch);
        untilTitle(R.string.tipOpened);
        // Index 0 of the device state follows the switch: 1 after the first tap, 0 after the
        // second.
        assertEquals(1, DeviceProbe.state()[0]);
        click(R.id.iv_switch);
        untilTitle(R.string.tipClosed);
        assertEquals(0, DeviceProbe.state()[0]);
    }

    @Test
    public void playButtonPausesAndResumes() {
        openLoaded();
        click(R.id.iv_play);
        untilTitle(R.string.tipClosed);
        // Index 51 follows the play button: 0 while paused, 1 once playing again.
        assertEquals(0, DeviceProbe.state()[51]);
        click(R.id.iv_play);
        untilTitle(R.string.tipIsPlaying);
        assertEquals(1, DeviceProbe.state()[51]);
    }

    @Test
    public void tappingARowPlaysIt() {
        openLoaded();
        View row = list().findViewHolderForAdapterPosition(1).itemView;
        ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_content)).getChildAt(0).performClick();
        until("selected", () -> AppState.idle && AppState.selectedIndex == 1);
        assertEquals(1, DeviceProbe.state()[4]);
        // The selected row's name is drawn in rgb(0, 176, 255), so the colour shows which row the
        // list marks as playing.
        assertEquals(Color.rgb(0, 176, 255), rowText(1, R.id.ItemName).getCurrentTextColor());
    }

    @Test
    public void deleteAsksThenRemovesTheRow() {
        openLoaded();
        // showDeleteDialog is called by reflection for row 0, without the gesture that would open
        // it in use.
        ReflectionHelpers.callInstanceMethod(main, "showDeleteDialog", ClassParameter.from(int.class, 0));
        click(dialog().getWindow().getDecorView(), R.id.cd_positive);
        untilTitle(R.string.tipDelSuccessed);
        assertEquals(1, rows());
        // With row 0 gone, the device's first entry is the former second row.
        assertEquals("demo2.mp4", DeviceProbe.currentList().get(0).getFileName());
    }

    private void playTimes(String typed, String sent) {
        // Opens the play-times dialog for row 0, types the text, and waits until the device holds
        // the expected string as that row's repeat count.
        ReflectionHelpers.callInstanceMethod(main, "showPlayTimesDialog", ClassParameter.from(int.class, 0));
        typeAndConfirm(dialog(), typed);
        until("play times " + sent, () -> sent.equals(DeviceProbe.currentList().get(0).getRepeatCount()));
    }

    @Test
    public void playTimesFollowTheirNumberRules() {
        openLoaded();
        // Traced through the rules: -5 is sent as -1, 007 goes as typed with its leading zeros,
        // and 99999999999, larger than an int can hold, is sent as 1.
        playTimes("-5", "-1");
        playTimes("007", "007");
        playTimes("99999999999", "1");
        untilTitle(R.string.tipUpdated);
        // The last value sent, 1, is what the row shows after the update.
        assertEquals(main.getString(R.string.playTimes) + "1", rowText(0, R.id.ItemTime).getText().toString());
    }

    @Test
    public void draggedOrderIsSentAsTheNewList() {
        openLoaded();
        RecyclerView list = list();
        // Both listeners are read from fields by name and called directly to imitate a drag: row 0
        // moves onto row 1, then the idle state is reported, after which the new order goes to the
        // device.
        OnItemMoveListener move = ReflectionHelpers.getField(main, "itemMoveListener");
        OnItemStateChangedListener state = ReflectionHelpers.getField(main, "itemStateListener");
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        move.onItemMove(first, list.findViewHolderForAdapterPosition(1));
        state.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_IDLE);
        untilTitle(R.string.tipUpdated);
        // The list goes as a file on the device's file port, which the SDK does not wait on.
        until("the new order on the device", () -> "demo2.mp4".equals(DeviceProbe.currentList().get(0).getFileName()));
        assertEquals("demo1.mp4", DeviceProbe.currentList().get(1).getFileName());
        // The screen's own list shows the moved row first as well as the device.
        assertEquals("demo2.mp4", rowText(0, R.id.ItemName).getText().toString());
    }

    @Test
    public void clearAsksThenEmptiesTheList() {
        openLoaded();
        click(R.id.iv_more);
        // The clear entry lives in the more button's popup, so the popup's content view is
        // searched rather than the screen.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.ll_clear_list);
        click(dialog().getWindow().getDecorView(), R.id.cd_positive);
        untilTitle(R.string.tipClearSuccessed);
        assertEquals(0, rows());
        assertTrue(DeviceProbe.currentList().isEmpty());
    }

    /** Picks file in the phone's picker the main screen opens and returns the name dialog. */
    private Dialog pick(File file) {
        // Goes through the more menu's add entry, checks that a GET_CONTENT picker was asked for,
        // then answers it with the file's URI as the picker's result.
        click(R.id.iv_more);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.ll_add_resource);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The result is handled on the main looper, which must run before the name dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog();
    }

    @Test
    public void pickedFileIsRenamedByTheNameRulesThenTranscoded() throws IOException {
        openLoaded();
        // The name holds a comma, a space and parentheses; the suggestion keeps the space and
        // parentheses but drops the comma and the extension, giving beach sunset(1).
        File file = new File(main.getFilesDir(), "beach, sunset(1).mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        EditText name = pick(file).findViewById(R.id.filename);
        assertEquals("beach sunset(1)", name.getText().toString());
        // The field filters as text is set: slash, colon, asterisk and comma are dropped, and
        // length is capped at 32, so 40 x's leave 32.
        name.setText("a/b:c*d,e");
        assertEquals("abcde", name.getText().toString());
        name.setText("x".repeat(40));
        assertEquals(32, name.getText().length());

        // A blank name is refused with one toast and demo1, already on the device, with another;
        // neither starts a transcode.
        typeAndConfirm(dialog(), "  ");
        assertEquals(main.getString(R.string.nullFileName), ShadowToast.getTextOfLatestToast());
        typeAndConfirm(pick(file), "demo1");
        assertEquals(main.getString(R.string.tipRepeatName), ShadowToast.getTextOfLatestToast());
        assertFalse(AppState.transcoding);

        // The space is stripped from the confirmed name, so my party becomes myparty, while the
        // source path keeps the picked file's own name.
        typeAndConfirm(pick(file), "my party");
        assertEquals("myparty", AppState.newName);
        assertTrue(AppState.sourcePath.endsWith("beach, sunset(1).mp4"));
        // FFmpeg's Android binaries cannot run here (README), so the transcode ends in 312.
        untilTitle(R.string.tipTransFailed);
        assertFalse(AppState.transcoding);
    }

    @Test
    public void watchdogFreesAStuckBusyState() {
        openLoaded();
        // A command went out 6 seconds ago and its answer never came.
        AppState.idle = false;
        DeviceControl.lastActiveTime -= 6000;
        click(R.id.iv_switch);
        until("freed", () -> AppState.idle && !CommandFactory.getInstance().isConnect());
        // The tap made while stuck never reached the device, so index 0 stays 0; the next tap
        // after the reset turns it on.
        assertEquals(0, DeviceProbe.state()[0]);
        click(R.id.iv_switch);
        untilTitle(R.string.tipOpened);
        assertEquals(1, DeviceProbe.state()[0]);
        // The watchdog thread ends with its screen.
        screens.closeAll();
        // Counts only threads with a frame in a MainActivity inner class, so the wait ends once
        // none of them is alive.
        until("the watchdog ended", () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(MainActivity.class.getName() + "$")));
    }

    @Test
    public void netSearchListsTheDeviceAndConnects() throws Throwable {
        main = open(MainActivity.class);
        click(R.id.btn_connect);
        // The started intent is only recorded, so the test builds NetSearchActivity itself.
        assertEquals(NetSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        NetSearchActivity search = open(NetSearchActivity.class);
        click(search.getWindow().getDecorView(), R.id.searchImg);
        Dialog searching = dialog();
        // The searching dialog shows while the search runs and is gone once one row has appeared.
        assertTrue(searching.isShowing());
        ListView found = search.findViewById(R.id.deviceListView);
        until("the search result", () -> found.getAdapter().getCount() == 1);
        assertFalse(searching.isShowing());
        assertEquals("127.0.0.1", found.getAdapter().getItem(0));

        // a search that finds nothing keeps the row, and the row still connects
        device.after();
        click(search.getWindow().getDecorView(), R.id.searchImg);
        until("the empty result", () -> !searching.isShowing());
        assertEquals(1, found.getAdapter().getCount());
        device.before();
        // Tapping the kept row connects and refreshes the main list to its two rows.
        shadowOf(found).performItemClick(0);
        until("the main list", () -> rows() == 2);
        assertTrue(CommandFactory.getInstance().isConnect());
        // The device name comes from the Wi-Fi name set in open, and the address from the tapped
        // row.
        assertEquals("POV_50z_001", AppState.deviceName);
        assertEquals("127.0.0.1", AppState.deviceAddress);
    }

    @Test
    public void modeScreenSwitchesModesAndSetsTheDevice() {
        ModeActivity mode = open(ModeActivity.class);
        View screen = mode.getWindow().getDecorView();
        // networkGate shows the network check and content and hides normal content; normalGate
        // then hides the check as INVISIBLE, not GONE.
        click(screen, R.id.networkGate);
        assertEquals(View.VISIBLE, mode.findViewById(R.id.networkCheck).getVisibility());
        assertEquals(View.VISIBLE, mode.findViewById(R.id.networkContent).getVisibility());
        assertEquals(View.GONE, mode.findViewById(R.id.normalContent).getVisibility());
        click(screen, R.id.normalGate);
        assertEquals(View.INVISIBLE, mode.findViewById(R.id.networkCheck).getVisibility());
        assertEquals(View.VISIBLE, mode.findViewById(R.id.normalContent).getVisibility());

        Spinner model = mode.findViewById(R.id.modelSpinner);
        // Picking model 2 sets ip and memory, saves the choice under DEVICE in SETTINGInfos and
        // restarts MainActivity with 222 in KEY_ToDownloadList.
        model.setSelection(2);
        // The spinner's selection listener runs through the main looper, so it must idle before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("192.168.0.1", AppState.ip);
        assertEquals("768", AppState.memory);
        assertEquals("Dsee-100z", mode.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("DEVICE", ""));
        Intent refresh = shadowOf(mode).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), refresh.getComponent().getClassName());
        assertEquals(222, refresh.getIntExtra("KEY_ToDownloadList", 0));

        click(screen, R.id.networkGate);
        // In network mode the search lists the device by its Wi-Fi name, and picking it switches
        // ip to loopback and memory to 512.
        click(screen, R.id.searchImg);
        ListView found = mode.findViewById(R.id.deviceListView);
        until("the search result", () -> found.getAdapter().getCount() == 1);
        assertEquals("POV_50z_001", found.getAdapter().getItem(0));
        shadowOf(found).performItemClick(0);
        assertEquals("127.0.0.1", AppState.ip);
        assertEquals("512", AppState.memory);
    }
}
