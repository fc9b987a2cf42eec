/*
 * Holds a device's settings and capability flags as one Parcelable object, so the whole state can
 * pass between Android components in a Bundle or Intent. The Parcel constructor and writeToParcel
 * must handle the same fields in the same order. The flat Parcel format carries no field names, so
 * a field added to only one of them, or in a different position, shifts every value read after it.
 * Instances built with the no-argument constructor keep the declared defaults, while those rebuilt
 * by CREATOR take every value from the Parcel.
 */
package com.belnetia.pov.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceState implements Parcelable {

    /**
     * The six capability flags travel through the Parcel as one byte each, 1 for true and 0 for
     * false.
     */
    private boolean supportCloud;
    private boolean supportMultipleList;
    private boolean supportDeskTop;
    private boolean supportProofreadingTime;
    private boolean supportMasterSlave;
    private boolean supportPureBlack;

    /**
     * Int fields without an initializer start at 0. Getters and setters pass values straight
     * through with no range check.
     */
    private int isRun;
    private int addByteLength;
    /**
     * This default of 15 applies only to the no-argument constructor; the Parcel constructor
     * overwrites every field.
     */
    private int brightness = 15;
    private int playPosition;
    private int openTimer;
    /**
     * This is the only long field. It is written with writeLong and must be read with readLong at
     * the same position, or every later value misaligns.
     */
    private long residualSpace;
    /**
     * Both times default to an hh:mm:ss shaped string, but the setters accept any string,
     * including null. Parcel's writeString and readString carry null through a round trip.
     */
    private String bootTime = "00:00:00";
    private String shutDownTime = "00:00:00";
    private int angle = 0;
    private int volume = 10;
    private int breath = 1;
    private int bluetooth;
    private int startMotor = 0;
    /**
     * The three version strings have no default and stay null until set.
     */
    private String basicVersion;
    private String coreVersion;
    private String fpgaVersion;
    private int serverType;
    private int switchInterval;
    private int useListIndex;
    private int motorSpeed;
    /**
     * remoteControlSwitch and motorEmergencyStop are the only fields with a negative default, -1.
     */
    private int remoteControlSwitch = -1;
    private int motorEmergencyStop = -1;
    private int playStatus = 1;
    /**
     * The default of 512 equals the fallback size that SsdpDevice.getResolution returns.
     */
    private int resolution = 512;
    private int mainMode = 1;

    /**
     * 广告屏开关（0代表关闭,1代表开启）
     */
    private int advertisingSwitch;

    /**
     * 热点连接开关（0代表关闭,1代表开启）
     */
    private int hotspotSwitch;
    /**
     * 4G信号开关（0代表关闭,1代表开启）
     */
    private int g4Switch;
    /**
     * 功能设置
     */
    private int function;

    /**
     * Fields keep the defaults declared above.
     */
    public DeviceState() {

    }

    /**
     * Reads six bytes, then ints, one long, strings, ints, strings and ints, mirroring
     * writeToParcel step by step. A new field must go in at the same position in both methods.
     */
    protected DeviceState(Parcel in) {
        // Any non-zero byte reads as true, not only 1.
        supportCloud = in.readByte() != 0;
        supportMultipleList = in.readByte() != 0;
        supportDeskTop = in.readByte() != 0;
        supportProofreadingTime = in.readByte() != 0;
        supportMasterSlave = in.readByte() != 0;
        supportPureBlack = in.readByte() != 0;
        isRun = in.readInt();
        addByteLength = in.readInt();
        brightness = in.readInt();
        playPosition = in.readInt();
        openTimer = in.readInt();
        // Comes right after openTimer and before the two time strings, matching the write side.
        residualSpace = in.readLong();
        bootTime = in.readString();
        shutDownTime = in.readString();
        angle = in.readInt();
        volume = in.readInt();
        breath = in.readInt();
        bluetooth = in.readInt();
        startMotor = in.readInt();
        // Each version string may come back as null if it was null when written.
        basicVersion = in.readString();
        coreVersion = in.readString();
        fpgaVersion = in.readString();
        serverType = in.readInt();
        switchInterval = in.readInt();
        useListIndex = in.readInt();
        motorSpeed = in.readInt();
        remoteControlSwitch = in.readInt();
        motorEmergencyStop = in.readInt();
        playStatus = in.readInt();
        resolution = in.readInt();
        mainMode = in.readInt();
        advertisingSwitch = in.readInt();
        hotspotSwitch = in.readInt();
        g4Switch = in.readInt();
        // This is the last value written, so a new field appended at the end of both methods
        // leaves earlier positions unchanged.
        function = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true becomes 1 and false becomes 0, and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (supportCloud ? 1 : 0));
        dest.writeByte((byte) (supportMultipleList ? 1 : 0));
        dest.writeByte((byte) (supportDeskTop ? 1 : 0));
        dest.writeByte((byte) (supportProofreadingTime ? 1 : 0));
        dest.writeByte((byte) (supportMasterSlave ? 1 : 0));
        dest.writeByte((byte) (supportPureBlack ? 1 : 0));
        dest.writeInt(isRun);
        dest.writeInt(addByteLength);
        dest.writeInt(brightness);
        dest.writeInt(playPosition);
        dest.writeInt(openTimer);
        // Written with writeLong, so it takes up eight bytes in the Parcel, not four.
        dest.writeLong(residualSpace);
        dest.writeString(bootTime);
        dest.writeString(shutDownTime);
        dest.writeInt(angle);
        dest.writeInt(volume);
        dest.writeInt(breath);
        dest.writeInt(bluetooth);
        dest.writeInt(startMotor);
        dest.writeString(basicVersion);
        dest.writeString(coreVersion);
        dest.writeString(fpgaVersion);
        dest.writeInt(serverType);
        dest.writeInt(switchInterval);
        dest.writeInt(useListIndex);
        dest.writeInt(motorSpeed);
        dest.writeInt(remoteControlSwitch);
        dest.writeInt(motorEmergencyStop);
        dest.writeInt(playStatus);
        dest.writeInt(resolution);
        dest.writeInt(mainMode);
        dest.writeInt(advertisingSwitch);
        dest.writeInt(hotspotSwitch);
        dest.writeInt(g4Switch);
        // Kept last to match the read order.
        dest.writeInt(function);
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances. newArray lets
     * it allocate typed arrays of them.
     */
    public static final Creator<DeviceState> CREATOR = new Creator<DeviceState>() {
        @Override
        public DeviceState createFromParcel(Parcel in) {
            return new DeviceState(in);
        }

        @Override
        public DeviceState[] newArray(int size) {
            return new DeviceState[size];
        }
    };

    public boolean isSupportCloud() {
        return supportCloud;
    }

    public void setSupportCloud(boolean supportCloud) {
        this.supportCloud = supportCloud;
    }

    public boolean isSupportMultipleList() {
        return supportMultipleList;
    }

    public void setSupportMultipleList(boolean supportMultipleList) {
        this.supportMultipleList = supportMultipleList;
    }

    public boolean isSupportDeskTop() {
        return supportDeskTop;
    }

    public void setSupportDeskTop(boolean supportDeskTop) {
        this.supportDeskTop = supportDeskTop;
    }

    public boolean isSupportProofreadingTime() {
        return supportProofreadingTime;
    }

    public void setSupportProofreadingTime(boolean supportProofreadingTime) {
        this.supportProofreadingTime = supportProofreadingTime;
    }

    public boolean isSupportMasterSlave() {
        return supportMasterSlave;
    }

    public void setSupportMasterSlave(boolean supportMasterSlave) {
        this.supportMasterSlave = supportMasterSlave;
    }

    public boolean isSupportPureBlack() {
        return supportPureBlack;
    }

    public void setSupportPureBlack(boolean supportPureBlack) {
        this.supportPureBlack = supportPureBlack;
    }

    public int getIsRun() {
        return isRun;
    }

    /**
     * Holds an int, not a boolean, and stores whatever value is given.
     */
    public void setIsRun(int isRun) {
        this.isRun = isRun;
    }

    public int getAddByteLength() {
        return addByteLength;
    }

    public void setAddByteLength(int addByteLength) {
        this.addByteLength = addByteLength;
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * No bounds are enforced; any int replaces the default of 15.
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getOpenTimer() {
        return openTimer;
    }

    public void setOpenTimer(int openTimer) {
        this.openTimer = openTimer;
    }

    public long getResidualSpace() {
        return residualSpace;
    }

    /**
     * Takes a long, matching the field's writeLong slot in the Parcel.
     */
    public void setResidualSpace(long residualSpace) {
        this.residualSpace = residualSpace;
    }

    public String getBootTime() {
        return bootTime;
    }

    /**
     * No format check is made on the string; it is parcelled as given.
     */
    public void setBootTime(String bootTime) {
        this.bootTime = bootTime;
    }

    public String getShutDownTime() {
        return shutDownTime;
    }

    public void setShutDownTime(String shutDownTime) {
        this.shutDownTime = shutDownTime;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getBreath() {
        return breath;
    }

    public void setBreath(int breath) {
        this.breath = breath;
    }

    public int getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(int bluetooth) {
        this.bluetooth = bluetooth;
    }

    public int getStartMotor() {
        return startMotor;
    }

    /**
     * Replaces the default of 0 with any int.
     */
    public void setStartMotor(int startMotor) {
        this.startMotor = startMotor;
    }

    public String getBasicVersion() {
        return basicVersion;
    }

    public void setBasicVersion(String basicVersion) {
        this.basicVersion = basicVersion;
    }

    public String getCoreVersion() {
        return coreVersion;
    }

    public void setCoreVersion(String coreVersion) {
        this.coreVersion = coreVersion;
    }

    public String getFpgaVersion() {
        return fpgaVersion;
    }

    public void setFpgaVersion(String fpgaVersion) {
        this.fpgaVersion = fpgaVersion;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public int getSwitchInterval() {
        return switchInterval;
    }

    public void setSwitchInterval(int switchInterval) {
        this.switchInterval = switchInterval;
    }

    public int getUseListIndex() {
        return useListIndex;
    }

    public void setUseListIndex(int useListIndex) {
        this.useListIndex = useListIndex;
    }

    public int getMotorSpeed() {
        return motorSpeed;
    }

    public void setMotorSpeed(int motorSpeed) {
        this.motorSpeed = motorSpeed;
    }

    public int getRemoteControlSwitch() {
        return remoteControlSwitch;
    }

    /**
     * Any int, including the default -1, is stored as given.
     */
    public void setRemoteControlSwitch(int remoteControlSwitch) {
        this.remoteControlSwitch = remoteControlSwitch;
    }

    public int getMotorEmergencyStop() {
        return motorEmergencyStop;
    }

    public void setMotorEmergencyStop(int motorEmergencyStop) {
        this.motorEmergencyStop = motorEmergencyStop;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getResolution() {
        return resolution;
    }

    /**
     * Stored unchecked. It need not match a size that SsdpDevice.getResolution returns.
     */
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getMainMode() {
        return mainMode;
    }

    public void setMainMode(int mainMode) {
        this.mainMode = mainMode;
    }

    public int getAdvertisingSwitch() {
        return advertisingSwitch;
    }

    public void setAdvertisingSwitch(int advertisingSwitch) {
        this.advertisingSwitch = advertisingSwitch;
    }

    public int getHotspotSwitch() {
        return hotspotSwitch;
    }

    public void setHotspotSwitch(int hotspotSwitch) {
        this.hotspotSwitch = hotspotSwitch;
    }

    public int getG4Switch() {
        return g4Switch;
    }

    public void setG4Switch(int g4Switch) {
        this.g4Switch = g4Switch;
    }

    public int getFunction() {
        return function;
    }

    /**
     * The last setter. Its value is the last int written to the Parcel.
     */
    public void setFunction(int function) {
        this.function = function;
    }
}
