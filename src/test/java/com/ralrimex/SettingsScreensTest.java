/*
 * Drives the settings screen and each screen it opens through Robolectric, then checks what the
 * app sent against what the device reports back through DeviceProbe. Each test enters through
 * openSettings, which builds the main screen, waits for the device state and then opens settings.
 * openFrom clicks a row, takes the intent that click started and builds that screen, sending the
 * one below to the back first, so Screens follows the back stack. The field screen always holds
 * the activity open built last, and openFrom treats it as the one below. Commands reach the device
 * asynchronously, so device values are awaited with until, while view state is checked at once.
 */
package com.ralrimex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.StandIn;
import com.ralrimex.activity.AngleActivity;
import com.ralrimex.activity.ConnectBtActivity;
import com.ralrimex.activity.HolographicActivity;
import com.ralrimex.activity.LanguageActivity;
import com.ralrimex.activity.LightActivity;
import com.ralrimex.activity.MainActivity;
import com.ralrimex.activity.NetworkSwitchActivity;
import com.ralrimex.activity.SetActivity;
import com.ralrimex.activity.ShaderActivity;
import com.ralrimex.activity.StatusActivity;
import com.ralrimex.activity.SwitchModeActivity;
import com.ralrimex.activity.TimerActivity;
import com.ralrimex.activity.VolumeActivity;
import com.ralrimex.util.DeviceUtils;
import com.ralrimex.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.ralrimex.AppScreens.click;
import static com.ralrimex.AppScreens.drag;
import static com.ralrimex.AppScreens.until;
import static com.ralrimex.DeviceProbe.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen and the screens it opens, each job against the device stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * JUnit applies this rule around each test, so every test talks to a device set up by
     * StandIn.device().
     */
    @Rule
    public StandIn device = StandIn.device();

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list of
     * built screens.
     */
    private final Screens screens = new Screens();
    /**
     * screen is the last activity built by open, which openFrom clicks in and then sends to the
     * back. main is the main screen from openSettings, kept so the language test can check that it
     * is finishing.
     */
    private Activity screen, main;

    @Before
    public void disconnect() {
        AppScreens.disconnect();
    }

    @After
    public void close() {
        // @After runs whether the test passed or failed. It destroys every built screen in reverse
        // build order, so no activity lives on into the next test.
        screens.closeAll();
    }

    /**
     * Builds the activity that the intent names through Screens, which runs setup() on it and
     * destroys it after the test. The intent must name its component, because an intent without
     * one gives null from getComponent() and the next call then throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            // Class.forName loads the class by the name the intent carries. The cast to an
            // Activity class cannot be checked, hence the annotation.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Screens.build has already run setup(), so the views and their listeners are ready
            // for clicks by the time get() returns.
            screen = screens.build(type, intent).get();
            return screen;
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure without putting a checked exception on
            // every caller.
            throw new AssertionError(e);
        }
    }

    /** Clicks the view and opens the screen it starts, the screen below it going to the back. */
    private Activity openFrom(int id) {
        // Read before open replaces the field with the new screen.
        Activity below = screen;
        click(below.findViewById(id));
        // Takes the started intent and removes it, so a later call sees only a newer one. If the
        // click started nothing, this is null and open fails.
        Intent next = shadowOf(below).getNextStartedActivity();
        // The last screen Screens built is `below`, because open is the only place in this class
        // that builds. Screens remembers that it is stopped, so closeAll only destroys it.
        screens.sendTopToBack();
        return open(next);
    }

    /** Opens the main screen on the device's network, waits for its state, then the settings. */
    private Activity openSettings() {
        // Set before the main screen is built, because build runs setup() and with it the screen's
        // start-up code at once.
        AppScreens.setWifiName("POV_50z_001");
        main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The device state arrives asynchronously. Waiting for isSupportMultipleList to become
        // true makes sure it has been read before any setting is touched.
        until("the device state", () -> MyApplication.mDeviceState.isSupportMultipleList());
        // Settings is built on top and main goes to the back, so later openFrom calls stack over
        // settings.
        return openFrom(R.id.btn_setting);
    }

    private static void select(Spinner spinner, int position) {
        // Runs whatever the selection queued on the main looper, so the spinner's listener has
        // fired before the caller moves on.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int angle() {
        // Joins two state values into one 16-bit angle, with state(33) as the high byte. For 359,
        // state(33) is 1 and state(34) is 103, since 256 + 103 = 359. The shift binds tighter than
        // |, so no brackets are needed, and the result is only right while each value lies in
        // 0–255.
        return state(33) << 8 | state(34);
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sends a single ACTION_DOWN at (x, y) in the view's own coordinates, with the same down
        // time and event time. No MOVE or UP follows.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Runs the work that the touch handler posted before the caller starts waiting on the
        // device.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingSwitchesSendTheirCommands() {
        Activity set = openSettings();
        click(set.findViewById(R.id.electricSwitch));
        // The first click asks for confirmation. Cancel must leave the switch off and send
        // nothing, so the device value is checked at once instead of being awaited.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        assertFalse(((Switch) set.findViewById(R.id.electricSwitch)).isChecked());
        assertEquals(0, state(38));
        click(set.findViewById(R.id.electricSwitch));
        // Confirming sends the command, and the device value changes later, so the check waits for
        // it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        until("auto start on", () -> state(38) == 1);
        // Turning the switch off again sends at once, with no dialog to answer.
        click(set.findViewById(R.id.electricSwitch));
        until("auto start off", () -> state(38) == 0);

        // A click on the breath switch must set device value 36 to 1, which the test takes to mean
        // the effect is off. The remote control switch does the same with value 49.
        click(set.findViewById(R.id.breathSwitch));
        until("breath off", () -> state(36) == 1);
        click(set.findViewById(R.id.remoterSwitch));
        until("remote control off", () -> state(49) == 1);
        // Emergency stop starts unchecked, so one click turns it on and device value 50 becomes 1.
        assertFalse(((Switch) set.findViewById(R.id.emergencySwitch)).isChecked());
        click(set.findViewById(R.id.emergencySwitch));
        until("emergency stop on", () -> state(50) == 1);

        // A second settings screen is built over the first without sending the first to the back.
        // Its switches must show the values just sent: remote control off and emergency stop on.
        Activity reopened = open(new Intent(set, SetActivity.class));
        assertFalse(((Switch) reopened.findViewById(R.id.remoterSwitch)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.emergencySwitch)).isChecked());
    }

    @Test
    public void settingSpinnersSendTheirValues() {
        Activity set = openSettings();
        // Each select is followed by a wait, so every value has reached the device before the next
        // spinner changes.
        select(set.findViewById(R.id.speedSpinner), 2);
        until("fast motor", () -> state(48) == 2);
        // A position is not always the value sent: interval position 0 goes out as 6 and position
        // 3 as 2.
        select(set.findViewById(R.id.intervalSpinner), 0);
        until("interval 0s", () -> state(46) == 6);
        select(set.findViewById(R.id.intervalSpinner), 3);
        until("interval 1.5s", () -> state(46) == 2);
        // The mode mapping is inverted: position 0 sends 1 (master) and position 1 sends 0
        // (slave).
        select(set.findViewById(R.id.modeSpinner), 0);
        until("master mode", () -> state(54) == 1);
        select(set.findViewById(R.id.modeSpinner), 1);
        until("slave mode", () -> state(54) == 0);

        // A fresh settings screen must select the positions last sent. The mode row must be
        // visible for its spinner to be in play.
        Activity reopened = open(new Intent(set, SetActivity.class));
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.speedSpinner)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) reopened.findViewById(R.id.intervalSpinner)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.modeLayout).getVisibility());
        assertEquals(1, ((Spinner) reopened.findViewById(R.id.modeSpinner)).getSelectedItemPosition());
    }

    @Test
    public void settingRowsOpenTheirScreens() {
        // the phone was on a Bluetooth model's network before this Wi-Fi model's
        DeviceUtils.getInstance().checkDeviceInfo("POV_60h_4G");
        // checkDeviceInfo runs first, so the app has seen the POV_60h_4G name before openSettings
        // switches the Wi-Fi name to POV_50z_001. The Bluetooth row must then be hidden.
        Activity set = openSettings();
        assertEquals(View.GONE, set.findViewById(R.id.bluetoothGate).getVisibility());
        // Each pair holds a row id and the screen that a click on that row must start. The hidden
        // Bluetooth row is included, and its click must still start ConnectBtActivity.
        Object[][] rows = {{R.id.languageGate, LanguageActivity.class}, {R.id.volumeGate, VolumeActivity.class},
                {R.id.timeGate, TimerActivity.class}, {R.id.ModelGate, SwitchModeActivity.class},
                {R.id.lightGate, LightActivity.class}, {R.id.locationGate, AngleActivity.class},
                {R.id.shaderGate, ShaderActivity.class}, {R.id.networkGate, NetworkSwitchActivity.class},
                {R.id.deviceStatus, StatusActivity.class}, {R.id.bluetoothGate, ConnectBtActivity.class},
                {R.id.holographic, HolographicActivity.class}};
        for (Object[] row : rows) {
            // Nothing is built from these intents, so settings stays the top screen for every row.
            click(set.findViewById((int) row[0]));
            // Reading the intent also removes it. Each row is therefore checked against the intent
            // its own click started, never one left over from an earlier row.
            Intent next = shadowOf(set).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void pickedLanguageIsStoredAndApplied() {
        Activity set = openSettings();
        Activity language = openFrom(R.id.languageGate);
        RecyclerView list = language.findViewById(R.id.recyclerView);
        // A RecyclerView binds rows only when it is laid out. Without this call,
        // findViewHolderForAdapterPosition finds no holder and returns null. 1080 by 1920 leaves
        // room for row 5 to be bound.
        list.layout(0, 0, 1080, 1920);
        // Row 5 must be stored as languageType 5 and must give Locale.GERMANY, both in the app and
        // in the application's configuration.
        click(list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.content));
        assertEquals(5, SPUtils.getInstance().getInt("languageType", -1));
        assertEquals(Locale.GERMANY, MyApplication.mCurrentLanguage.getLocale());
        assertEquals(Locale.GERMANY, RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
        // Picking a language restarts on the main screen: the language screen starts MainActivity,
        // and all three built screens must be finishing.
        Intent next = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing() && set.isFinishing() && language.isFinishing());
        // The settings button on the freshly built main screen must show the German label.
        assertEquals("Einstellungen", ((Button) open(next).findViewById(R.id.btn_setting)).getText().toString());
    }

    @Test
    public void storedLanguageIsAppliedAtTheNextStart() {
        // The choice is stored before the application's onCreate runs again, so start-up code
        // reads it. The main screen built afterwards must show the settings label in language 2.
        SPUtils.getInstance().put(Constant.SP_LANGUAGE_TYPE, 2);
        RuntimeEnvironment.getApplication().onCreate();
        // Uses the same Wi-Fi name as openSettings, but the device state is not awaited, because
        // only a label is checked.
        AppScreens.setWifiName("POV_50z_001");
        Activity started = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals("設定", ((Button) started.findViewById(R.id.btn_setting)).getText().toString());
    }

    @Test
    public void volumeSetReachesTheDevice() {
        openSettings();
        SeekBar bar = openFrom(R.id.volumeGate).findViewById(R.id.volumeSeekBar);
        // The value drag returns must lie strictly inside the range. That rules out both end
        // values before the test waits for device value 35 to match it.
        int volume = drag(bar, 0.3f);
        assertTrue(volume > 0 && volume < 10);
        until("the volume", () -> state(35) == volume);
    }

    @Test
    public void brightnessSetReachesTheDevice() {
        openSettings();
        SeekBar bar = openFrom(R.id.lightGate).findViewById(R.id.seekBar);
        int brightness = drag(bar, 0.3f);
        // Same check for brightness, strictly between 0 and 15, against device value 2.
        assertTrue(brightness > 0 && brightness < 15);
        until("the brightness", () -> state(2) == brightness);
    }

    @Test
    public void angleAndOffsetsReachTheDevice() {
        openSettings();
        Activity angle = openFrom(R.id.locationGate);
        // The angle is expected to start at 0, so one step down must wrap to 359.
        click(angle.findViewById(R.id.reduceAngle));
        until("wrapped to 359", () -> angle() == 359);
        // Two steps up from 359 pass 360, which wraps to 0, and then reach 1.
        click(angle.findViewById(R.id.addAngle));
        click(angle.findViewById(R.id.addAngle));
        until("wrapped on to 1", () -> angle() == 1);
        View dial = angle.findViewById(R.id.angleDashboard);
        // The touch is at the right edge and halfway down, using half the width, so a square dial
        // is assumed. That point lies due right of the centre, which must read as 90.
        touch(dial, dial.getWidth() - 1, dial.getWidth() / 2f);
        until("a quarter turn", () -> angle() == 90);

        // The horizontal and vertical bar values must arrive as shader values 0 and 1 unchanged.
        // The label shows the horizontal value minus 128, so a bar value of 64 reads "-64".
        int horizontal = drag(angle.findViewById(R.id.horizontal_bar), 0.25f);
        int vertical = drag(angle.findViewById(R.id.vertical_bar), 0.75f);
        until("the offsets", () -> DeviceProbe.shader()[0] == horizontal && DeviceProbe.shader()[1] == vertical);
        assertEquals(String.valueOf(horizontal - 128), ((TextView) angle.findViewById(R.id.horizontal_progress)).getText().toString());
    }

    @Test
    public void shaderSettingsReachTheDevice() {
        openSettings();
        Activity shader = openFrom(R.id.shaderGate);
        // Shader spinner position 3 and mode position 1 must arrive unchanged as shader values 2
        // and 3.
        select(shader.findViewById(R.id.shaderSpinner), 3);
        until("bottom mix", () -> DeviceProbe.shader()[2] == 3);
        select(shader.findViewById(R.id.modeSpinner), 1);
        until("white background", () -> DeviceProbe.shader()[3] == 1);

        // bars and offsets pair up by index, in the order of shader values 4 to 13. A bar's device
        // value is its own value plus its offset. A bar value of 768 is sent as 256 for the right
        // angle, 1280 for the left angle, 1792 for the bottom angle and 1218 for a distance.
        int[] bars = {R.id.inner_bar, R.id.fuzzy_bar, R.id.right_angle_bar, R.id.right_distance_bar, R.id.top_angle_bar,
                R.id.top_distance_bar, R.id.left_angle_bar, R.id.left_distance_bar, R.id.bottom_angle_bar, R.id.bottom_distance_bar};
        int[] offsets = {0, 0, -512, 450, 0, 450, 512, 450, 1024, 450};
        // All bars at once: each command reaches the device with its own value.
        int[] expected = new int[bars.length];
        for (int i = 0; i < bars.length; i++) {
            expected[i] = drag(shader.findViewById(bars[i]), 0.75f) + offsets[i];
        }
        // copyOfRange takes indices 4 up to but not including 14, which are the ten bar values,
        // compared in bar order.
        until("every bar", () -> Arrays.equals(expected, Arrays.copyOfRange(DeviceProbe.shader(), 4, 14)));
        // Below 512 the right angle is negative, and the device gets value + 1536, which is value
        // − 512 + 2048. A bar value of 300 shows as "-212" and is sent as 1836.
        int low = drag(shader.findViewById(R.id.right_angle_bar), 0.25f);
        assertTrue(low < 512);
        until("a negative right angle", () -> DeviceProbe.shader()[6] == low + 1536);

        // The reopened shader screen must read the stored values back: both spinner positions, the
        // right bar at low, and its label at low − 512.
        Activity reopened = open(new Intent(shader, ShaderActivity.class));
        assertEquals(3, ((Spinner) reopened.findViewById(R.id.shaderSpinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) reopened.findViewById(R.id.modeSpinner)).getSelectedItemPosition());
        SeekBar right = reopened.findViewById(R.id.right_angle_bar);
        assertEquals(low, right.getProgress());
        assertEquals(String.valueOf(low - 512), ((TextView) reopened.findViewById(R.id.right_angle_progress)).getText().toString());
        // a short tap right of the thumb steps the bar by one and sends it
        float x = right.getWidth() - 1, y = right.getHeight() / 2f;
        // DOWN, MOVE and UP share one time and one point at the bar's right end, well right of the
        // thumb at low, so there is no drag.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            right.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        assertEquals(low + 1, right.getProgress());
        // The step gives low + 1 on the bar and (low + 1) + 1536 at the device.
        until("the stepped right angle", () -> DeviceProbe.shader()[6] == low + 1537);
    }

    @Test
    public void timerOpensWithTwoTimesAndCloses() {
        openSettings();
        FragmentActivity timer = (FragmentActivity) openFrom(R.id.timeGate);
        // Turning timing on and confirming while start and end are still equal must show the toast
        // and send nothing, so state 6 stays 0.
        click(timer.findViewById(R.id.timeSwitch));
        click(timer.findViewById(R.id.btn_ok));
        assertEquals(timer.getString(R.string.dl_start_end_not_equals), ShadowToast.getTextOfLatestToast());
        assertEquals(0, state(6));

        pick(timer, R.id.btn_start, 8, 30);
        pick(timer, R.id.btn_end, 22, 15);
        click(timer.findViewById(R.id.btn_ok));
        until("timing on", () -> state(6) == 1);
        // Reads 16 bytes from offset 17 of the raw state as text. It must hold the start and end
        // times back to back, each as hh:mm:ss.
        assertEquals("08:30:0022:15:00", new String(DeviceProbe.state(), 17, 16));
        until("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // A second timer screen, built over the first, must show both times.
        Activity reopened = open(new Intent(timer, TimerActivity.class));
        assertEquals("08:30:00", ((TextView) reopened.findViewById(R.id.btn_start)).getText().toString());
        assertEquals("22:15:00", ((TextView) reopened.findViewById(R.id.btn_end)).getText().toString());

        // The switch on the first timer screen, not the one reopened over it, turns timing off.
        click(timer.findViewById(R.id.timeSwitch));
        until("timing off", () -> state(6) == 0);
    }

    /** Opens the time picker from the button, turns its wheels and confirms. */
    private static void pick(FragmentActivity timer, int button, int hour, int minute) {
        click(timer.findViewById(button));
        // The click must have added the picker as a fragment tagged "hour_minute".
        DialogFragment picker = (DialogFragment) timer.getSupportFragmentManager().findFragmentByTag("hour_minute");
        List<View> views = new ArrayList<>();
        // Gathers the picker's views depth first. The first NumberPicker found is taken as the
        // hours and the second as the minutes, so the order of the wheels in the layout matters.
        collect(picker.getView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View view : views) {
            if (view instanceof NumberPicker) {
                wheels.add((NumberPicker) view);
            }
        }
        // NumberPicker.setValue does not call the value-change listener, so the dialog has to read
        // the wheels when it is confirmed.
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        for (View view : views) {
            // Clicks every button whose text is the confirm string, so only one such button is
            // expected in the picker.
            if (view instanceof Button && timer.getString(R.string.dl_confirm).equals(((Button) view).getText().toString())) {
                click(view);
            }
        }
        // Locale.US keeps the digits ASCII, so hour 8 and minute 30 give "08:30:00".
        assertEquals(String.format(Locale.US, "%02d:%02d:00", hour, minute), ((TextView) timer.findViewById(button)).getText().toString());
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        // Stops at a NumberPicker so that its own inner views are not collected. Other groups are
        // walked child by child, each view added before its children.
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
