/*
 * Carries a success flag with an optional error message and error code, and lets Android pass it
 * between components as a Parcel. writeToParcel emits the flag as one byte and then the two
 * strings, and the Parcel constructor reads them back in that same order, so the two must always
 * change together. CREATOR sends both unparcelling and array creation through its own helper
 * methods.
 */
package com.mx.zenbeno.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CommBooleanBean implements Parcelable {

    private boolean Success;
    private String Error;
    private String ErrorCode;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getError() {
        return Error;
    }

    public void setError(String Error) {
        this.Error = Error;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public CommBooleanBean() {
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True is stored as byte 1 and false as byte 0; the reading constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.Success ? (byte) 1 : (byte) 0);
        dest.writeString(this.Error);
        dest.writeString(this.ErrorCode);
    }
    protected CommBooleanBean(Parcel in) {
        this.Success = in.readByte() != 0;
        this.Error = in.readString();
        this.ErrorCode = in.readString();
    }
    public static final Creator<CommBooleanBean> CREATOR = new Creator<CommBooleanBean>() {
        @Override
        public CommBooleanBean createFromParcel(Parcel source) {
            return createBean(source);
        }
        @Override
        public CommBooleanBean[] newArray(int size) {
            return createBeanArray(size);
        }
        public CommBooleanBean createBean(Parcel source){
            return new CommBooleanBean(source);
        }
        public CommBooleanBean[] createBeanArray(int size){
         return  new CommBooleanBean[size];
         }
    };
}
