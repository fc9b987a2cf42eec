/*
 * Holds fourteen int shader settings in one Parcelable object, so they can pass between Android
 * components. The Parcel constructor and writeToParcel handle the fields in the same order, which
 * must stay in step because the Parcel stores only values. Objects made with the no-argument
 * constructor keep the declared defaults.
 */
package com.belnetia.pov.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShaderConfig implements Parcelable {

    /**
     * Both offsets default to 128.
     */
    private int horizontalOffset = 128;
    private int verticalOffset = 128;
    /**
     * shaderMode and whiteBackground default to 0.
     */
    private int shaderMode = 0;
    private int whiteBackground = 0;
    /**
     * inner defaults to 330 and blur to 30.
     */
    private int inner = 330;
    private int blur = 30;
    /**
     * The four angle defaults step by 512 in the order right, top, left and bottom: 0, 512, 1024
     * and 1536.
     */
    private int rightAngle = 0;
    /**
     * All four distances default to 500.
     */
    private int rightDistance = 500;
    private int topAngle = 512;
    private int topDistance = 500;
    private int leftAngle = 1024;
    private int leftDistance = 500;
    private int bottomAngle = 1536;
    private int bottomDistance = 500;

    /**
     * Keeps every declared default.
     */
    public ShaderConfig() {
    }

    /**
     * Reads the fourteen ints in the same order writeToParcel writes them. A field read out of
     * place takes its neighbour's value.
     */
    protected ShaderConfig(Parcel in) {
        horizontalOffset = in.readInt();
        verticalOffset = in.readInt();
        shaderMode = in.readInt();
        whiteBackground = in.readInt();
        inner = in.readInt();
        blur = in.readInt();
        // Angle and distance alternate for each side: right, top, left, then bottom.
        rightAngle = in.readInt();
        rightDistance = in.readInt();
        topAngle = in.readInt();
        topDistance = in.readInt();
        leftAngle = in.readInt();
        leftDistance = in.readInt();
        bottomAngle = in.readInt();
        bottomDistance = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances from a Parcel. newArray
     * makes typed arrays.
     */
    public static final Creator<ShaderConfig> CREATOR = new Creator<ShaderConfig>() {
        @Override
        public ShaderConfig createFromParcel(Parcel in) {
            return new ShaderConfig(in);
        }

        @Override
        public ShaderConfig[] newArray(int size) {
            return new ShaderConfig[size];
        }
    };

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    /**
     * Stores any int with no range check; the same holds for every setter here.
     */
    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public int getShaderMode() {
        return shaderMode;
    }

    public void setShaderMode(int shaderMode) {
        this.shaderMode = shaderMode;
    }

    public int getWhiteBackground() {
        return whiteBackground;
    }

    public void setWhiteBackground(int whiteBackground) {
        this.whiteBackground = whiteBackground;
    }

    public int getInner() {
        return inner;
    }

    public void setInner(int inner) {
        this.inner = inner;
    }

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public int getRightAngle() {
        return rightAngle;
    }

    /**
     * Replaces the default angle of 0 as given.
     */
    public void setRightAngle(int rightAngle) {
        this.rightAngle = rightAngle;
    }

    public int getRightDistance() {
        return rightDistance;
    }

    public void setRightDistance(int rightDistance) {
        this.rightDistance = rightDistance;
    }

    public int getTopAngle() {
        return topAngle;
    }

    public void setTopAngle(int topAngle) {
        this.topAngle = topAngle;
    }

    public int getTopDistance() {
        return topDistance;
    }

    public void setTopDistance(int topDistance) {
        this.topDistance = topDistance;
    }

    public int getLeftAngle() {
        return leftAngle;
    }

    public void setLeftAngle(int leftAngle) {
        this.leftAngle = leftAngle;
    }

    public int getLeftDistance() {
        return leftDistance;
    }

    public void setLeftDistance(int leftDistance) {
        this.leftDistance = leftDistance;
    }

    public int getBottomAngle() {
        return bottomAngle;
    }

    public void setBottomAngle(int bottomAngle) {
        this.bottomAngle = bottomAngle;
    }

    public int getBottomDistance() {
        return bottomDistance;
    }

    /**
     * The last setter; its field is also the last value written.
     */
    public void setBottomDistance(int bottomDistance) {
        this.bottomDistance = bottomDistance;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(horizontalOffset);
        dest.writeInt(verticalOffset);
        dest.writeInt(shaderMode);
        dest.writeInt(whiteBackground);
        dest.writeInt(inner);
        dest.writeInt(blur);
        dest.writeInt(rightAngle);
        dest.writeInt(rightDistance);
        dest.writeInt(topAngle);
        dest.writeInt(topDistance);
        dest.writeInt(leftAngle);
        dest.writeInt(leftDistance);
        dest.writeInt(bottomAngle);
        dest.writeInt(bottomDistance);
    }

}
