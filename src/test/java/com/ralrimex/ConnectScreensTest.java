/*
 * Drives the app's connect screens under Robolectric while the StandIn rule serves the device.
 * Before each test the SDK is disconnected, and after it every screen built through Screens is
 * closed. Each test first sets the phone's Wi-Fi name through AppScreens, which decides whether a
 * screen sees the phone as joined to the device. Assertions read which activity a screen started,
 * whether it is finishing, the latest dialog or toast, and the values SPUtils stored.
 */
package com.ralrimex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.CommandResults;
import com.belnetia.pov.StandIn;
import com.belnetia.pov.factory.CommandFactory;
import com.ralrimex.activity.ConnectActivity;
import com.ralrimex.activity.ConnectRemindActivity;
import com.ralrimex.activity.ForgetNetActivity;
import com.ralrimex.activity.MainActivity;
import com.ralrimex.activity.NetSearchActivity;
import com.ralrimex.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ralrimex.AppScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The connect screens: the reminder, direct connect, network search and forgetting a network,
 * against the device stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectScreensTest {
    /**
     * The SSID the phone gets when it should count as joined to the device, while HomeNetwork
     * counts as off it. It is also the key under which SPUtils caches the device password, as read
     * by cached().
     */
    private static final String DEVICE = "POV_50z_001";

    @Rule
    public StandIn device = StandIn.device();

    private final Screens screens = new Screens();

    /**
     * CommandFactory is a single shared instance, so a connection left by the previous test would
     * carry over without this.
     */
    @Before
    public void disconnect() {
        AppScreens.disconnect();
    }

    @After
    public void close() {
        screens.closeAll();
    }

    /**
     * Every activity goes through the shared Screens object, which the After method then asks to
     * close them all.
     */
    private <T extends Activity> ActivityController<T> build(Class<T> type) {
        return screens.build(type);
    }

    private <T extends Activity> T open(Class<T> type) {
        return build(type).get();
    }

    /**
     * Idles the main looper after the click, so whatever the click posted (dialogs, started
     * activities, finishing) has happened before the assertions.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next intent off the shadow's queue, so each call consumes one. If the activity
     * started nothing, getComponent is called on null and throws.
     */
    private String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Counts adapter items rather than laid-out children, so it works without a layout pass.
     */
    private int rows(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void reminderChoiceIsStoredAndDecidesWhatConnectOpens() {
        AppScreens.setWifiName("HomeNetwork");
        ConnectRemindActivity remind = open(ConnectRemindActivity.class);
        // Tapping the reminder icon before resuming stores SP_REMIND as false. The read defaults
        // to true, so a missing key would fail the assertion.
        click(remind, R.id.iv_remind);
        click(remind, R.id.btn_resume);
        assertFalse(SPUtils.getInstance().getBoolean(Constant.SP_REMIND, true));
        assertEquals(ConnectActivity.class.getName(), started(remind));
        assertTrue(remind.isFinishing());

        // With the reminder off, the main screen's connect button goes straight to
        // ConnectActivity.
        MainActivity main = open(MainActivity.class);
        click(main, R.id.btn_connect);
        assertEquals(ConnectActivity.class.getName(), started(main));

        // A fresh reminder screen resumed without tapping the icon stores true again. The read
        // defaults to false here, so only a stored true passes, and connect then opens the
        // reminder first.
        click(open(ConnectRemindActivity.class), R.id.btn_resume);
        assertTrue(SPUtils.getInstance().getBoolean(Constant.SP_REMIND, false));
        click(main, R.id.btn_connect);
        assertEquals(ConnectRemindActivity.class.getName(), started(main));
    }

    @Test
    public void directConnectPromptsOffTheDeviceAndOnItRefreshesTheMainList() {
        AppScreens.setWifiName("HomeNetwork");
        ActivityController<MainActivity> mainController = build(MainActivity.class);
        MainActivity main = mainController.get();
        // Nothing is connected yet, so the main list starts empty.
        assertEquals(0, rows(main));
        // Main is paused so the connect screen is the one in front, as when it opens on top.
        mainController.pause();
        ConnectActivity connect = open(ConnectActivity.class);
        // On HomeNetwork the tap shows the connect-permission dialog and the screen stays open.
        click(connect, R.id.normal_layout);
        assertEquals(connect.getString(R.string.dl_connect_permission), text(ShadowDialog.getLatestDialog(), R.id.cd_title));
        assertFalse(connect.isFinishing());

        AppScreens.setWifiName(DEVICE);
        // There is no idle after this click: until below runs the posted tasks itself, checking
        // after each one.
        connect.findViewById(R.id.normal_layout).performClick();
        // One main-looper task at a time: the main screen is back in front, as on a phone, before
        // the list refresh that the closing screen sends it runs.
        until("the screen closes", connect::isFinishing, true);
        // Main is resumed only after the finishing check, so it is in front when the queued
        // refresh runs. The list then reaches two rows and the title shows the update-success
        // text.
        mainController.resume();
        until("the main list", () -> rows(main) == 2);
        assertEquals(main.getString(R.string.dl_update_success2), ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void searchReplacesTheScreenAndForgetOpensOnTop() {
        AppScreens.setWifiName(DEVICE);
        ConnectActivity connect = open(ConnectActivity.class);
        click(connect, R.id.tv_forget);
        assertEquals(ForgetNetActivity.class.getName(), started(connect));
        assertFalse(connect.isFinishing());
        // net_layout finishes the connect screen after starting the search, whereas tv_forget
        // above left it open under ForgetNetActivity.
        click(connect, R.id.net_layout);
        assertEquals(NetSearchActivity.class.getName(), started(connect));
        assertTrue(connect.isFinishing());
    }

    /**
     * WifiConfiguration keeps the SSID inside double quotes, so HomeNetwork is stored with quote
     * characters around it.
     */
    private static WifiConfiguration network(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        return config;
    }

    @Test
    public void forgetShowsAndRemovesTheCurrentNetwork() {
        AppScreens.setWifiName(DEVICE);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The id of the home network is kept to check that it is the one left after forgetting.
        int home = wifi.addNetwork(network("HomeNetwork"));
        wifi.addNetwork(network(DEVICE));
        ForgetNetActivity forget = open(ForgetNetActivity.class);
        // The screen shows the current Wi-Fi name set above, without the quotes of the stored
        // configuration.
        assertEquals(DEVICE, ((TextView) forget.findViewById(R.id.fn_wifi_name)).getText().toString());

        click(forget, R.id.fn_forget);
        List<WifiConfiguration> left = wifi.getConfiguredNetworks();
        assertEquals(1, left.size());
        assertEquals(home, left.get(0).networkId);
        // Checks the removal was saved through WifiManager and not only made in memory.
        assertTrue(shadowOf(wifi).wasConfigurationSaved());
        assertEquals(forget.getString(R.string.forget_net_done), ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
    }

    /** Taps the found device and types the password into the dialog it asks with, unconfirmed. */
    private Dialog askPassword(ListView list, String password) {
        // Taps row 0, the only device the search found. The screen answers with the password
        // dialog checked below.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(list.getContext().getString(R.string.dl_psd), text(dialog, R.id.cd_title));
        ((EditText) dialog.findViewById(R.id.filename)).setText(password);
        return dialog;
    }

    /**
     * The password SPUtils holds under the device's SSID, or "" when none is cached.
     */
    private String cached() {
        return SPUtils.getInstance().getString(DEVICE, "");
    }

    @Test
    public void searchListsTheDeviceAndConnectsWithItsPassword() {
        AppScreens.setWifiName(DEVICE);
        CommandFactory factory = CommandFactory.getInstance();
        // Connects through the SDK first so modifyConnectPwd can set the device password to
        // 12345678. await must return true before the search screen opens.
        factory.connect(DEVICE);
        until("connected", factory::isConnect);
        assertEquals(true, new CommandResults(factory).await(4180, () -> factory.modifyConnectPwd("12345678")));

        NetSearchActivity search = open(NetSearchActivity.class);
        click(search, R.id.searchImg);
        // The loading dialog must show while the search runs and be gone once the single result is
        // listed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ListView list = search.findViewById(R.id.deviceListView);
        until("the search result", () -> list.getAdapter().getCount() == 1);
        assertFalse(loading.isShowing());
        assertEquals(DEVICE, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textStr)).getText().toString());

        // A four-character password gets the wrong-password toast and nothing is cached.
        askPassword(list, "1234").findViewById(R.id.cd_positive).performClick();
        assertEquals(search.getString(R.string.dl_psd_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("", cached());

        // An eight-character wrong password is cached at once, then removed when the connection
        // fails, and the screen stays open.
        askPassword(list, "87654321").findViewById(R.id.cd_positive).performClick();
        assertEquals("87654321", cached());
        until("the failure", () -> search.getString(R.string.dl_connect_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", cached());
        assertFalse(search.isFinishing());

        // The password set at the start connects, closes the screen, and stays cached.
        askPassword(list, "12345678").findViewById(R.id.cd_positive).performClick();
        until("the screen closes", search::isFinishing);
        assertTrue(factory.isConnect());
        assertEquals("12345678", cached());
    }
}
