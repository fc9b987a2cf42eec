/*
 * Holds the settings for one host device: serial, IP, resolution, model type, Bluetooth and 4G
 * support flags, and a Wi-Fi mode value. checkDeviceInfo in DeviceUtils fills it from an SSID.
 * Every field except the model type starts at its Java default until a setter runs.
 */
package com.ralrimex.model;

/**
 * Description ：호스트 장치 정보
 */
public class DeviceInfo {
    /**
     * 호스트 장치 SN
     */
    private String deviceSn;
    /**
     *호스트 장치 IP
     */
    private String deviceIp;
    /**
     * 장치 해상도
     */
    private String deviceResolution;
    /**
     * 장치 모델 번호
     */
    private String deviceType = "unKnow";
    /**
     * 블루투스 지원 여부
     */
    private boolean supportBt;
    /**
     * 4G 지원 여부
     */
    private boolean support4G;
    /**
     * wifi mode of the device
     */
    private int isApMode;

    public int getIsApMode() {
        return isApMode;
    }

    public void setIsApMode(int isApMode) {
        this.isApMode = isApMode;
    }

    /**
     * Starts false; checkDeviceInfo resets it to false on each call and sets it true only for its
     * Bluetooth groups.
     */
    public boolean isSupportBt() {
        return supportBt;
    }

    public void setSupportBt(boolean supportBt) {
        this.supportBt = supportBt;
    }

    public boolean isSupport4G() {
        return support4G;
    }

    public void setSupport4G(boolean support4G) {
        this.support4G = support4G;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getDeviceResolution() {
        return deviceResolution;
    }

    public void setDeviceResolution(String deviceResolution) {
        this.deviceResolution = deviceResolution;
    }

    /**
     * Returns "unKnow" until a setter runs. checkDeviceInfo stores the lowercased model token
     * here, or "60H_4G" for a 4G variant.
     */
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
