/*
 * Searches the network for devices and connects to the one the user taps. The search icon opens a
 * loading dialog and calls mCommandFactory.search; the SEARCHER_DEVICE reply closes the dialog and
 * refills mDevicesList, which DeviceListAdapter shares. A tapped device connects straight away
 * when SPUtils holds a password under its name; otherwise the user is asked for an eight-digit
 * one. On a CONNECT_STATION success a refresh event is posted on RxBus and the screen finishes; on
 * failure the cached password is removed.
 */
package com.ralrimex.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belnetia.pov.Constant;
import com.belnetia.pov.model.SsdpDevice;
import com.ralrimex.R;
import com.ralrimex.adapter.DeviceListAdapter;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.DeviceUtils;
import com.ralrimex.util.RxBus;
import com.ralrimex.util.SPUtils;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.widget.CustomDialog;
import com.ralrimex.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NetSearchActivity extends BaseActivity {

    private DeviceListAdapter mAdapter;

    /**
     * The same list object given to the adapter; it is refilled in place on each search reply.
     */
    private List<SsdpDevice> mDevicesList;

    /**
     * Created in initData and shown by the search click listener, so initData must have run before
     * that click.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initView() {

        ListView deviceListView = findViewById(R.id.deviceListView);
        mDevicesList = new ArrayList<>();
        mAdapter = new DeviceListAdapter(this, mDevicesList);
        deviceListView.setAdapter(mAdapter);

        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the tapped row in the adapter before the device is looked up by the same
                // index.
                mAdapter.setSelectItem(i);

                SsdpDevice device = mDevicesList.get(i);
                showInputPassword(device);
            }
        });

        findViewById(R.id.searchImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();

                mCommandFactory.search();
            }
        });
    }

    @Override
    public void initData() {

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(R.string.dl_searching);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCallBack(int msgCode, Object bean) {

        // Replies that arrive while isTop is false are dropped, so they neither finish this screen
        // nor change its list.
        if (!isTop) {
            return;
        }

        switch (msgCode) {

            case Constant.CONNECT_STATION:

                // For this code the reply must be a Boolean, since it is unboxed directly.
                boolean isConnectServer = (Boolean) bean;
                if (isConnectServer) {
                    // Asks listeners elsewhere to reload their lists before this screen closes.
                    RxBus.getInstance().post(new Event(com.ralrimex.Constant.RB_REFRESH_LIST, null));
                    finish();
                } else {
                    ToastUtils.showShort(R.string.dl_connect_failed);
                    // Removes the password cached under the name of the adapter's current item.
                    SPUtils.getInstance().remove(mAdapter.getCurrent().getName());
                }
                break;

            case Constant.SEARCHER_DEVICE:
                // The loading dialog closes even when the reply is null.
                loadingDialog.cancel();

                if (bean == null) return;

                mDevicesList.clear();
                mDevicesList.addAll((Collection<? extends SsdpDevice>) bean);
                mAdapter.notifyDataSetChanged();

                break;

        }

    }

    @Override
    public void handleMessage(Event event) {
    }

    private void showInputPassword(final SsdpDevice device) {

        // The empty default means no password has been cached for this device name.
        String cachePsd = SPUtils.getInstance().getString(device.getName(), "");
        if (!TextUtils.isEmpty(cachePsd)) {
            // With a cached password, the connect call goes out and the device name and IP are
            // recorded, with no prompt.
            mCommandFactory.connect(device.ip, cachePsd, device.name);
            DeviceUtils.getInstance().checkDeviceInfo(device.name);
            DeviceUtils.getInstance().getDeviceInfo().setDeviceIp(device.ip);
        } else {
            //设备密码
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.dl_psd);
            //通过customView来添加文本输入。
            View textView = LayoutInflater.from(this).inflate(R.layout.dialog_file_name, null);
            builder.setView(textView);
            final EditText passText = textView.findViewById(R.id.filename);
            passText.setHint("");
            // Opens a number keypad; together with the length check below, a password must be
            // eight digits.
            passText.setInputType(InputType.TYPE_CLASS_NUMBER);
            //确定
            builder.setPositiveButton(R.string.dl_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String psd = passText.getText().toString();

                    // Anything but exactly eight characters gets a toast, and no connect is sent.
                    if (TextUtils.isEmpty(psd) || psd.length() != 8) {
                        ToastUtils.showShort(R.string.dl_psd_wrong);
                        return;
                    }

                    mCommandFactory.connect(device.ip, psd, device.name);
                    DeviceUtils.getInstance().checkDeviceInfo(device.name);
                    DeviceUtils.getInstance().getDeviceInfo().setDeviceIp(device.ip);
                    //缓存密码
                    SPUtils.getInstance().put(mAdapter.getCurrent().getName(), psd);
                }
            });
            builder.setNegativeButton(R.string.dl_cancel, null);
            builder.show();
        }

    }

}
