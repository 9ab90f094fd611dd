/*
 * Holds one promoted-app entry that can be filled in two ways. Gson builds lists of it from a JSON
 * array by mapping each snake_case key named in @SerializedName onto its field. Android's
 * Parcelable machinery flattens and rebuilds it so it can be passed between components. The two
 * paths share only the field set. A Parcel carries no field names, so writeToParcel and the Parcel
 * constructor must list the fields in the same order and with the same string or int types. The
 * getters and setters only read and write single fields.
 */
package com.calneren.niceapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class AdModel implements Parcelable {

    @SerializedName("lang")
    private String mLang;

    @SerializedName("desc_extended")
    private String mDescExtended;

    @SerializedName("promot_start")
    private String mPromotStart;

    @SerializedName("package_name")
    private String mPackageName;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("icon_url")
    private String mIconUrl;

    @SerializedName("link_url")
    private String mLinkUrl;

    /**
     * Gson leaves this at 0 when the key is absent, because the key maps straight onto a primitive
     * field.
     */
    @SerializedName("min_sdk_version")
    private int mMinSdkVersion;

    @SerializedName("app_id")
    private int mAppId;

    @SerializedName("download_url")
    private String mDownloadUrl;

    @SerializedName("cover_url")
    private String mCoverUrl;

    @SerializedName("days2promot")
    private String mDays2Promot;

    @SerializedName("download_priority")
    private String mDownloadPriority;

    @SerializedName("type")
    private String mType;

    @SerializedName("id")
    private int mId;

    @SerializedName("desc")
    private String mDesc;

    @SerializedName("wx_id")
    private String mWxId;

    @SerializedName("enter_title")
    private String mEnterTitle;

    @SerializedName("button_title")
    private String mButtonTitle;

    /**
     * Gson can use this no-arg constructor and then set only the fields whose keys appear, so
     * absent string keys stay null and absent int keys stay 0.
     */
    public AdModel() {}

    /**
     * Reads values back in exactly the order writeToParcel wrote them: seven strings, two ints,
     * five strings, one int, then five strings. The desc_extended value occupies two slots in that
     * stream, so its second read overwrites the first with the same value. Removing a read or a
     * write on only one side shifts every later field.
     */
    protected AdModel(Parcel in) {
        mLang = in.readString();
        mDescExtended = in.readString();
        mPromotStart = in.readString();
        mPackageName = in.readString();
        mTitle = in.readString();
        mIconUrl = in.readString();
        mLinkUrl = in.readString();
        mMinSdkVersion = in.readInt();
        mAppId = in.readInt();
        mDownloadUrl = in.readString();
        mCoverUrl = in.readString();
        mDays2Promot = in.readString();
        mDownloadPriority = in.readString();
        mType = in.readString();
        mId = in.readInt();
        mDesc = in.readString();
        mDescExtended = in.readString();
        mWxId = in.readString();
        mEnterTitle = in.readString();
        mButtonTitle = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild AdModel instances and arrays
     * when unparcelling, so its name and its static modifier must stay as they are.
     */
    public static final Creator<AdModel> CREATOR = new Creator<AdModel>() {
        @Override
        public AdModel createFromParcel(Parcel in) {
            return new AdModel(in);
        }

        @Override
        public AdModel[] newArray(int size) {
            return new AdModel[size];
        }
    };

    public static List<AdModel> parse(JSONArray array) {

        Gson gson = new Gson();
        Type type = new TypeToken<List<AdModel>>(){}.getType();

        return gson.fromJson(array.toString(), type);
    }

    public int getAppId() {
        return mAppId;
    }

    public String getButtonTitle() {
        return mButtonTitle;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getDays2Promot() {
        return mDays2Promot;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getDescExtended() {
        return mDescExtended;
    }

    public String getDownloadPriority() {
        return mDownloadPriority;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getEnterTitle() {
        return mEnterTitle;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public int getId() {
        return mId;
    }

    public String getLang() {
        return mLang;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public int getMinSdkVersion() {
        return mMinSdkVersion;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPromotStart() {
        return mPromotStart;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public String getWxId() {
        return mWxId;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public void setButtonTitle(String buttonTitle) {
        mButtonTitle = buttonTitle;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public void setDays2Promot(String days2Promot) {
        mDays2Promot = days2Promot;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setDescExtended(String descExtended) {
        mDescExtended = descExtended;
    }

    public void setDownloadPriority(String downloadPriority) {
        mDownloadPriority = downloadPriority;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public void setEnterTitle(String enterTitle) {
        mEnterTitle = enterTitle;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setLang(String lang) {
        mLang = lang;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public void setMinSdkVersion(int minSdkVersion) {
        mMinSdkVersion = minSdkVersion;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setPromotStart(String promotStart) {
        mPromotStart = promotStart;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setWxId(String wxId) {
        mWxId = wxId;
    }

    @Override
    public int describeContents() {
        // Zero tells the Parcel framework that no special objects, such as file descriptors, are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format the Parcel constructor reads back. Add, remove or
        // move a field in both places together, including the repeated desc_extended slot.
        dest.writeString(mLang);
        dest.writeString(mDescExtended);
        dest.writeString(mPromotStart);
        dest.writeString(mPackageName);
        dest.writeString(mTitle);
        dest.writeString(mIconUrl);
        dest.writeString(mLinkUrl);
        dest.writeInt(mMinSdkVersion);
        dest.writeInt(mAppId);
        dest.writeString(mDownloadUrl);
        dest.writeString(mCoverUrl);
        dest.writeString(mDays2Promot);
        dest.writeString(mDownloadPriority);
        dest.writeString(mType);
        dest.writeInt(mId);
        dest.writeString(mDesc);
        dest.writeString(mDescExtended);
        dest.writeString(mWxId);
        dest.writeString(mEnterTitle);
        dest.writeString(mButtonTitle);
    }


}
