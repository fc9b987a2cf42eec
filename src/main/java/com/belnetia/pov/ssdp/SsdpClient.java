/*
 * Sends one SSDP search request and collects the matching replies into a device list. search binds
 * a reusable UDP socket, sends the query, then reads replies until the five-second window has
 * passed or a receive times out, handing each reply to parseStr. parseStr fills addresses and uses
 * deviceNames to skip repeated locations. The socket is closed at the end, and the callback runs
 * on the calling thread with either the list or a failure.
 */
package com.belnetia.pov.ssdp;

import com.belnetia.pov.Constant;
import com.belnetia.pov.model.SsdpDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SsdpClient {
    //搜索到的设备
    public List<SsdpDevice> addresses = new ArrayList<>();
    /**
     * Locations already seen; a reply whose LOCATION value is already present is dropped before it
     * can add a device.
     */
    public Set<String> deviceNames = new HashSet<>();
    private DatagramSocket mSsdpSocket;
    private InetAddress mSsdpAddress;
    private CallBack callBack;

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void search() {
        // 超时、找不到主机或收到回复后到时都回调成功
        boolean isSuccess = false;
        try {
            if (mSsdpSocket == null) {
                // When the pov.host system property is set, it replaces Constant.SSDP_ADDRESS as
                // the target.
                mSsdpAddress = InetAddress.getByName(System.getProperty("pov.host", Constant.SSDP_ADDRESS));
                mSsdpSocket = new DatagramSocket(null);
                mSsdpSocket.setReuseAddress(true);
                mSsdpSocket.bind(new InetSocketAddress(Constant.SSDP_SEND_PORT));
            }
            DatagramPacket ssdpPacket = new DatagramPacket(Constant.SSDP_QEURY_PARAMS.getBytes(),
                    Constant.SSDP_QEURY_PARAMS.length(), mSsdpAddress, Constant.SSDP_RECEIVE_PORT);
            mSsdpSocket.send(ssdpPacket);

            long beginTime = System.currentTimeMillis();
            long endTime = System.currentTimeMillis();

            //监听组播回复，时间为5秒
            while ((endTime - beginTime) < 5000) {
                //定义接收网络数据的字节数组
                byte[] recBuf = new byte[1024];
                DatagramPacket recPacket = new DatagramPacket(recBuf, recBuf.length);
                // The timeout applies to each receive, not to the whole loop, so a search can run
                // past five seconds: a reply at 4.9 s lets the loop wait up to another 5 s.
                mSsdpSocket.setSoTimeout(5000);
                mSsdpSocket.receive(recPacket);
                String strRcv = new String(recPacket.getData(), 0, recPacket.getLength());
                parseStr(strRcv);
                endTime = System.currentTimeMillis();
            }
            // Leaving the loop by the clock follows at least one reply.
            isSuccess = true;

        } catch (UnknownHostException e) {
            isSuccess = true;
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            // A timeout after the last reply is the normal end and reports onSuccess.
            isSuccess = true;
            e.printStackTrace();
        } catch (IOException e) {
            // Other I/O errors, such as a failed bind or send, leave isSuccess false and report
            // onFailed.
            e.printStackTrace();
        }finally {
            if (mSsdpSocket != null) {
                mSsdpSocket.close();
            }
            if (callBack != null) {
                if (isSuccess){
                    callBack.onSuccess(addresses);
                }else {
                    callBack.onFailed();
                }
            }
        }
    }

    private void parseStr(String str) {
        String server = "";
        // Only replies that start with this status line are parsed; anything else is ignored.
        if (str.startsWith("HTTP/1.1 200 OK")) {
            String[] strs = str.split("\r\n");
            String ipAddress = "";

            for (String item : strs) {
                if (item.startsWith("LOCATION:")) {
                    ipAddress = item.replace("LOCATION:", "");
                    // Set.add returns false for a repeat, so a duplicate location ends parsing of
                    // this reply and adds nothing.
                    if (!deviceNames.add(ipAddress)) {
                        return;
                    }
                } else if (item.startsWith("SERVER:")) {
                    server = item.replace("SERVER:", "");
                } else if (item.startsWith("ST:") && "ST:ssdp:belnetia_client".equals(item)) {
                    addresses.add(new SsdpDevice(server, ipAddress));
                }
            }
        }
    }
}
