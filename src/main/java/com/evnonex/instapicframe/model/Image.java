/*
 * Carries one gallery picture between screens, with every field final and set once. It can travel
 * in a Parcel, so writeToParcel and the Parcel constructor must keep the same field order (long,
 * string, string, byte). Otherwise reading back shifts every field.
 */
package com.evnonex.instapicframe.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery picture: its MediaStore id, display name and file path, and whether it is selected.
 */
public class Image implements Parcelable {

    private final long id;
    private final String displayName;
    private final String path;
    private final boolean selected;

    public Image(long id, String displayName, String path, boolean selected) {
        this.id = id;
        this.displayName = displayName;
        this.path = path;
        this.selected = selected;
    }

    protected Image(Parcel in) {
        id = in.readLong();
        displayName = in.readString();
        path = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false.
        selected = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        // Returns the path, so a list of Images prints as paths.
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(displayName);
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR to rebuild Images from a Parcel.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
