/*
 * A file entry with name, size and time as strings plus an int id, which can pass between Android
 * components as a Parcelable or be flattened to one comma-separated string. writeToParcel and the
 * Parcel constructor must write and read the four fields in the same order, and CREATOR relies on
 * that to rebuild instances.
 */
package com.ralrimex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ListItem implements Parcelable {

    private String ItemName;
    private String ItemSize;
    private String ItemTime;
    private int    id;

    public String getItemName() {
        return ItemName;
    }

    public String getItemTime() {
        return ItemTime;
    }

    public String getItemSize() {
        return ItemSize;
    }

    public int getId() {
        return id;
    }

    /**
     * For example, name "a.mp4", size "2MB", time "10:00" and id 3 give "a.mp4,2MB,10:00,3". A
     * null field appears as "null".
     */
    public String getString() {
        return ItemName + "," + ItemSize + "," + ItemTime + "," + id;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setItemSize(String itemSize) {
        ItemSize = itemSize;
    }

    public void setItemTime(String itemTime) {
        ItemTime = itemTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ListItem(String itemName, String itemSize, String itemTime, int id) {
        ItemName = itemName;
        ItemSize = itemSize;
        ItemTime = itemTime;
        this.id = id;
    }

    public ListItem(){
        this.ItemName = null;
        this.ItemSize = null;
        this.ItemTime = null;
        // The no-argument instance has null strings and id -2, not the int default 0.
        this.id = -2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.ItemName);
        parcel.writeString(this.ItemSize);
        parcel.writeString(this.ItemTime);
        parcel.writeInt(this.id);
    }

    protected ListItem(Parcel in) {
        this.ItemName = in.readString();
        this.ItemSize = in.readString();
        this.ItemTime = in.readString();
        this.id = in.readInt();
    }

    public static final Parcelable.Creator<ListItem> CREATOR = new Parcelable.Creator<ListItem>() {
        @Override
        public ListItem createFromParcel(Parcel source) {
            return new ListItem(source);
        }

        @Override
        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };
}
