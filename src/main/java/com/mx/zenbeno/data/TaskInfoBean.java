/*
 * Parcelable summary of one task in a list: app identity, icon, package name, size, download
 * count, point amounts, task type, status and a sign-task flag. Accessors store and return fields
 * as given. The parcel constructor and writeToParcel move every field in one shared order that
 * differs from declaration order. Status starts at 1000, the value kept when neither setStatus nor
 * a parcel sets it.
 */
package com.mx.zenbeno.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfoBean implements Parcelable {
    public static final Creator<TaskInfoBean> CREATOR = new Creator<TaskInfoBean>() {
        public TaskInfoBean createFromParcel(Parcel parcel) {
            return new TaskInfoBean(parcel);
        }

        public TaskInfoBean[] newArray(int size) {
            return new TaskInfoBean[size];
        }
    };
    /**
     * Points are floats here, so they travel through writeFloat and readFloat.
     */
    private float AppTotalPoints;
    private float TaskPoints;
    private String AppId;
    private String TaskDesc;
    private String AppIcon;
    private String PackName;
    /**
     * The 1000 default applies only to the no-argument constructor; the parcel constructor
     * overwrites it.
     */
    private int Status = 1000;
    private String AppName;
    private long AppSize;
    private long AppDownCount;
    private int AppTaskType;
    private String TaskId;
    private String AppDownUrl;
    private String AppDesc;
    private boolean isSignTask;

    public TaskInfoBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes. First come six strings, then Status, AppSize,
     * AppDownCount and AppTaskType, then TaskId and AppDownUrl, then the two floats, and finally
     * the sign flag as a byte. A mismatch in either method would shift every following field.
     */
    protected TaskInfoBean(Parcel parcel) {
        this.AppId = parcel.readString();
        this.AppIcon = parcel.readString();
        this.PackName = parcel.readString();
        this.TaskDesc = parcel.readString();
        this.AppName = parcel.readString();
        this.AppDesc = parcel.readString();
        this.Status = parcel.readInt();
        this.AppSize = parcel.readLong();
        this.AppDownCount = parcel.readLong();
        this.AppTaskType = parcel.readInt();
        this.TaskId = parcel.readString();
        this.AppDownUrl = parcel.readString();
        this.AppTotalPoints = parcel.readFloat();
        this.TaskPoints = parcel.readFloat();
        // Any nonzero byte reads as true.
        this.isSignTask = (parcel.readByte() != 0);
    }

    public String getAppDesc() {
        return this.AppDesc;
    }

    public void setAppDesc(String appDesc) {
        this.AppDesc = appDesc;
    }

    public boolean isSignTask() {
        return this.isSignTask;
    }

    public void setSignTask(boolean isSignTask) {
        this.isSignTask = isSignTask;
    }

    public float getAppTotalPoints() {
        return this.AppTotalPoints;
    }

    public void setAppTotalPoints(float appTotalPoints) {
        this.AppTotalPoints = appTotalPoints;
    }

    public float getTaskPoints() {
        return this.TaskPoints;
    }

    public void setTaskPoints(float taskPoints) {
        this.TaskPoints = taskPoints;
    }

    public String getAppId() {
        return this.AppId;
    }

    public void setAppId(String appId) {
        this.AppId = appId;
    }

    public String getTaskDesc() {
        return this.TaskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.TaskDesc = taskDesc;
    }

    public String getAppIcon() {
        return this.AppIcon;
    }

    public void setAppIcon(String appIcon) {
        this.AppIcon = appIcon;
    }

    public String getPackName() {
        return this.PackName;
    }

    public void setPackName(String packName) {
        this.PackName = packName;
    }

    public int getStatus() {
        return this.Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public String getAppName() {
        return this.AppName;
    }

    public void setAppName(String appName) {
        this.AppName = appName;
    }

    public long getAppSize() {
        return this.AppSize;
    }

    public void setAppSize(long appSize) {
        this.AppSize = appSize;
    }

    public long getAppDownCount() {
        return this.AppDownCount;
    }

    public void setAppDownCount(long appDownCount) {
        this.AppDownCount = appDownCount;
    }

    public int getAppTaskType() {
        return this.AppTaskType;
    }

    public void setAppTaskType(int appTaskType) {
        this.AppTaskType = appTaskType;
    }

    public String getTaskId() {
        return this.TaskId;
    }

    public void setTaskId(String taskId) {
        this.TaskId = taskId;
    }

    public String getAppDownUrl() {
        return this.AppDownUrl;
    }

    public void setAppDownUrl(String appDownUrl) {
        this.AppDownUrl = appDownUrl;
    }

    /**
     * Returns 0 since no field is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Each field goes out once, in the order the parcel constructor reads it; flags is unused, and
     * isSignTask becomes byte 1 or 0.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.AppId);
        parcel.writeString(this.AppIcon);
        parcel.writeString(this.PackName);
        parcel.writeString(this.TaskDesc);
        parcel.writeString(this.AppName);
        parcel.writeString(this.AppDesc);
        parcel.writeInt(this.Status);
        parcel.writeLong(this.AppSize);
        parcel.writeLong(this.AppDownCount);
        parcel.writeInt(this.AppTaskType);
        parcel.writeString(this.TaskId);
        parcel.writeString(this.AppDownUrl);
        parcel.writeFloat(this.AppTotalPoints);
        parcel.writeFloat(this.TaskPoints);
        parcel.writeByte(this.isSignTask ? (byte) 1 : (byte) 0);
    }
}
