package com.ralrimex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.belnetia.pov.CommandResults;
import com.belnetia.pov.Constant;
import com.belnetia.pov.StandIn;
import com.belnetia.pov.factory.CommandFactory;
import com.ralrimex.activity.TimerActivity;
import com.ralrimex.activity.VolumeActivity;
import com.ralrimex.component.AngleDashboard;
import com.ralrimex.component.WifiChangedReceiver;
import com.ralrimex.connection.DeviceConnector;
import com.ralrimex.model.Event;
import com.ralrimex.page.ManualActivity;
import com.ralrimex.page.main.DeviceControl;
import com.ralrimex.page.set.AngleActivity;
import com.ralrimex.page.set.FormSettings;
import com.ralrimex.page.set.LightActivity;
import com.ralrimex.page.set.SetActivity;
import com.ralrimex.page.set.ShaderActivity;
import com.ralrimex.page.set.StatusActivity;
import com.ralrimex.page.set.SwitchModeActivity;
import com.ralrimex.page.set.TestSpiActivity;
import com.ralrimex.util.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import static com.ralrimex.AppScreens.click;
import static com.ralrimex.AppScreens.drag;
import static com.ralrimex.AppScreens.until;
import static com.ralrimex.DeviceProbe.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens of the page generation (page.set, page.ManualActivity), both SPI screens
 * and both Wi-Fi receivers, each job against the device stand-in on 127.0.0.1. Where the stand-in
 * keeps a value that no read returns, the test checks the device's answer to the command.
 */
@RunWith(RobolectricTestRunner.class)
public class PageSettingsTest {
    @Rule
    public StandIn device = StandIn.device();
    /**
     * Serves the version check on port 8099 announcing version 5, which the update test expects in
     * its dialog message and download address.
     */
    @Rule
    public StandIn updateServer = new StandIn("stubs/update-server/UpdateServer.java", "--port", "8099", "--version", "5");

    /**
     * The instance from getInstance that the screens use too, so its connection carries over
     * between tests unless disconnect runs first.
     */
    private final CommandFactory factory = CommandFactory.getInstance();
    private final Screens screens = new Screens();
    /**
     * Rebuilt for each test around the factory and used to wait for the device's answer to one
     * command.
     */
    private CommandResults results;

    @Before
    public void disconnect() {
        // Without this reset a command left unanswered by an earlier test would still hold this
        // test's commands back.
        AppScreens.disconnect();
        // A command left unanswered by an earlier test would hold back this test's commands, and
        // the handler of an earlier test's page main screen would still take AppState's events.
        AppScreens.restartDeviceControl();
        // A handler from an earlier test's main screen would still take AppState's events, so it
        // is cleared before each test.
        MyApplication.setHandler(null);
        // A fresh instance so only this test's commands are awaited.
        results = new CommandResults(factory);
    }

    @After
    public void close() {
        screens.closeAll();
    }

    private <T extends Activity> T open(Class<T> screen) {
        AppScreens.setWifiName("POV_50z_001");
        return screens.build(screen).get();
    }

    /** Connects as the app does and reads the device state into AppState as page main does. */
    private void connect() {
        // Connects under the same Wi-Fi name the screens see, waits for the connection, then
        // requests the state and takes the SHADER_CONFIG answer as the sign the read is done.
        AppScreens.setWifiName("POV_50z_001");
        factory.connect("POV_50z_001");
        until("connected", factory::isConnect);
        results.await(Constant.SHADER_CONFIG, () -> DeviceControl.getInstance().requestDeviceState());
    }

    /** Waits until no settings command is pending. */
    private static void settled() {
        // Both flags must be true; a tap made while either is false is reverted, as
        // aPendingCommandRevertsEveryTap shows, so tests call this between taps.
        until("the answer", () -> AppState.canSendCommand && AppState.commandReady);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void electricAsksBeforeTurningOnAndTurnsOffAtOnce() {
        connect();
        SetActivity set = open(SetActivity.class);
        Switch electric = set.findViewById(R.id.electricSwitch);
        // The first tap only asks; declining leaves the switch off and index 38 at 0.
        click(electric);
        assertEquals(set.getString(R.string.startSelfTip), ((TextView) dialog().findViewById(R.id.cd_message)).getText().toString());
        click(dialog().findViewById(R.id.cd_negative));
        assertFalse(electric.isChecked());
        assertEquals(0, state(38));

        // Accepting sends 1, while turning it off sends 0 without a dialog and clears
        // AppState.electricStatus.
        click(electric);
        click(dialog().findViewById(R.id.cd_positive));
        until("auto start on", () -> state(38) == 1);
        settled();
        click(electric);
        until("auto start off", () -> state(38) == 0);
        assertEquals(0, AppState.electricStatus);
    }

    @Test
    public void bluetoothSwitchReachesTheDevice() {
        connect();
        Switch bluetooth = open(SetActivity.class).findViewById(R.id.blueToothSwitch);
        // Starts unchecked from the state connect read.
        assertFalse(bluetooth.isChecked());
        click(bluetooth);
        until("Bluetooth on", () -> state(37) == 1);
        settled();
        click(bluetooth);
        until("Bluetooth off", () -> state(37) == 0);
    }

    @Test
    public void breathSwitchShowsAndSendsTheInvertedState() {
        connect();
        Switch breath = open(SetActivity.class).findViewById(R.id.breathSwitch);
        // The switch shows the inverse of the device value, checked while index 36 is 0, so a tap
        // sends 1 and stores it in AppState.breathStatus.
        assertTrue(breath.isChecked());
        click(breath);
        until("breath 1", () -> state(36) == 1);
        assertEquals(1, AppState.breathStatus);
    }

    @Test
    public void wifiDebugIsAnsweredAndTheSwitchFreed() {
        connect();
        Switch debug = open(SetActivity.class).findViewById(R.id.wifiDebugSwitch);
        // Neither tap changes a value DeviceProbe reads, so each waits for the SET_WORK_MODE
        // answer; after the second the switch is unchecked again.
        assertEquals(true, results.await(Constant.SET_WORK_MODE, () -> click(debug)));
        settled();
        assertEquals(true, results.await(Constant.SET_WORK_MODE, () -> click(debug)));
        assertFalse(debug.isChecked());
    }

    @Test
    public void aPendingCommandRevertsEveryTap() {
        connect();
        SetActivity set = open(SetActivity.class);
        // The Bluetooth tap leaves a command pending; each later tap, Bluetooth's own included,
        // must leave its switch as it was and open no dialog.
        set.findViewById(R.id.blueToothSwitch).performClick();
        int[] others = {R.id.electricSwitch, R.id.breathSwitch, R.id.wifiDebugSwitch, R.id.blueToothSwitch};
        boolean[] before = new boolean[others.length];
        for (int i = 0; i < others.length; i++) {
            Switch other = set.findViewById(others[i]);
            before[i] = other.isChecked();
            other.performClick();
            assertEquals(before[i], other.isChecked());
        }
        assertNull(dialog());
        // After the answer only Bluetooth's index changed; the auto start and breath indices are
        // still 0.
        until("Bluetooth on", () -> state(37) == 1);
        settled();
        assertEquals(0, state(38));
        assertEquals(0, state(36));
    }

    @Test
    public void everyRowOpensItsScreen() {
        connect();
        SetActivity set = open(SetActivity.class);
        // The model row is visible after connect, and the brightness row shows 10 from the state
        // read.
        assertEquals(View.VISIBLE, set.findViewById(R.id.ModelGate).getVisibility());
        assertEquals("10", text(set, R.id.lightSizeText));
        Object[][] rows = {{R.id.ModelGate, SwitchModeActivity.class}, {R.id.timeGate, TimerActivity.class},
                {R.id.volumeGate, VolumeActivity.class}, {R.id.lightGate, LightActivity.class},
                {R.id.locationGate, AngleActivity.class}, {R.id.shaderGate, ShaderActivity.class},
                {R.id.deviceStatus, StatusActivity.class}, {R.id.manualGate, ManualActivity.class},
                {R.id.spi_test, TestSpiActivity.class}};
        // getNextStartedActivity takes the intent off the queue, so each check sees only the
        // screen its own tap started.
        for (Object[] row : rows) {
            click(set.findViewById((int) row[0]));
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void angleScreenShowsTheDeviceAngleAndSendsItsChanges() {
        // The angle is set on the device before connecting, so the dashboard must show the value
        // connect read rather than a default.
        factory.setAngle(45);
        until("angle 45", () -> state(34) == 45);
        connect();
        AngleActivity angle = open(AngleActivity.class);
        AngleDashboard dashboard = angle.findViewById(R.id.angleDashboard);
        assertEquals(45, dashboard.getRealTimeValue());
        click(angle.findViewById(R.id.addAngle));
        until("angle 46", () -> state(34) == 46);
        settled();

        // drag returns the progress it reached; the device offset equals it and the label shows it
        // minus 128, so progress 128 reads 0.
        int horizontal = drag(angle.findViewById(R.id.horizontal_bar), 0.25f);
        until("the offset", () -> DeviceProbe.shader()[0] == horizontal);
        assertEquals(String.valueOf(horizontal - 128), text(angle, R.id.horizontal_progress));
    }

    @Test
    public void lightScreenShowsAndSendsTheBrightness() {
        // Brightness is set on the device first so the label must show 7 from the state read.
        factory.setLight(7);
        until("brightness 7", () -> state(2) == 7);
        connect();
        LightActivity light = open(LightActivity.class);
        assertEquals("7", text(light, R.id.seekBarTip));
        int brightness = drag(light.findViewById(R.id.seekBar), 0.3f);
        // A quarter-plus drag must land on a value the device did not already hold, or the wait
        // below would pass with no command sent.
        assertTrue(brightness > 0 && brightness != 7);
        until("the brightness", () -> state(2) == brightness);
        // The value is also kept in AppState so the settings row can show it.
        until("kept for the settings row", () -> AppState.lightSize == brightness);
    }

    @Test
    public void shaderScreenShowsTheDeviceValuesAndSendsItsChanges() {
        // The inner length is set first so the screen must show 30 from the state read.
        factory.setInnerLength(30);
        until("inner 30", () -> DeviceProbe.shader()[4] == 30);
        connect();
        ShaderActivity shader = open(ShaderActivity.class);
        settled();
        assertEquals("30", text(shader, R.id.inner_progress));
        ((Spinner) shader.findViewById(R.id.shaderSpinner)).setSelection(2);
        until("bottom mask", () -> DeviceProbe.shader()[2] == 2);
        settled();
        click(shader.findViewById(R.id.shaderSwitch));
        until("white background", () -> DeviceProbe.shader()[3] == 1);

        int inner = drag(shader.findViewById(R.id.inner_bar), 0.75f);
        int bottom = drag(shader.findViewById(R.id.bottom_angle_bar), 0.75f);
        // The bottom angle is stored with 1024 added and the right angle with 1536 added, so a
        // quarter drag on the right bar still lands on a distinct stored value.
        until("the bars", () -> DeviceProbe.shader()[4] == inner && DeviceProbe.shader()[12] == bottom + 1024);
        int low = drag(shader.findViewById(R.id.right_angle_bar), 0.25f);
        until("a negative right angle", () -> DeviceProbe.shader()[6] == low + 1536);

        // A newly opened screen must restore the spinner, inner value and right bar from the
        // values just sent.
        ShaderActivity reopened = open(ShaderActivity.class);
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.shaderSpinner)).getSelectedItemPosition());
        assertEquals(String.valueOf(inner), text(reopened, R.id.inner_progress));
        assertEquals(low, ((SeekBar) reopened.findViewById(R.id.right_angle_bar)).getProgress());
    }

    @Test
    public void statusScreenShowsTheDeviceSpaceAndVersions() {
        connect();
        StatusActivity status = open(StatusActivity.class);
        // Space, base board and core board versions come from the state connect read, with an M
        // after the space.
        assertEquals("4091M", text(status, R.id.space));
        assertEquals("1.2", text(status, R.id.baseBoardVersion));
        assertEquals("1.5", text(status, R.id.coreBoardVersion));
    }

    @Test
    public void switchModeRefusesMissingOrSpacedNamesAndSendsAValidOne() {
        // Three scan results in spinner order: an empty name, a name with a space and a valid
        // name.
        List<ScanResult> scan = new ArrayList<>();
        for (String name : new String[]{"", "Home Net", "HomeNet"}) {
            ScanResult result = new ScanResult();
            result.SSID = name;
            scan.add(result);
        }
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(scan);
        connect();
        SwitchModeActivity screen = open(SwitchModeActivity.class);
        Spinner names = screen.findViewById(R.id.wifiSpinner);
        EditText password = screen.findViewById(R.id.password);
        // A missing name or password gives modeMessageLack and a spaced name modeNoSpace; none
        // opens the confirmation dialog.
        Object[][] refused = {{0, "secret99", R.string.modeMessageLack}, {2, "", R.string.modeMessageLack},
                {1, "secret99", R.string.modeNoSpace}};
        for (Object[] input : refused) {
            names.setSelection((int) input[0]);
            password.setText((String) input[1]);
            click(screen.findViewById(R.id.switchAp2Sta));
            assertEquals(screen.getString((int) input[2]), ShadowToast.getTextOfLatestToast());
            assertNull(dialog());
        }

        names.setSelection(2);
        password.setText("secret99");
        click(screen.findViewById(R.id.switchAp2Sta));
        // Confirming sends STATION_MODE; name and password are then read by reflection from
        // CommandFactory's static mMap.
        assertEquals(true, results.await(Constant.STATION_MODE, () -> click(dialog().findViewById(R.id.cd_positive))));
        Map<?, ?> sent = ReflectionHelpers.getStaticField(CommandFactory.class, "mMap");
        assertEquals("HomeNet", sent.get("wifi_name"));
        assertEquals("secret99", sent.get("wifi_password"));
        settled();
    }

    @Test
    public void spiScreenSendsTheWrite() {
        connect();
        TestSpiActivity spi = open(TestSpiActivity.class);
        ((EditText) spi.findViewById(R.id.et_address)).setText("3");
        ((EditText) spi.findViewById(R.id.et_data)).setText("200");
        // Address 3 and data 200 are sent as a TESTMODE command, and the device's answer is
        // awaited.
        assertEquals(true, results.await(Constant.TESTMODE, () -> click(spi.findViewById(R.id.btn_send))));
    }

    @Test
    public void programSpiScreenSendsTheWrite() {
        connect();
        com.ralrimex.activity.TestSpiActivity spi = open(com.ralrimex.activity.TestSpiActivity.class);
        ((EditText) spi.findViewById(R.id.et_first_data)).setText("3");
        ((EditText) spi.findViewById(R.id.et_second_data)).setText("200");
        // The second SPI screen sends the same values from its own fields and button.
        assertEquals(true, results.await(Constant.TESTMODE, () -> click(spi.findViewById(R.id.btn_transfer))));
    }

    @Test
    public void manualShowsItsTextAndBackCloses() {
        ManualActivity manual = open(ManualActivity.class);
        assertEquals(manual.getString(R.string.setManual), text(manual, R.id.text_title));
        // The manual text sits in the first child of the first page inside layout_content.
        ViewGroup page = (ViewGroup) ((ViewGroup) manual.findViewById(R.id.layout_content)).getChildAt(0);
        TextView content = (TextView) page.getChildAt(0);
        assertEquals(manual.getString(R.string.manualText), content.getText().toString());
        click(manual.findViewById(R.id.button_backward));
        assertTrue(manual.isFinishing());
    }

    @Test
    public void formSettingsSavesTheDeviceChoice() {
        FormSettings form = open(FormSettings.class);
        // The spinner starts on the stored default, and the choice saved at position 2 is shown
        // again by a newly opened form.
        assertEquals("Dsee-50z", form.deviceSpinner.getSelectedItem());
        form.deviceSpinner.setSelection(2);
        click(form.findViewById(R.id.set_sure));
        assertEquals("Dsee-100z", form.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("DEVICE", null));
        assertEquals(SetActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Dsee-100z", open(FormSettings.class).deviceSpinner.getSelectedItem());
    }

    @Test
    public void formSettingsVersionCheckOffersTheNewerVersion() {
        FormSettings form = open(FormSettings.class);
        click(form.findViewById(R.id.checkVersionBtn));
        // until polls because the update dialog shows only after the server's answer.
        until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.updateNewVersion, "5"), shadowOf(dialog).getMessage().toString());
        // The positive button enqueues a download whose id is kept in MyApplication.mDownLoadId;
        // its address points at the update server's app.apk.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        DownloadManager downloads = (DownloadManager) form.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://127.0.0.1:8099/app.apk",
                shadowOf(shadowOf(downloads).getRequest(MyApplication.mDownLoadId)).getUri().toString());
    }

    @Test
    public void pageWifiReceiverFollowsTheNetworkAndFreesTheScreens() {
        List<Integer> events = new ArrayList<>();
        // Records each message's what so the receiver's events can be checked in order of arrival.
        MyApplication.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        // Delivered to this receiver alone: the manifest's receiver, on the same broadcast, would
        // also follow the network and close the connection.
        WifiChangedReceiver receiver = new WifiChangedReceiver();
        Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        AppScreens.setWifiName("POV_50z_001");
        receiver.onReceive(app, broadcast);
        // The first network seen gives event 314 before any connection exists.
        until("the first network", () -> events.contains(314));
        factory.connect("POV_50z_001");
        until("connected", factory::isConnect);

        events.clear();
        // Both flags cleared to imitate a pending command; a network change must close the device,
        // record the new SSID and set both back to true.
        AppState.canSendCommand = false;
        AppState.commandReady = false;
        AppScreens.setWifiName("HomeNetwork");
        receiver.onReceive(app, broadcast);
        until("the old device closed", () -> events.contains(314) && !factory.isConnect());
        assertEquals("HomeNetwork", DeviceConnector.getSsid());
        assertTrue(AppState.canSendCommand && AppState.commandReady);
    }

    @Test
    public void programWifiReceiverConnectsAndTellsTheScreens() {
        List<Integer> events = new ArrayList<>();
        Disposable bus = RxBus.getInstance().toObservable(Event.class).subscribe(event -> events.add(event.getType()));
        AppScreens.setWifiName("POV_50z_001");
        // Sent as a real broadcast so the manifest's receiver gets it; on the device network it
        // connects and posts exactly one Event, of type 292, on RxBus.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until("connected", factory::isConnect);
        // Disposed before the check so no later event can join the list.
        bus.dispose();
        assertEquals(Collections.singletonList(292), events);
        assertEquals("POV_50z_001", DeviceConnector.getSsid());
    }
}
