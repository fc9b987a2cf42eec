/*
 * Moves a stored video's description between Android components as a parcel: writeToParcel writes
 * the name, size and play time as three strings, and the Parcel constructor reads them back in the
 * same order, which both sides must keep.
 */
package com.belnetia.pov.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video stored on the device: its name, size and play time.
 */
public class VideoItem implements Parcelable {
    private String fileName;
    private String fileSize;
    private String period;

    public VideoItem() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a string written as null reads back
     * as null.
     */
    protected VideoItem(Parcel in) {
        fileName = in.readString();
        fileSize = in.readString();
        period = in.readString();
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(fileSize);
        dest.writeString(period);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
