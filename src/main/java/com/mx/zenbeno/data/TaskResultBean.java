/*
 * Parcelable pair of a task id and the points credited for it, held as a double. The two fields
 * are written and read in id-then-points order.
 */
package com.mx.zenbeno.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskResultBean implements Parcelable {
    public static final Creator<TaskResultBean> CREATOR = new Creator<TaskResultBean>() {
        public TaskResultBean createFromParcel(Parcel parcel) {
            return new TaskResultBean(parcel);
        }

        public TaskResultBean[] newArray(int size) {
            return new TaskResultBean[size];
        }
    };
    private String taskId;
    private double points;

    /**
     * The only public constructor takes both values; the protected parcel constructor serves
     * CREATOR.
     */
    public TaskResultBean(String taskId, double points) {
        this.taskId = taskId;
        this.points = points;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public double getPoints() {
        return this.points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.taskId);
        parcel.writeDouble(this.points);
    }

    /**
     * Must read in writeToParcel's order: string, then double.
     */
    protected TaskResultBean(Parcel parcel) {
        this.taskId = parcel.readString();
        this.points = parcel.readDouble();
    }
}
