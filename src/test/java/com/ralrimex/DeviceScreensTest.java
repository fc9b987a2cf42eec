/*
 * Drives each device screen under Robolectric while the StandIn rule serves the device. The shared
 * CommandFactory is disconnected and a fresh CommandResults is made before every test, and every
 * screen built through Screens is closed after it. Screens are opened with the Wi-Fi name set to
 * POV_50z_001, either plain or after openConnected has connected the SDK. Taps go through
 * AppScreens.click, which idles the main looper, and dialogs are answered through the latest
 * dialog's buttons. Checks read bytes of the device's state block through DeviceProbe.state,
 * toasts, dialog titles, the arguments kept in CommandFactory's static mMap, and the value
 * results.await returns for an action.
 */
package com.ralrimex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.CommandResults;
import com.belnetia.pov.StandIn;
import com.belnetia.pov.factory.CommandFactory;
import com.ralrimex.activity.ConnectBtActivity;
import com.ralrimex.activity.DeviceHotspotActivity;
import com.ralrimex.activity.HolographicActivity;
import com.ralrimex.activity.MainActivity;
import com.ralrimex.activity.NetworkSwitchActivity;
import com.ralrimex.activity.StatusActivity;
import com.ralrimex.activity.SwitchModeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.ralrimex.AppScreens.click;
import static com.ralrimex.AppScreens.until;
import static com.ralrimex.DeviceProbe.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's network, status, Bluetooth and holographic screens, each job against the device
 * stand-in on 127.0.0.1. Where the stand-in keeps a value that no read returns, the test checks the
 * device's answer to the command and the arguments the screen gave the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    @Rule
    public StandIn device = StandIn.device();

    /**
     * The SDK's single CommandFactory. Its connection state persists between tests, hence the
     * disconnect before each one.
     */
    private final CommandFactory factory = CommandFactory.getInstance();
    private final Screens screens = new Screens();
    private CommandResults results;

    @Before
    public void disconnect() {
        AppScreens.disconnect();
        // Built after disconnecting, so each test's results start from a factory with no
        // connection.
        results = new CommandResults(factory);
    }

    @After
    public void close() {
        screens.closeAll();
    }

    private <T extends Activity> ActivityController<T> build(Class<T> screen) {
        // Every screen opens with the phone on the device's Wi-Fi name, so screens that check the
        // network see it.
        AppScreens.setWifiName("POV_50z_001");
        return screens.build(screen);
    }

    private <T extends Activity> T open(Class<T> screen) {
        return build(screen).get();
    }

    /** Connects as the app does before opening a screen that sends commands. */
    private <T extends Activity> T openConnected(Class<T> screen) {
        AppScreens.setWifiName("POV_50z_001");
        // until keeps the main looper running while it polls isConnect, for up to 15 seconds, and
        // fails the test if the connection never comes.
        factory.connect("POV_50z_001");
        until("connected", factory::isConnect);
        return open(screen);
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private String dialogTitle() {
        return ((TextView) dialog().findViewById(R.id.cd_title)).getText().toString();
    }

    /**
     * button is the id of one of the latest dialog's buttons, such as R.id.cd_positive or
     * R.id.cd_negative.
     */
    private void answer(int button) {
        click(dialog().findViewById(button));
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sets the networks of the phone's last Wi-Fi scan (a phone gives an empty list, not null). */
    private void lastScan(String... names) {
        // Each ScanResult gets only its SSID. With no names the list is empty, which is how the AP
        // and server-type tests call it.
        List<ScanResult> scan = new ArrayList<>();
        for (String name : names) {
            ScanResult result = new ScanResult();
            result.SSID = name;
            scan.add(result);
        }
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(scan);
    }

    /** What the screen gave the SDK with its last command. */
    private Object sdkArgument(String key) {
        // Reads CommandFactory's private static mMap by reflection. A key that is not there gives
        // null.
        return ((Map<?, ?>) ReflectionHelpers.getStaticField(CommandFactory.class, "mMap")).get(key);
    }

    @Test
    public void stationModeSendsThePickedNetworkAndPassword() {
        lastScan("HomeNet");
        SwitchModeActivity screen = openConnected(SwitchModeActivity.class);
        click(screen.findViewById(R.id.btn_ap2Sta));
        // With the password field empty, the screen toasts and opens no dialog.
        assertEquals(screen.getString(R.string.dl_name_or_pwd_empty), toast());
        assertNull(dialog());

        ((EditText) screen.findViewById(R.id.password)).setText("secret99");
        click(screen.findViewById(R.id.btn_ap2Sta));
        assertEquals(screen.getString(R.string.dl_ap2sta_tip), dialogTitle());
        // Confirming sends the command, and the awaited result must be true. The latest dialog
        // then shows the set-success title.
        assertEquals(true, results.await(4117, () -> answer(R.id.cd_positive)));
        assertEquals(screen.getString(R.string.dl_set_success), dialogTitle());
        // The network from the last scan (HomeNet) and the typed password are what the screen
        // passed to the SDK.
        assertEquals("HomeNet", sdkArgument("wifi_name"));
        assertEquals("secret99", sdkArgument("wifi_password"));
    }

    @Test
    public void apModeIsSentAfterConfirming() {
        lastScan();
        SwitchModeActivity screen = openConnected(SwitchModeActivity.class);
        click(screen.findViewById(R.id.btn_sta2Ap));
        assertEquals(screen.getString(R.string.dl_sta_to_ap_ensure), dialogTitle());
        assertEquals(true, results.await(4116, () -> answer(R.id.cd_positive)));
        assertEquals(screen.getString(R.string.dl_set_success), dialogTitle());
    }

    @Test
    public void pickedServerTypeIsSent() {
        lastScan();
        SwitchModeActivity screen = openConnected(SwitchModeActivity.class);
        ((Spinner) screen.findViewById(R.id.serverSpinner)).setSelection(2);
        until("the server type on the device", () -> state(45) == 2);
        assertEquals(2, MyApplication.mDeviceState.getServerType());
    }

    @Test
    public void fourGSwitchReachesTheDevice() {
        NetworkSwitchActivity screen = openConnected(NetworkSwitchActivity.class);
        Switch g4 = screen.findViewById(R.id.G4Switch);
        // The first tap turns 4G on, and until polls state byte 57 until it reads 1.
        click(g4);
        until("4G on", () -> state(57) == 1);

        // With the hotspot value the app holds at this point, turning 4G off is refused with a
        // toast and the switch stays on.
        click(g4);
        assertEquals(screen.getString(R.string.dl_forbidden_close_4g), toast());
        assertTrue(g4.isChecked());

        // Writes the app's own DeviceState directly, not through the device. With hotspot value 2
        // the off request gets a confirm dialog, and confirming sets byte 57 back to 0.
        MyApplication.mDeviceState.setHotspotSwitch(2);
        click(g4);
        assertEquals(screen.getString(R.string.dl_close_4g_confirm), dialogTitle());
        answer(R.id.cd_positive);
        until("4G off", () -> state(57) == 0);
    }

    @Test
    public void opensTheHotspotAndModeScreens() {
        // Opened without a connection, since these rows only start activities. Each
        // getNextStartedActivity call consumes one intent.
        NetworkSwitchActivity screen = open(NetworkSwitchActivity.class);
        click(screen.findViewById(R.id.rl_device_hotspot));
        assertEquals(DeviceHotspotActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen.findViewById(R.id.rl_mode_switch));
        assertEquals(SwitchModeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotspotSwitchReachesTheDeviceAfterConfirming() {
        DeviceHotspotActivity screen = openConnected(DeviceHotspotActivity.class);
        Switch hotspot = screen.findViewById(R.id.hotspotSwitch);
        // The hotspot tap asks first. Only cd_positive sends it, after which state byte 56 becomes
        // 1 and the success toast appears.
        click(hotspot);
        assertEquals(screen.getString(R.string.dl_open_hot_spot_confirm_app), dialogTitle());
        answer(R.id.cd_positive);
        until("hotspot on", () -> state(56) == 1);
        until("the result", () -> screen.getString(R.string.dl_set_success).equals(toast()));
        // A newly opened NetworkSwitchActivity reads the hotspot state the app now holds and shows
        // the open text.
        TextView shown = open(NetworkSwitchActivity.class).findViewById(R.id.hotspot);
        assertEquals(screen.getString(R.string.dl_open_it), shown.getText().toString());

        click(hotspot);
        assertEquals(screen.getString(R.string.dl_close_hot_spot_confirm), dialogTitle());
        // Declining the close dialog leaves both the switch and the device's byte 56 on.
        answer(R.id.cd_negative);
        assertTrue(hotspot.isChecked());
        assertEquals(1, state(56));
    }

    @Test
    public void eightCharacterPasswordBecomesTheConnectPassword() {
        DeviceHotspotActivity screen = openConnected(DeviceHotspotActivity.class);
        EditText password = screen.findViewById(R.id.hotspot_password);
        // Seven characters are refused with the password toast and no dialog. Eight characters
        // pass to the confirm dialog.
        password.setText("1234567");
        click(screen.findViewById(R.id.btn_confirm));
        assertEquals(screen.getString(R.string.dl_psd), toast());
        assertNull(dialog());

        password.setText("12345678");
        click(screen.findViewById(R.id.btn_confirm));
        assertEquals(screen.getString(R.string.dl_change_password_confirm), dialogTitle());
        answer(R.id.cd_positive);
        until("the result", () -> screen.getString(R.string.dl_set_success).equals(toast()));
        // Once the change is made, the awaited result of a connect using 12345678 must be true.
        assertEquals(true, results.await(4097, () -> factory.connect("127.0.0.1", "12345678", "POV_50z_001")));
    }

    @Test
    public void statusShowsWhatTheDeviceReported() {
        // The main screen is built only so the app's DeviceState gets filled in.
        // isSupportMultipleList turning true is the sign that it arrived, and main is closed
        // before the status screen opens.
        ActivityController<MainActivity> main = build(MainActivity.class);
        until("the device state", () -> MyApplication.mDeviceState.isSupportMultipleList());
        screens.close(main);

        StatusActivity screen = open(StatusActivity.class);
        // Each field shows ": " followed by the value the StandIn device reported, for example ":
        // 4091M" for the space.
        assertEquals(": 4091M", ((TextView) screen.findViewById(R.id.space)).getText().toString());
        assertEquals(": 1.2", ((TextView) screen.findViewById(R.id.baseBoardVersion)).getText().toString());
        assertEquals(": 1.5", ((TextView) screen.findViewById(R.id.coreBoardVersion)).getText().toString());
        assertEquals(": 1.0", ((TextView) screen.findViewById(R.id.fpga_Version)).getText().toString());
        assertEquals(": 50z", ((TextView) screen.findViewById(R.id.device_type)).getText().toString());
        assertEquals(": 192.168.2.1", ((TextView) screen.findViewById(R.id.device_ip)).getText().toString());
    }

    private RecyclerView searchBluetooth(ConnectBtActivity screen) {
        // Searching shows a loading dialog, which must be gone once the list holds both devices.
        click(screen.findViewById(R.id.btn_search));
        Dialog loading = dialog();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        until("two devices", () -> list.getAdapter().getItemCount() == 2);
        assertFalse(loading.isShowing());
        // The explicit layout gives the RecyclerView a size, so it binds the view holders that
        // btRow looks up.
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private TextView btRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // this needs the layout done in searchBluetooth.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content);
    }

    @Test
    public void searchShowsTheBluetoothList() {
        RecyclerView list = searchBluetooth(openConnected(ConnectBtActivity.class));
        assertEquals("Speaker", btRow(list, 0).getText().toString());
        assertEquals("Headset", btRow(list, 1).getText().toString());
    }

    @Test
    public void connectsToTheConfirmedBluetoothDevice() {
        ConnectBtActivity screen = openConnected(ConnectBtActivity.class);
        // Row 1 is Headset. After confirming, the awaited result must be true, its address must be
        // what the screen passed to the SDK, and the screen toasts success and finishes.
        click(btRow(searchBluetooth(screen), 1));
        assertEquals(screen.getString(R.string.dl_connect_bt_confirm), dialogTitle());
        assertEquals(true, results.await(4151, () -> answer(R.id.cd_positive)));
        assertEquals("66:77:88:99:AA:BB", sdkArgument("bluetooth_address"));
        assertEquals(screen.getString(R.string.dl_connect_success), toast());
        assertTrue(screen.isFinishing());
    }

    /**
     * A down and an up at the same point and time, with no move between them, make a tap at
     * view-local coordinates.
     */
    private void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void diskAndBackButtonSendKeyCodes() {
        HolographicActivity screen = openConnected(HolographicActivity.class);
        View disk = screen.findViewById(R.id.diskMenuView);
        // On a 240 by 240 disk the centre (120,120) sends Enter, and points 100 px from the centre
        // up, right, down and left send the D-pad keys in that order. For example, (220,120) lies
        // right of the centre and sends KEYCODE_DPAD_RIGHT.
        disk.layout(0, 0, 240, 240);
        float[][] areas = {{120, 120}, {120, 20}, {220, 120}, {120, 220}, {20, 120}};
        int[] keys = {KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT};
        for (int i = 0; i < keys.length; i++) {
            float[] at = areas[i];
            assertEquals(true, results.await(4177, () -> tap(disk, at[0], at[1])));
            assertEquals(keys[i], sdkArgument("key_code"));
        }
        // The back button is awaited with the same code as the disk and sends KEYCODE_BACK.
        assertEquals(true, results.await(4177, () -> click(screen.findViewById(R.id.btn_back))));
        assertEquals(KeyEvent.KEYCODE_BACK, sdkArgument("key_code"));
    }

    @Test
    public void desktopAndDefaultStartSwitchesReachTheDevice() {
        HolographicActivity screen = openConnected(HolographicActivity.class);
        // btn_switch alone must give an awaited true.
        assertEquals(true, results.await(4176, () -> click(screen.findViewById(R.id.btn_switch))));
        // Each pass opens the settings popup again. tv_default sets third_party to true,
        // tv_cancel_default sets it to false, and each click closes the popup.
        for (int item : new int[]{R.id.tv_default, R.id.tv_cancel_default}) {
            click(screen.findViewById(R.id.tv_setting));
            // A PopupWindow is not a dialog, so it is read from the application's shadow.
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(true, results.await(4179, () -> click(popup.findViewById(item))));
            assertEquals(item == R.id.tv_default, sdkArgument("third_party"));
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        }
    }

    private File file(Context context, String name) throws IOException {
        // Creates a 3000-byte file of zeros in the app's files directory and returns it.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[3000]);
        }
        return file;
    }

    /** Picks the file in the phone's picker, whose provider gives its path as the DATA column. */
    private void pickFile(HolographicActivity screen, File file) {
        // The resolver's shadow returns the cursor below for exactly this uri.
        Uri uri = Uri.parse("content://phone.picker/document/" + file.getName());
        // A cursor of one row: the DATA column is index 0 and holds the file path, and any other
        // column name gives -1. close does nothing, so the screen may close it.
        shadowOf(screen.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return MediaStore.MediaColumns.DATA.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return file.getPath();
            }

            @Override
            public void close() {
            }
        });
        // btn_install starts a GET_CONTENT picker for a result. The test returns the uri as that
        // result and idles, so the screen's result handling runs.
        click(screen.findViewById(R.id.btn_install));
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedApkIsSentToTheDevice() throws IOException {
        HolographicActivity screen = openConnected(HolographicActivity.class);
        // A .txt file is refused with the unsupported-format toast.
        pickFile(screen, file(screen, "notes.txt"));
        assertEquals(screen.getString(R.string.dl_not_support_format), toast());

        File apk = file(screen, "player.apk");
        // An .apk is sent and the awaited result must be true. The screen then toasts the
        // wait-install text, and its progress bar stands at 100 and is hidden.
        assertEquals(true, results.await(4209, () -> pickFile(screen, apk)));
        assertEquals(screen.getString(R.string.dl_wait_install), toast());
        ProgressBar progress = screen.findViewById(R.id.progress);
        assertEquals(100, progress.getProgress());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void uninstallIsSentAfterConfirming() {
        HolographicActivity screen = openConnected(HolographicActivity.class);
        // Uninstall asks first, and confirming must give an awaited true.
        click(screen.findViewById(R.id.btn_uninstall));
        assertEquals(screen.getString(R.string.dl_uninstall_confirm), dialogTitle());
        assertEquals(true, results.await(4178, () -> answer(R.id.cd_positive)));
    }
}
