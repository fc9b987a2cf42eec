/*
 * Device search screen. Tapping the search image shows a searching dialog and starts a network
 * scan. The scan's result arrives as a message on the static resultHandler, which copies the
 * scanner's device list into foundDevices, rebuilds the adapter's address list and hides the
 * dialog. Tapping a row connects to the device at the same index in foundDevices and records its
 * name and address in AppState. activeContext and resultHandler are static so that code outside
 * the activity can reach the current instance; onDestroy clears them.
 */
package com.ralrimex.page.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belnetia.pov.model.SsdpDevice;
import com.ralrimex.AppState;
import com.ralrimex.R;
import com.ralrimex.component.SearchDialog;
import com.ralrimex.connection.DeviceConnector;
import com.ralrimex.net.NetScanner;
import com.ralrimex.page.TitleActivity;

import java.util.ArrayList;

public class NetSearchActivity extends TitleActivity {

    public static Context activeContext = null;
    private ImageView searchImage;
    private DeviceListAdapter deviceAdapter;
    private ListView deviceList;
    public static Handler resultHandler = null;
    private SearchDialog searchDialog;
    /**
     * Static, so a previous search result survives when the screen is closed and reopened, and
     * onStart shows it again.
     */
    private static ArrayList<SsdpDevice> foundDevices = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));
        RelativeLayout titleLayout = findViewById(R.id.layout_titlebar);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.colorAppBase));
        setBackButtonVisible(true);
        setTitle(R.string.modeTitle);

        activeContext = this;
        initDeviceList();
        initSearchButton();
        searchDialog = new SearchDialog(activeContext);
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 0 adds a same-network hint toast before the usual refresh; other codes go
                // straight to the refresh.
                if (msg.what == 0) {
                    Toast.makeText(MainActivity.context, R.string.modeSameWifi, Toast.LENGTH_SHORT).show();
                }
                Log.d("NetSearchActivity", "NetSearchActivity handler called");
                foundDevices = NetScanner.devices;
                refreshDevices();
                searchDialog.hideSearching();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshDevices();
    }

    private void initSearchButton() {
        searchImage = findViewById(R.id.searchImg);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.showSearching();
                NetScanner.search(activeContext);
            }
        });
    }

    private void initDeviceList() {
        deviceList = findViewById(R.id.deviceListView);
        deviceAdapter = new DeviceListAdapter(this);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                deviceAdapter.setSelectedPosition(position);
                deviceAdapter.notifyDataSetChanged();

                // Positions line up with foundDevices because refreshDevices adds the addresses to
                // the adapter in the same order.
                SsdpDevice device = foundDevices.get(position);
                DeviceConnector.connect(device.ip);
                AppState.deviceName = device.name;
                AppState.deviceAddress = device.ip;

                // A device-state request is sent only while AppState.commandReady is set.
                if (AppState.commandReady) {
                    DeviceControl.getInstance().requestDeviceState();
                }
            }
        });
    }

    private void refreshDevices() {
        if (foundDevices == null) {
            return;
        }

        // The old list is cleared only when the new result has entries, so an empty result leaves
        // the previous addresses on screen.
        if (foundDevices.size() > 0) {
            deviceAdapter.items.clear();
        }

        for (SsdpDevice device : foundDevices) {
            deviceAdapter.items.add(device.ip);
            updateListHeight();
        }
    }

    private void updateListHeight() {
        if (deviceAdapter.getCount() <= 0) {
            return;
        }
        // Measures the first row unconstrained (spec 0 is UNSPECIFIED) and sets the list height to
        // that row height times the row count. For example, a 60 px row and 4 devices give 240 px.
        // This assumes all rows have the same height.
        View item = deviceAdapter.getView(0, null, deviceList);
        item.measure(0, 0);
        int height = item.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = deviceList.getLayoutParams();
        layoutParams.height = height * deviceAdapter.getCount();
        deviceList.setLayoutParams(layoutParams);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if they still point at this instance, since a newer search
        // screen may already have replaced them.
        if (activeContext == this) {
            activeContext = null;
            resultHandler = null;
        }
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
        finish();
    }
}
