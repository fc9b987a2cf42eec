/*
 * Holds a snapshot of device settings and status as plain mutable fields, each with one getter and
 * one setter and no logic between them. Nothing here validates values, synchronizes access or
 * links fields together, so keeping related values consistent is up to callers, for example the
 * four angles and four distances. Most switches and modes are ints rather than booleans. A few
 * start at -1 or 1 instead of Java's default 0, so a fresh instance is not all zeros.
 */
package com.ralrimex.model;

public class DeviceState {

    /**
     * Integer settings default to 0 unless an initializer says otherwise. Nothing bounds them, so
     * any int a caller sets is kept as is.
     */
    private int volume;
    private int fuzzy;
    private int inner;
    private int light;
    private int shaderMode;     //模式切换
    private int bluetoothSwitch;
    private int timingSwitch;
    /**
     * This is an int, not a boolean, despite the is- prefix. getIsRun returns the raw value, so
     * callers compare numbers rather than test truth.
     */
    private int isRun;
    /**
     * Starts at -1, unlike the zero-defaulted fields around it, so calling getMaterialInterval
     * before any setMaterialInterval returns -1.
     */
    private int materialInterval=-1;
    private int currentIndex;
    private int currentListIndex;
    /**
     * motorSpeed, remoteSwitch and emergencySwitch also start at -1, which a caller can tell apart
     * from an explicit 0 stored by a setter.
     */
    private int motorSpeed=-1;
    private int remoteSwitch=-1;
    private int emergencySwitch=-1;
    /**
     * This is the only switch that starts at 1, so a new instance reports 1 here while
     * bluetoothSwitch or timingSwitch read 0.
     */
    private int hotspotSwitch=1;
    private int whiteBackground;
    private int breathSwitch;
    private int autoStartSwitch;
    /**
     * These capability flags, and isApMode below, are false until their setters run.
     */
    private boolean supportBt;
    private boolean support4G;
    private boolean isCloud;
    /**
     * The explicit 0 equals the int default, so a new instance reads 0 here just as it would
     * without the initializer.
     */
    private int g4Switch = 0;
    private int serverType;
    /**
     * A long rather than an int, because a size such as 3,000,000,000 would overflow int, whose
     * maximum is 2,147,483,647.
     */
    private long storageSpace;      //存储空间大小
    private boolean isApMode;

    /**
     * These strings stay null until set, so getStartTime or getDeviceSn on a fresh instance
     * returns null and callers that format or compare them must handle that.
     */
    private String startTime;
    private String endTime;
    private String coreBoardVersion;
    private String baseBoardVersion;
    private String fpgaVersion;
    private String deviceSn;

    /**
     * The four angles, four distances, the single angle and both offsets all default to 0 and are
     * stored independently, so setting one never changes another.
     */
    private int leftAngle;
    private int rightAngle;
    private int topAngle;
    private int bottomAngle;
    private int leftDistance;
    private int rightDistance;
    private int topDistance;
    private int bottomDistance;
    private int angle;
    private int verticalOffset;
    private int horizontalOffset;

    public int getAngle() {
        return angle;
    }

    public int getAutoStartSwitch() {
        return autoStartSwitch;
    }

    public String getBaseBoardVersion() {
        return baseBoardVersion;
    }

    public int getBluetoothSwitch() {
        return bluetoothSwitch;
    }

    public int getBottomAngle() {
        return bottomAngle;
    }

    public int getBottomDistance() {
        return bottomDistance;
    }

    public int getBreathSwitch() {
        return breathSwitch;
    }

    public String getCoreBoardVersion() {
        return coreBoardVersion;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentListIndex() {
        return currentListIndex;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public int getEmergencySwitch() {
        return emergencySwitch;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFpgaVersion() {
        return fpgaVersion;
    }

    public int getFuzzy() {
        return fuzzy;
    }

    public int getG4Switch() {
        return g4Switch;
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    public int getHotspotSwitch() {
        return hotspotSwitch;
    }

    public int getInner() {
        return inner;
    }

    public int getIsRun() {
        return isRun;
    }

    public int getLeftAngle() {
        return leftAngle;
    }

    public int getLeftDistance() {
        return leftDistance;
    }

    public int getLight() {
        return light;
    }

    public int getMaterialInterval() {
        return materialInterval;
    }

    public int getMotorSpeed() {
        return motorSpeed;
    }

    public int getRemoteSwitch() {
        return remoteSwitch;
    }

    public int getRightAngle() {
        return rightAngle;
    }

    public int getRightDistance() {
        return rightDistance;
    }

    public int getServerType() {
        return serverType;
    }

    public int getShaderMode() {
        return shaderMode;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getStorageSpace() {
        return storageSpace;
    }

    public int getTimingSwitch() {
        return timingSwitch;
    }

    public int getTopAngle() {
        return topAngle;
    }

    public int getTopDistance() {
        return topDistance;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public int getVolume() {
        return volume;
    }

    public int getWhiteBackground() {
        return whiteBackground;
    }

    public boolean isApMode() {
        return isApMode;
    }

    public boolean isCloud() {
        return isCloud;
    }

    public boolean isSupport4G() {
        return support4G;
    }

    public boolean isSupportBt() {
        return supportBt;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    /**
     * Assigns isApMode without this. because the parameter name apMode does not shadow the field;
     * setCloud does the same with isCloud.
     */
    public void setApMode(boolean apMode) {
        isApMode = apMode;
    }

    public void setAutoStartSwitch(int autoStartSwitch) {
        this.autoStartSwitch = autoStartSwitch;
    }

    public void setBaseBoardVersion(String baseBoardVersion) {
        this.baseBoardVersion = baseBoardVersion;
    }

    public void setBluetoothSwitch(int bluetoothSwitch) {
        this.bluetoothSwitch = bluetoothSwitch;
    }

    public void setBottomAngle(int bottomAngle) {
        this.bottomAngle = bottomAngle;
    }

    public void setBottomDistance(int bottomDistance) {
        this.bottomDistance = bottomDistance;
    }

    public void setBreathSwitch(int breathSwitch) {
        this.breathSwitch = breathSwitch;
    }

    public void setCloud(boolean cloud) {
        isCloud = cloud;
    }

    public void setCoreBoardVersion(String coreBoardVersion) {
        this.coreBoardVersion = coreBoardVersion;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setCurrentListIndex(int currentListIndex) {
        this.currentListIndex = currentListIndex;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setEmergencySwitch(int emergencySwitch) {
        this.emergencySwitch = emergencySwitch;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFpgaVersion(String fpgaVersion) {
        this.fpgaVersion = fpgaVersion;
    }

    public void setFuzzy(int fuzzy) {
        this.fuzzy = fuzzy;
    }

    public void setG4Switch(int g4Switch) {
        this.g4Switch = g4Switch;
    }

    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    public void setHotspotSwitch(int hotspotSwitch) {
        this.hotspotSwitch = hotspotSwitch;
    }

    public void setInner(int inner) {
        this.inner = inner;
    }

    public void setIsRun(int isRun) {
        this.isRun = isRun;
    }

    public void setLeftAngle(int leftAngle) {
        this.leftAngle = leftAngle;
    }

    public void setLeftDistance(int leftDistance) {
        this.leftDistance = leftDistance;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public void setMaterialInterval(int materialInterval) {
        this.materialInterval = materialInterval;
    }

    public void setMotorSpeed(int motorSpeed) {
        this.motorSpeed = motorSpeed;
    }

    public void setRemoteSwitch(int remoteSwitch) {
        this.remoteSwitch = remoteSwitch;
    }

    public void setRightAngle(int rightAngle) {
        this.rightAngle = rightAngle;
    }

    public void setRightDistance(int rightDistance) {
        this.rightDistance = rightDistance;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setShaderMode(int shaderMode) {
        this.shaderMode = shaderMode;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStorageSpace(long storageSpace) {
        this.storageSpace = storageSpace;
    }

    public void setSupport4G(boolean support4G) {
        this.support4G = support4G;
    }

    public void setSupportBt(boolean supportBt) {
        this.supportBt = supportBt;
    }

    public void setTimingSwitch(int timingSwitch) {
        this.timingSwitch = timingSwitch;
    }

    public void setTopAngle(int topAngle) {
        this.topAngle = topAngle;
    }

    public void setTopDistance(int topDistance) {
        this.topDistance = topDistance;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Like every setter here, this stores the value with no range check or notification, so other
     * holders of this object see the change only on their next getter call.
     */
    public void setWhiteBackground(int whiteBackground) {
        this.whiteBackground = whiteBackground;
    }
}
