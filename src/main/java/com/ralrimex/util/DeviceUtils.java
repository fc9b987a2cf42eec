/*
 * Parses a device's Wi-Fi SSID into a shared DeviceInfo held by a lazily created singleton.
 * checkDeviceInfo splits the SSID on underscores and maps the second token to a model group. It
 * then fills in the IP, resolution and support flags for that group. Callers read the result
 * through getDeviceInfo, which returns the same mutable instance every time, so each check
 * overwrites what earlier callers see.
 */
package com.ralrimex.util;

import android.text.TextUtils;

import com.ralrimex.model.DeviceInfo;

public class DeviceUtils {
    private static DeviceUtils mInstance;
    private DeviceInfo mDeviceInfo;

    /**
     * One DeviceInfo is created per singleton and reused by every check rather than rebuilt.
     */
    private DeviceUtils() {
        mDeviceInfo = new DeviceInfo();
    }

    public static DeviceUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceUtils();
        }
        return mInstance;
    }

    /**
     * 디바이스 정보 처리
     */
    public boolean checkDeviceInfo(String _Ssid) {
        // Any runtime exception during parsing is caught below, and the method then returns false.
        try {
            boolean _IsValid = true;

            if (TextUtils.isEmpty(_Ssid)) {
                return false;
            }

            // At least three tokens are required, although only the bt720 group reads the third.
            // Example: "X_60H_4G" gives the tokens X, 60H and 4G.
            String[] deviceArrays = _Ssid.split("_");
            if (deviceArrays.length < 3) {
                return false;
            }

            // Lowercasing makes the model match case-insensitive, so "60H" and "60h" both reach
            // the bt720 case.
            String _DeviceMode = deviceArrays[1].toLowerCase();
            // Type, serial and support flags are written before validation, so an unknown model
            // still overwrites them even though the method returns false.
            mDeviceInfo.setDeviceType(_DeviceMode);
            // The serial is the whole SSID, not a token taken from it.
            mDeviceInfo.setDeviceSn(_Ssid);
            // Both flags are reset so that values from a previous check do not carry into this
            // one.
            mDeviceInfo.setSupportBt(false);
            mDeviceInfo.setSupport4G(false);

            // group the models by their network and display settings
            String _DeviceGroup;
            // The first switch maps a model token to a group name, and the second applies that
            // group's settings. A new model that fits an existing group needs only a case added
            // here.
            switch (_DeviceMode) {
                case "50z":
                case "50s":
                case "65z":
                case "30s":
                    _DeviceGroup = "wifi512";
                    break;
                case "65s":
                case "65h":
                case "65x":
                    _DeviceGroup = "wifi720";
                    break;
                case "100z":
                case "1m768":
                    _DeviceGroup = "wifi768";
                    break;
                case "100s":
                case "1m1024":
                case "1m1024v2":
                    _DeviceGroup = "wifi1024";
                    break;
                case "100h":
                case "130":
                    _DeviceGroup = "bt1024";
                    break;
                case "360":
                    _DeviceGroup = "bt1300";
                    break;
                case "60h":
                case "50x":
                    _DeviceGroup = "bt720";
                    break;
                case "78h":
                    _DeviceGroup = "bt960";
                    break;
                case "2049":
                    _DeviceGroup = "bt800";
                    break;
                default:
                    _DeviceGroup = "other";
                    break;
            }

            // Every group sets an IP and a resolution. Only the bt groups turn on Bluetooth, and
            // bt800 also turns on 4G.
            switch (_DeviceGroup) {
                case "wifi512":
                    mDeviceInfo.setDeviceIp("192.168.2.1");
                    mDeviceInfo.setDeviceResolution("512");
                    break;
                case "wifi720":
                    mDeviceInfo.setDeviceIp("192.168.2.1");
                    mDeviceInfo.setDeviceResolution("720");
                    break;
                case "wifi768":
                    mDeviceInfo.setDeviceIp("192.168.0.1");
                    mDeviceInfo.setDeviceResolution("768");
                    break;
                case "wifi1024":
                    mDeviceInfo.setDeviceIp("192.168.0.1");
                    mDeviceInfo.setDeviceResolution("1024");
                    break;
                case "bt1024":
                    mDeviceInfo.setDeviceIp("192.168.43.1");
                    mDeviceInfo.setDeviceResolution("1024");
                    mDeviceInfo.setSupportBt(true);
                    break;
                case "bt1300":
                    mDeviceInfo.setDeviceIp("192.168.43.1");
                    mDeviceInfo.setDeviceResolution("1300*512");
                    mDeviceInfo.setSupportBt(true);
                    break;
                case "bt720":
                    mDeviceInfo.setDeviceIp("192.168.43.1");
                    mDeviceInfo.setDeviceResolution("720");
                    mDeviceInfo.setSupportBt(true);
                    // Only bt720 reads the third token. An exact, case-sensitive "4G" replaces the
                    // stored type with "60H_4G" for both 60h and 50x. Example: "X_50x_4G" stores
                    // the type "60H_4G" and sets support4G to true.
                    if (deviceArrays[2].equals("4G")) {
                        mDeviceInfo.setDeviceType("60H_4G");
                        mDeviceInfo.setSupport4G(true);
                    }
                    break;
                case "bt800":
                    mDeviceInfo.setDeviceIp("192.168.43.1");
                    mDeviceInfo.setDeviceResolution("800*800");
                    mDeviceInfo.setSupportBt(true);
                    mDeviceInfo.setSupport4G(true);
                    break;
                case "bt960":
                    mDeviceInfo.setDeviceIp("192.168.43.1");
                    mDeviceInfo.setDeviceResolution("960");
                    mDeviceInfo.setSupportBt(true);
                    break;
                default:
                    // The "other" group lands here, and the IP and resolution keep whatever an
                    // earlier call stored.
                    _IsValid = false;
                    break;
            }

            return _IsValid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the live shared instance, so callers see later checks, and any change they make is
     * visible to every other caller.
     */
    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }
}
