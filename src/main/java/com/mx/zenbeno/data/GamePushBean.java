/*
 * Holds a top-level currency amount and ratio plus one nested DataBean record, and makes both
 * parcelable. The outer writeToParcel writes its double and int and then passes the nested record
 * to writeParcelable, which stores the record's class name before its fields. The outer
 * constructor reads the same order and supplies DataBean's class loader so that name can be
 * resolved. The top-level currency and app_ratio are separate from the same-named fields inside
 * DataBean, and nothing in this code copies one to the other.
 */
package com.mx.zenbeno.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GamePushBean  implements Parcelable {

    private double currency;
    private int app_ratio;
    private DataBean data;

    public double getCurrency() {
        return currency;
    }

    public void setCurrency(double currency) {
        this.currency = currency;
    }

    public int getApp_ratio() {
        return app_ratio;
    }

    public void setApp_ratio(int app_ratio) {
        this.app_ratio = app_ratio;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public GamePushBean() {
    }

    
    /**
     * Returning 0 reports that neither this object nor its nested record carries file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.currency);
        dest.writeInt(this.app_ratio);
        // The caller's flags are passed on to the nested write. A null data is written as a null
        // marker and readParcelable gives back null, so getData can return null after
        // unparcelling.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Reads the double, the int and then the nested record, matching the write order; reading the
     * nested record before the two numbers would misplace all three values.
     */
    protected GamePushBean(Parcel in) {
        this.currency = in.readDouble();
        this.app_ratio = in.readInt();
        // readParcelable uses the class name written by writeParcelable and needs a loader that
        // can find DataBean to turn it back into a class.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Static CREATOR that Android uses to rebuild the outer object; both overrides delegate to
     * helper methods that wrap the protected constructor or allocate an array.
     */
    public static final Parcelable.Creator<GamePushBean> CREATOR = new Parcelable.Creator<GamePushBean>() {
        @Override
        public GamePushBean createFromParcel(Parcel source) {
            return createPush(source);
        }

        @Override
        public GamePushBean[] newArray(int size) {
            return createPushArray(size);
        }

        public GamePushBean createPush(Parcel source) {return new GamePushBean(source);}

        public GamePushBean[] createPushArray(int size) {return new GamePushBean[size];}
    };

    /**
     * A flat record of ten fields, parcelled with primitive and string calls only, so it needs no
     * class loader of its own.
     */
    public static class DataBean implements Parcelable {

        private String device;
        private String ad_code;
        private double currency;
        private int app_ratio;
        /**
         * A long, written with writeLong and read with readLong, so all 64 bits survive; the code
         * does not define its unit.
         */
        private long time_stamp;
        private String user;
        private String ad_name;
        private String app_id;
        private String ad_step_name;
        private int ad_id;

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getAd_code() {
            return ad_code;
        }

        public void setAd_code(String ad_code) {
            this.ad_code = ad_code;
        }

        public double getCurrency() {
            return currency;
        }

        public void setCurrency(double currency) {
            this.currency = currency;
        }

        public int getApp_ratio() {
            return app_ratio;
        }

        public void setApp_ratio(int app_ratio) {
            this.app_ratio = app_ratio;
        }

        public long getTime_stamp() {
            return time_stamp;
        }

        public void setTime_stamp(long time_stamp) {
            this.time_stamp = time_stamp;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getAd_name() {
            return ad_name;
        }

        public void setAd_name(String ad_name) {
            this.ad_name = ad_name;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getAd_step_name() {
            return ad_step_name;
        }

        public void setAd_step_name(String ad_step_name) {
            this.ad_step_name = ad_step_name;
        }

        public int getAd_id() {
            return ad_id;
        }

        public void setAd_id(int ad_id) {
            this.ad_id = ad_id;
        }

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes string, string, double, int, long, four strings and an int; the Parcel
         * constructor must read these ten values with the same types in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.device);
            dest.writeString(this.ad_code);
            dest.writeDouble(this.currency);
            dest.writeInt(this.app_ratio);
            dest.writeLong(this.time_stamp);
            dest.writeString(this.user);
            dest.writeString(this.ad_name);
            dest.writeString(this.app_id);
            dest.writeString(this.ad_step_name);
            dest.writeInt(this.ad_id);
        }

        /**
         * Mirrors writeToParcel field for field; a change in the order of either method without
         * the other shifts every later value.
         */
        protected DataBean(Parcel in) {
            this.device = in.readString();
            this.ad_code = in.readString();
            this.currency = in.readDouble();
            this.app_ratio = in.readInt();
            this.time_stamp = in.readLong();
            this.user = in.readString();
            this.ad_name = in.readString();
            this.app_id = in.readString();
            this.ad_step_name = in.readString();
            this.ad_id = in.readInt();
        }

        /**
         * Creator used by readParcelable in the outer class and by Android for any other
         * unparcelling; createData wraps the protected constructor and createDataArray allocates
         * an array of nulls.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return createData(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return createDataArray(size);
            }

            public DataBean createData(Parcel source) {return new DataBean(source);}

            public DataBean[] createDataArray(int size) {return new DataBean[size];}
        };
    }
}
