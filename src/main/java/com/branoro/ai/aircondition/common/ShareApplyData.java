/*
 * Holds a share request made of the applicant's account, the applicant's id and the device id, and
 * is Parcelable so it can travel in Intents and Bundles.
 */
package com.branoro.ai.aircondition.common;

import android.os.Parcel;
import android.os.Parcelable;

/** Another user's application to share one of the signed-in user's devices. */
public class ShareApplyData implements Parcelable {
    private String userAccount;
    private String userID;
    private String deviceID;

    /**
     * Empty constructor for code that fills the fields through setters.
     */
    public ShareApplyData() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other would put values in the wrong fields.
     */
    protected ShareApplyData(Parcel in) {
        userAccount = in.readString();
        userID = in.readString();
        deviceID = in.readString();
    }

    /**
     * Parcelable needs this to rebuild single instances and arrays.
     */
    public static final Creator<ShareApplyData> CREATOR = new Creator<ShareApplyData>() {
        @Override
        public ShareApplyData createFromParcel(Parcel in) {
            return new ShareApplyData(in);
        }

        @Override
        public ShareApplyData[] newArray(int size) {
            return new ShareApplyData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userAccount);
        dest.writeString(userID);
        dest.writeString(deviceID);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
