package com.belnetia.pov.task;

import android.content.Context;
import android.util.ArrayMap;

import com.belnetia.pov.ffmpeg.UploadCallBack;
import com.belnetia.pov.model.Event;
import com.belnetia.pov.socket.SocketHelper;
import com.belnetia.pov.util.RxBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description: 执行任务工具类
 */
public class TaskUtil {

    private static volatile TaskUtil mInstance;
    private SocketHelper mSocketHelper;
    private ExecutorService mSingleThreadExecutor;

    public TaskUtil(Context context) {
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        mSocketHelper = new SocketHelper(context);
    }

    /**
     * Only the first call's Context is used; later calls return the existing instance and ignore
     * theirs.
     */
    public static TaskUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (TaskUtil.class) {
                if (mInstance == null) {
                    mInstance = new TaskUtil(context);
                }
            }
        }
        return mInstance;
    }

    public void setLooping(boolean looping) {
        mSocketHelper.setLooping(looping);
    }

    public boolean isLooping() {
        return mSocketHelper.isLooping();
    }

    public void setRepeat(int repeat) {
        mSocketHelper.setRepeat(repeat);
    }

    public int getRepeat() {
        return mSocketHelper.getRepeat();
    }

    public boolean isConnect() {
        return mSocketHelper.isConnect();
    }

    /**
     * Queues a copy of the command map and returns at once, so the caller may reuse the map. Commands
     * run one at a time in submission order, and their results arrive only as RxBus events.
     */
    public void execTask(ArrayMap map) {
        mSingleThreadExecutor.execute(new
                ThreadForPool(new ArrayMap(map),
                mSocketHelper));
    }

    /**
     * Queues a control frame that has no command of its own, e.g. Constant.TESTMODE, behind the
     * other commands. Its result is posted as an Event under the opcode.
     */
    public void sendControl(final byte type, final byte cmd, final int value) {
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RxBus.getInstance().post(new Event<>(type, mSocketHelper.sendControl(type, cmd, value)));
            }
        });
    }

    /**
     * This call is not queued: it runs on the caller's thread, so it is not ordered with execTask
     * commands.
     */
    public void sendVideoFile(String url, UploadCallBack uploadCallBack) {

        mSocketHelper.sendVideoFile(url, uploadCallBack);
    }
}
