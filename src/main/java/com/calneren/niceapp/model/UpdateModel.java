/*
 * Describes an update offer (cover image, description, download link, force flag, platform and
 * version). Gson fills it from JSON, and it can pass between Android components as a Parcelable.
 * parse maps JSON keys to fields through the @SerializedName annotations. The Parcel constructor
 * and writeToParcel copy the same six fields by position.
 */
package com.calneren.niceapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class UpdateModel implements Parcelable {

    @SerializedName("cover_image")
    private String mCoverImage;

    @SerializedName("desc")
    private String mDesc;

    @SerializedName("download_link")
    private String mDownloadLink;

    @SerializedName("is_force")
    private int mIsForce;

    @SerializedName("platform")
    private String mPlatform;

    @SerializedName("version")
    private int mVersion;

    /**
     * Required by the Parcelable contract: the system calls createFromParcel to rebuild an
     * instance and newArray to size arrays.
     */
    public static final Parcelable.Creator<UpdateModel> CREATOR = new Parcelable.Creator<UpdateModel>() {
        public UpdateModel createFromParcel(Parcel in) {
            return new UpdateModel(in);
        }

        public UpdateModel[] newArray(int size) {
            return new UpdateModel[size];
        }
    };

    public UpdateModel(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them: cover image, platform, version,
     * description, force flag, download link. Reordering either side alone would shift values into
     * the wrong fields, for example an int read where a string was written.
     */
    protected UpdateModel(Parcel in) {
        mCoverImage = in.readString();
        mPlatform = in.readString();
        mVersion = in.readInt();
        mDesc = in.readString();
        mIsForce = in.readInt();
        mDownloadLink = in.readString();
    }

    public static UpdateModel parse(JSONObject jsonData) {
        Gson gson = new Gson();
        Type type = new TypeToken<UpdateModel>() {
        }.getType();
        return gson.fromJson(jsonData.toString(), type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCoverImage);
        dest.writeString(mPlatform);
        dest.writeInt(mVersion);
        dest.writeString(mDesc);
        dest.writeInt(mIsForce);
        dest.writeString(mDownloadLink);
    }

    public String getCoverImage() {
        return mCoverImage;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getDownloadLink() {
        return mDownloadLink;
    }

    public int getIsForce() {
        return mIsForce;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setCoverImage(String mCoverImage) {
        this.mCoverImage = mCoverImage;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public void setDownloadLink(String mDownloadLink) {
        this.mDownloadLink = mDownloadLink;
    }

    public void setIsForce(int isForce) {
        this.mIsForce = isForce;
    }

    public void setPlatform(String mPlatform) {
        this.mPlatform = mPlatform;
    }

    public void setVersion(int mVersion) {
        this.mVersion = mVersion;
    }

}
