package com.ralrimex.net;

import android.content.Context;
import android.os.Handler;

import com.belnetia.pov.model.SsdpDevice;
import com.belnetia.pov.ssdp.CallBack;
import com.belnetia.pov.ssdp.SsdpClient;
import com.ralrimex.page.main.ModeActivity;
import com.ralrimex.page.main.NetSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the network for devices with the SDK's SsdpClient, off the main thread. The found
 * devices go to devices; a search that finds none keeps the earlier ones, as the search screens
 * keep their rows. The search screen that asked is told by an empty message: what 1 when devices
 * were found, 0 when none were.
 */
public class NetScanner {
    public static ArrayList<SsdpDevice> devices = new ArrayList<>();

    public static void search(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SsdpClient client = new SsdpClient();
                client.setCallBack(new CallBack() {
                    @Override
                    public void onSuccess(List<SsdpDevice> addresses) {
                        publish(context, new ArrayList<>(addresses));
                    }

                    @Override
                    public void onFailed() {
                        publish(context, new ArrayList<SsdpDevice>());
                    }
                });
                client.search();
            }
        }).start();
    }

    private static void publish(Context context, ArrayList<SsdpDevice> found) {
        if (!found.isEmpty()) {
            devices = found;
        }
        Handler handler = context instanceof ModeActivity ? ModeActivity.mainHandler : NetSearchActivity.resultHandler;
        if (handler != null) {
            handler.sendEmptyMessage(found.isEmpty() ? 0 : 1);
        }
    }
}
