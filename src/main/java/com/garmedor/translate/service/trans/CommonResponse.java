/*
 * Plain response holder with an error code, an error message and an integer timestamp, available
 * through public fields or accessors. It can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order (errcode, errmsg,
 * timestamp), because a Parcel is read back by position.
 */
package com.garmedor.translate.service.trans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用响应结构
 */
public class CommonResponse implements Parcelable {
    public int errcode;
    public String errmsg;
    public int timestamp;

    public CommonResponse() {

    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errcode);
        dest.writeString(this.errmsg);
        dest.writeInt(this.timestamp);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side would put values
     * into the wrong fields.
     */
    protected CommonResponse(Parcel in) {
        this.errcode = in.readInt();
        this.errmsg = in.readString();
        this.timestamp = in.readInt();
    }

    /**
     * Used by Parcelable to rebuild instances; newArray only allocates, leaving every slot null.
     */
    public static final Creator<CommonResponse> CREATOR = new Creator<CommonResponse>() {
        @Override
        public CommonResponse createFromParcel(Parcel source) {
            return new CommonResponse(source);
        }

        @Override
        public CommonResponse[] newArray(int size) {
            return new CommonResponse[size];
        }
    };
}
