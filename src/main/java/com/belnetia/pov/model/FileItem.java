/*
 * Moves one play list entry between Android components as a parcel: writeToParcel writes the name,
 * size and repeat count as strings and then the id as an int, and the Parcel constructor reads
 * them back in that order, so a field added must go in the same place on both sides.
 */
package com.belnetia.pov.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a play list: the video's name and size, how often it repeats, and its id.
 */
public class FileItem implements Parcelable {
    private String fileName;
    private String fileSize;
    private String repeatCount;
    private int id;

    public FileItem() {
    }

    public FileItem(String fileName, String fileSize, String repeatCount, int id) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.repeatCount = repeatCount;
        this.id = id;
    }

    protected FileItem(Parcel in) {
        // Java evaluates these arguments left to right, so the reads happen in exactly the order
        // writeToParcel wrote them.
        this(in.readString(), in.readString(), in.readString(), in.readInt());
    }

    /**
     * Android uses CREATOR to rebuild single items and arrays of them when a parcel is read.
     */
    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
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
        dest.writeString(repeatCount);
        dest.writeInt(id);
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

    public String getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(String repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
