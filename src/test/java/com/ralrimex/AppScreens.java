package com.ralrimex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.belnetia.pov.factory.CommandFactory;
import com.ralrimex.page.main.DeviceControl;
import com.ralrimex.widget.PickerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the phone's Wi-Fi as Robolectric's shadows give it, and waiting,
 * with the main looper running, for what the device's answers change on screen.
 */
public class AppScreens {

    /**
     * Sets the phone's Wi-Fi name. It also marks the app installed again: FFmpegAndroid's debug
     * check (Util.isDebug) masks the app's ApplicationInfo.flags in place, which on a phone only
     * touches the app's own copy but under Robolectric is the package manager's record.
     */
    public static void setWifiName(String ssid) {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_INSTALLED;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Disconnects the SDK and waits until it is, so a test starts from no connection. */
    public static void disconnect() {
        CommandFactory factory = CommandFactory.getInstance();
        factory.disconnect();
        until("disconnected", () -> !factory.isConnect());
    }

    /**
     * Starts page.main.DeviceControl, which outlives a test, afresh: its busy flags clear and it
     * gets a new subscription to the SDK's results. Robolectric empties the main looper after each
     * test, and an answer that came after a test's last looper run takes RxAndroid's pending
     * delivery with it, after which the old subscription gets nothing more. Every earlier
     * subscription is dropped, so a test calls this before it registers its own.
     */
    public static void restartDeviceControl() {
        CommandFactory.getInstance().removeCommandCallBack();
        ReflectionHelpers.setStaticField(DeviceControl.class, "instance", null);
        DeviceControl.reset();
    }

    /** Clicks the view and runs what the click posted to the main looper. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the bar from one end to the fraction of its width and returns the progress left. */
    public static int drag(SeekBar bar, float to) {
        float y = bar.getHeight() / 2f, x = to * bar.getWidth(), from = to < 0.5f ? bar.getWidth() : 0;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return bar.getProgress();
    }

    /** Swipes the repeat-count wheel of the popup up from 400 to 100 px and confirms the count. */
    public static void pickRepeatCount(View popup) {
        PickerView picker = popup.findViewById(R.id.pickerView);
        picker.layout(0, 0, 300, 500);
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 400, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 100, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 100, 0));
        click(popup.findViewById(R.id.confirm));
    }

    public static void until(String what, BooleanSupplier condition) {
        until(what, condition, false);
    }

    /**
     * Waits for the condition. With oneTaskAtATime the main looper runs its due tasks one by one
     * and the condition is checked after each, so the tasks queued behind the one that makes it
     * true have not run yet.
     */
    public static void until(String what, BooleanSupplier condition, boolean oneTaskAtATime) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            boolean busy = !looper.isIdle();
            if (!oneTaskAtATime) {
                looper.idle();
            } else if (busy) {
                looper.runOneTask();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (!oneTaskAtATime || !busy) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        fail("timed out waiting for " + what);
    }
}
