/*
 * Bluetooth device picker. The search button shows a loading dialog and asks mCommandFactory for
 * nearby devices, and the SEARCH_BLUETOOTH_LIST result hides the dialog and refills the list.
 * Tapping an entry asks for confirmation, then requests a connection to that entry's address. The
 * CONNECT_BLUETOOTH result shows a toast and closes the screen on success.
 */
package com.ralrimex.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.Constant;
import com.belnetia.pov.model.BtInfo;
import com.ralrimex.R;
import com.ralrimex.adapter.BtAdapter;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.base.adapter.OnItemListener;
import com.ralrimex.base.adapter.divider.BaseDividerItemDecoration;
import com.ralrimex.model.Event;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.widget.CustomDialog;
import com.ralrimex.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ConnectBtActivity extends BaseActivity implements View.OnClickListener, OnItemListener {
    private LoadingDialog mLoadingDialog;

    private RecyclerView mRecyclerView;
    private BtAdapter mAdapter;
    /**
     * The adapter holds this same instance, so the list is only cleared and refilled in place,
     * never reassigned.
     */
    private List<BtInfo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_bt);
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_search).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        mLoadingDialog = new LoadingDialog(this);

        mAdapter = new BtAdapter(mRecyclerView, mList, R.layout.language_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new BaseDividerItemDecoration(this, RecyclerView.VERTICAL, R.drawable.divider_gray_1));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemListener(this);
    }

    @Override
    public void onCallBack(int command, Object obj) {
        if (!isTop) return;

        // 4150: 蓝牙列表读取结果, 4151: 蓝牙连接结果
        if (command == Constant.SEARCH_BLUETOOTH_LIST) {
            // The spinner is dismissed even when obj is null; in that case the old entries stay on
            // screen.
            mLoadingDialog.dismiss();
            if (obj != null) {
                mList.clear();
                mList.addAll((List<? extends BtInfo>) obj);
                mAdapter.notifyDataSetChanged();
            }

        } else if (command == Constant.CONNECT_BLUETOOTH) {
            // obj must be a Boolean here, since unboxing a null would throw.
            if ((boolean) obj) {
                //连接成功
                ToastUtils.showShort(R.string.dl_connect_success);
                finish();
            } else {
                //连接失败
                ToastUtils.showShort(R.string.dl_connect_failed);
            }
        }
    }

    @Override
    public void handleMessage(Event event) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) {
            mLoadingDialog.show();
            mCommandFactory.readBluetoothList();
        }
    }

    @Override
    public void onItemClick(final int position, View view) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.dl_connect_bt_confirm);
        builder.setPositiveButton(R.string.dl_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The address is looked up when the user confirms, from the list as it is then,
                // not when the item was tapped.
                mCommandFactory.connectBluetooth(mList.get(position).getAddress());
            }
        });

        // Cancel has no listener, so it only closes the dialog without connecting.
        builder.setNegativeButton(R.string.dl_cancel, null);
        builder.show();
    }
}
