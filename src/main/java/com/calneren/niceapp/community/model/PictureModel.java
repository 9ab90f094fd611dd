/*
 * Parcelable holder for one picked picture, so it can be put into an Intent or Bundle. The parcel
 * layout is fixed: id, name, URI path, local path, then the cover and checked flags as ints 1 or
 * 0. The private Parcel constructor reads them back in that same order, so a new field has to be
 * added at the same place in both writeToParcel and the constructor. The other members are plain
 * getters and setters.
 */
package com.calneren.niceapp.community.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture picked for an app being published: its media-store id and name, its content URI or
 * uploaded URL, its file on the device, and whether it is checked and whether it is the cover.
 */
public class PictureModel implements Parcelable {

    private long id;
    private String name;
    private String imageUriPath;
    private String imageLocalPath;
    private boolean isCover;
    private boolean isChecked;

    public PictureModel() {
    }

    /**
     * Used only by CREATOR; reads must follow the order of writeToParcel or every later field
     * shifts.
     */
    private PictureModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        imageUriPath = in.readString();
        imageLocalPath = in.readString();
        // Booleans come back from ints: any nonzero value is true, matching the 1 or 0 written.
        isCover = in.readInt() != 0;
        isChecked = in.readInt() != 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUriPath() {
        return imageUriPath;
    }

    public void setImageUriPath(String imageUriPath) {
        this.imageUriPath = imageUriPath;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    public boolean isCover() {
        return isCover;
    }

    public void setIsCover(boolean isCover) {
        this.isCover = isCover;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeString(imageUriPath);
        out.writeString(imageLocalPath);
        out.writeInt(isCover ? 1 : 0);
        out.writeInt(isChecked ? 1 : 0);
    }

    /**
     * Android looks up this static field by name to rebuild PictureModels from a parcel, so it
     * stays public, static and named CREATOR.
     */
    public static final Creator<PictureModel> CREATOR = new Creator<PictureModel>() {
        @Override
        public PictureModel createFromParcel(Parcel in) {
            return new PictureModel(in);
        }

        @Override
        public PictureModel[] newArray(int size) {
            return new PictureModel[size];
        }
    };
}
