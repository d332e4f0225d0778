/*
 * Parcelable result of submitting a task: a status code, a message and three money amounts as
 * doubles. Fields round-trip through a parcel in the order Status, Money, Msg, UserMoney,
 * TotalMoney, which writeToParcel and the parcel constructor share.
 */
package com.mx.zenbeno.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskSubmitBean implements Parcelable {
    public static final Creator<TaskSubmitBean> CREATOR = new Creator<TaskSubmitBean>() {
        public TaskSubmitBean createFromParcel(Parcel parcel) {
            return new TaskSubmitBean(parcel);
        }

        public TaskSubmitBean[] newArray(int size) {
            return new TaskSubmitBean[size];
        }
    };

    /**
     * Status is 0, the int default, when the bean is built by the no-argument constructor.
     */
    private int Status;
    private double Money;
    private String Msg;
    private double UserMoney;
    private double TotalMoney;
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        this.Money = money;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }

    public double getUserMoney() {
        return this.UserMoney;
    }

    public void setUserMoney(double userMoney) {
        this.UserMoney = userMoney;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused; Msg may be null, which writeString carries and readString returns as null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.Status);
        parcel.writeDouble(this.Money);
        parcel.writeString(this.Msg);
        parcel.writeDouble(this.UserMoney);
        parcel.writeDouble(this.TotalMoney);
    }

    public double getTotalMoney() {
        return this.TotalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.TotalMoney = totalMoney;
    }

    public TaskSubmitBean() {
    }

    /**
     * Reads in the same five-field order as writeToParcel; reordering one side shifts every later
     * value.
     */
    protected TaskSubmitBean(Parcel parcel) {
        this.Status = parcel.readInt();
        this.Money = parcel.readDouble();
        this.Msg = parcel.readString();
        this.UserMoney = parcel.readDouble();
        this.TotalMoney = parcel.readDouble();
    }
}
