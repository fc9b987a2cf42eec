/*
 * Lets the user pick how to reach a device: a normal mode, where a model is chosen from a spinner,
 * or a network mode, which lists devices found by a scan. Both paths end by writing the target
 * address and memory value into AppState. The static mode, mainHandler, activeContext and devices
 * are shared across instances. onCreate sets the handler and context, the search button passes
 * that context to NetScanner.search, and each message on mainHandler copies NetScanner.devices
 * into the list. onStart redraws both sections from the static mode every time the page is shown.
 */
package com.ralrimex.page.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnetia.pov.model.SsdpDevice;
import com.ralrimex.AppState;
import com.ralrimex.R;
import com.ralrimex.component.SearchDialog;
import com.ralrimex.connection.ConnectionManager;
import com.ralrimex.model.DeviceConfig;
import com.ralrimex.net.NetScanner;
import com.ralrimex.page.TitleActivity;
import com.ralrimex.page.set.DeviceSpinnerAdapter;

import java.util.ArrayList;

/** Mode 设置界面 */

public class ModeActivity extends TitleActivity {
    // 模式：普通模式 和 网络模式
    public final static int TYPE_NORMAL  = 0;
    public final static int TYPE_NETWORK = 1;

    /**
     * Created in onCreate and cleared in onDestroy, so it is null while no instance of this page
     * is alive, and any sender must check for that.
     */
    public static Handler mainHandler;
    public static Context activeContext;
    /**
     * Last scan result copied from NetScanner.devices; the list rows and the item clicks both
     * index into it, so its order must match the adapter's names.
     */
    private static ArrayList<SsdpDevice> devices;

    /**
     * Guards the spinner listener: the first onItemSelected call, which follows setSelection
     * during setup, only applies the config and does not close the connection or open
     * MainActivity.
     */
    private boolean firstSelection = true;  // 是否是第一次选择 Spinner
    private SearchDialog searchDialog;

    private RelativeLayout normalGate, networkGate;
    private ConstraintLayout normalContent, networkContent;
    private ImageView normalCheck, networkCheck, normalArrow, networkArrow, searchImage;
    private Spinner modelSpinner;
    private ListView deviceList;
    private DeviceAdapter deviceAdapter;
    /**
     * Static, so the chosen mode survives leaving and re-entering this page; onStart applies it
     * through updateModeView.
     */
    public static int mode = 0;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));
        RelativeLayout title = (RelativeLayout) findViewById(R.id.layout_titlebar);
        title.setBackgroundColor(getResources().getColor(R.color.colorAppBase));

        setBackButtonVisible(true);
        setTitle(R.string.modeTitle);   // Page Title
        activeContext = this;


        // 初始化
        initGates();
        initSearch();
        initModelSpinner();

        searchDialog = new SearchDialog(activeContext);

        // Created in onCreate, so it runs on the main thread and may touch the list and the
        // dialog; every message reloads devices and hides the searching dialog, whatever the
        // message holds.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.d("ModeActivity", "ModeActivity handler called");
                devices = NetScanner.devices;
                refreshDeviceList();
                searchDialog.hideSearching();
            }
        };

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws from the static mode, which another instance may have changed, then repopulates
        // the list from the last scan.
        updateModeView();
        refreshDeviceList();
    }

    /**
     * 搜索设备
     */
    private void initSearch() {
        searchImage = (ImageView) findViewById(R.id.searchImg);
        searchImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is shown before the scan starts and stays up until mainHandler
                // receives a message.
                searchDialog.show();
                NetScanner.search(activeContext);
            }
        });
    }

    /**
     * Spinner to select device model
     */
    private void initModelSpinner() {
        modelSpinner = (Spinner) findViewById(R.id.modelSpinner);
        String[] items = {"Dsee-50z", "Dsee-65z", "Dsee-100z", "Dsee-100zh", "Dsee-65s", "Dsee-100s"};

        final DeviceSpinnerAdapter deviceSpinnerAdapter = new DeviceSpinnerAdapter(this, items);
        modelSpinner.setAdapter(deviceSpinnerAdapter);
        // Restores the last saved model; a missing or unknown value keeps index 0, and
        // setSelection then leads to the first callback that firstSelection absorbs.
        String lastDevice = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE)
                .getString("DEVICE", "Dsee-50z");
        int selected = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(lastDevice)) {
                selected = i;
                break;
            }
        }
        modelSpinner.setSelection(selected);
        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences preferences = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
                // view may be null, and then the selection is neither saved nor applied.
                TextView tv = (TextView)view;
                if (tv != null) {
                    String selectedValue = tv.getText().toString();
                    preferences.edit().putString("DEVICE", selectedValue).commit();
                    // 修改 connection ip 和 memory size。
                    DeviceConfig config = deviceConfigFor(selectedValue);
                    AppState.ip = config.getIp();
                    AppState.memory = config.getMemory();

                    // Only later choices close the current connection and open MainActivity with
                    // the KEY_ToDownloadList extra set.
                    if (!firstSelection) {
                        ConnectionManager.close();
                        Intent intent = new Intent(ModeActivity.this, MainActivity.class);
                        intent.putExtra("KEY_ToDownloadList", 222);
                        ModeActivity.this.startActivity(intent);
                    } else {
                        firstSelection = false; // do nothing for the first selection
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Maps a model name to its address and memory string, building a new DeviceConfig on each
     * call; unlisted names get the same values as Dsee-50z. model must not be null, since a switch
     * on a null String throws NullPointerException.
     */
    public static DeviceConfig deviceConfigFor(String model) {
        DeviceConfig deviceConfig;
        switch (model) {
            case "Dsee-50z":
                deviceConfig = new DeviceConfig("192.168.2.1", "512");
                break;
            case "Dsee-65z":
                deviceConfig = new DeviceConfig("192.168.2.1", "512");
                break;
            case "Dsee-100z":
                deviceConfig = new DeviceConfig("192.168.0.1", "768");
                break;
            case "Dsee-100zh":
                deviceConfig = new DeviceConfig("192.168.0.1", "1024");
                break;
            case "Dsee-65s":
                deviceConfig = new DeviceConfig("192.168.2.1", "720");
                break;
            case "Dsee-100s":
                deviceConfig = new DeviceConfig("192.168.43.1", "1024");
                break;
            default:
                deviceConfig = new DeviceConfig("192.168.2.1", "512");
                break;
        }
        return deviceConfig;
    }

    /**
     * Intialize the view for normal mode & network mode
     */
    private void initGates() {
        normalCheck     = (ImageView) findViewById(R.id.normalCheck);
        normalContent   = (ConstraintLayout) findViewById(R.id.normalContent);
        networkCheck    = (ImageView) findViewById(R.id.networkCheck);
        networkContent  = (ConstraintLayout) findViewById(R.id.networkContent);
        networkArrow    = (ImageView) findViewById(R.id.networkArrow);
        normalArrow     = (ImageView) findViewById(R.id.normalArrow);

        normalGate = (RelativeLayout) findViewById(R.id.normalGate);
        normalGate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current mode's header only expands or collapses its content, with
                // the arrow at 90 degrees when open and 0 when closed. Tapping the other header
                // switches mode and lets updateModeView open that section and close this one.
                if (mode == TYPE_NORMAL) {
                    if (normalContent.getVisibility() == View.GONE) {
                        normalContent.setVisibility(View.VISIBLE);
                        normalArrow.setRotation(90);
                    } else {
                        normalContent.setVisibility(View.GONE);
                        normalArrow.setRotation(0);
                    }
                } else {
                    mode = TYPE_NORMAL;
                    updateModeView();
                }
            }
        });

        networkGate = (RelativeLayout) findViewById(R.id.networkGate);
        networkGate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == TYPE_NETWORK) {
                    if (networkContent.getVisibility() == View.GONE) {
                        networkContent.setVisibility(View.VISIBLE);
                        networkArrow.setRotation(90);
                        // Reopening the network section reloads the names from the last scan.
                        refreshDeviceList();
                    } else {
                        networkContent.setVisibility(View.GONE);
                        networkArrow.setRotation(0);
                    }
                } else {
                    mode = TYPE_NETWORK;
                    updateModeView();
                }
            }
        });

        deviceList = (ListView) findViewById(R.id.deviceListView);
        deviceAdapter = new DeviceAdapter(this);
        deviceList.setAdapter(deviceAdapter);

        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectItem marks the row, and notifyDataSetChanged redraws the list so the mark
                // shows.
                deviceAdapter.selectItem(position);
                deviceAdapter.notifyDataSetChanged();

                // position indexes devices directly, which relies on refreshDeviceList having
                // added the names in the same order.
                SsdpDevice item = devices.get(position);
                AppState.ip = item.ip;
                // The memory value is the device's resolution turned into a string by
                // concatenation.
                AppState.memory = "" + item.getResolution();
                // An open connection to the old address is stopped; nothing here opens a new one.
                if (AppState.connected) {
                    ConnectionManager.getInstance().stop();
                }
            }
        });
    }

    private void refreshDeviceList() {
        // A null list leaves the rows unchanged, and an empty result also keeps the previous
        // names, because clearing happens only when devices has entries.
        if (devices != null) {
            if (devices.size() > 0) {
                deviceAdapter.items.clear();
            }
            for (SsdpDevice item:devices) {
                deviceAdapter.items.add(item.name);
                // Called once per added name, so the last call sizes the list to all rows.
                resizeDeviceList();
            }
        }
    }

    private void updateModeView() {
        // The inactive mode's check mark is INVISIBLE and keeps its space, while its content is
        // GONE and takes none.
        if (mode == TYPE_NORMAL) {
            normalCheck.setVisibility(View.VISIBLE);
            normalContent.setVisibility(View.VISIBLE);
            networkCheck.setVisibility(View.INVISIBLE);
            networkContent.setVisibility(View.GONE);
            normalArrow.setRotation(90);
            networkArrow.setRotation(0);
        } else {
            networkContent.setVisibility(View.VISIBLE);
            networkCheck.setVisibility(View.VISIBLE);
            normalCheck.setVisibility(View.INVISIBLE);
            normalContent.setVisibility(View.GONE);
            normalArrow.setRotation(0);
            networkArrow.setRotation(90);
        }
    }

    private void resizeDeviceList() {
        if (deviceAdapter.getCount() > 0) {
            // Row height comes from row 0 measured unconstrained (spec 0 is UNSPECIFIED), and
            // every row is assumed to be that tall; for example, 3 rows of 120 px give a list
            // height of 360 px, so the list shows every row at once.
            View item = deviceAdapter.getView(0, null, deviceList);
            item.measure(0, 0); // Measure unconstrained to get the row height.
            int height = item.getMeasuredHeight();
            ViewGroup.LayoutParams params = deviceList.getLayoutParams();
            params.height = height * deviceAdapter.getCount();
            deviceList.setLayoutParams(params);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if no newer instance has replaced them, so destroying an old
        // page does not detach the live one.
        if (activeContext == this) {
            activeContext = null;
            mainHandler = null;
        }
    }

    // override the super class method
    @Override
    protected void onBackClick(View v){
        super.onBackClick(v);
        // finish closes this page after the title bar's own back handling.
        finish();
    }

}
