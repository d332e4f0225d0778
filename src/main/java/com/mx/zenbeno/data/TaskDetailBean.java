/*
 * Parcelable model of one app's task detail: app identity, download URL, size, total points,
 * package names and a list of per-step items. Each step in turn holds name/value text boxes and
 * screenshot descriptions. The three classes nest: the outer bean writes its steps with
 * writeTypedList, each step writes its text boxes the same way, and each CREATOR rebuilds its own
 * level. Every class reads fields in exactly the order it writes them, so a field added or moved
 * in one method must change in the other.
 */
package com.mx.zenbeno.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class TaskDetailBean implements Parcelable {
    /**
     * Rebuilds a bean through the protected parcel constructor; newArray only allocates an array
     * of nulls.
     */
    public static final Creator<TaskDetailBean> CREATOR = new Creator<TaskDetailBean>() {
        public TaskDetailBean createFromParcel(Parcel parcel) {
            return new TaskDetailBean(parcel);
        }

        public TaskDetailBean[] newArray(int size) {
            return new TaskDetailBean[size];
        }
    };
    private String TaskId;
    private String AppId;
    private String AppDesc;
    private long AppTotalPoints;
    private String AppDownUrl;
    private String VirtualNumber;
    private String AppName;
    private long AppSize;
    private String AppIcon;
    private List<String> AppPackName;
    /**
     * Per-step entries; stays null unless set or read from a parcel that carried a list.
     */
    private List<TaskDetailItemResponseBean> TaskDetailItemResponse;

    public long getAppSize() {
        return this.AppSize;
    }

    public void setAppSize(long appSize) {
        this.AppSize = appSize;
    }

    public String getVirtualNumber() {
        return this.VirtualNumber;
    }

    public void setVirtualNumber(String virtualNumber) {
        this.VirtualNumber = virtualNumber;
    }

    public String getTaskId() {
        return this.TaskId;
    }

    public void setTaskId(String taskId) {
        this.TaskId = taskId;
    }

    public long getAppTotalPoints() {
        return this.AppTotalPoints;
    }

    public void setAppTotalPoints(long appTotalPoints) {
        this.AppTotalPoints = appTotalPoints;
    }

    public String getAppId() {
        return this.AppId;
    }

    public void setAppId(String appId) {
        this.AppId = appId;
    }

    public String getAppDesc() {
        return this.AppDesc;
    }

    public void setAppDesc(String appDesc) {
        this.AppDesc = appDesc;
    }

    public List<String> getAppPackName() {
        return AppPackName;
    }

    /**
     * appPackName must not be null. The comma split goes into Arrays.asList, a fixed-size list:
     * "a,b" gives [a, b], "a" gives [a], and the empty string gives [""], one empty entry.
     */
    public void setAppPackName(String appPackName) {
        this.AppPackName = Arrays.asList(appPackName.split(","));
    }

    public String getAppDownUrl() {
        return this.AppDownUrl;
    }

    public void setAppDownUrl(String appDownUrl) {
        this.AppDownUrl = appDownUrl;
    }

    public String getAppName() {
        return this.AppName;
    }

    public void setAppName(String appName) {
        this.AppName = appName;
    }

    public String getAppIcon() {
        return this.AppIcon;
    }

    public void setAppIcon(String appIcon) {
        this.AppIcon = appIcon;
    }

    public List<TaskDetailItemResponseBean> getTaskDetailItemResponse() {
        return this.TaskDetailItemResponse;
    }

    /**
     * Stores the caller's list itself, so later changes to it show in this bean.
     */
    public void setTaskDetailItemResponse(List<TaskDetailItemResponseBean> list) {
        this.TaskDetailItemResponse = list;
    }

    public TaskDetailBean() {
    }

    /**
     * Returns 0 because no field is a file descriptor, the only content flag Parcelable defines.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes AppPackName right after AppTotalPoints, not in declaration order, and the parcel
     * constructor follows this write order. writeStringList and writeTypedList mark a null list,
     * so null lists come back as null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.TaskId);
        parcel.writeString(this.AppId);
        parcel.writeString(this.AppDesc);
        parcel.writeLong(this.AppTotalPoints);
        parcel.writeStringList(this.AppPackName);
        parcel.writeString(this.AppDownUrl);
        parcel.writeString(this.VirtualNumber);
        parcel.writeString(this.AppName);
        parcel.writeLong(this.AppSize);
        parcel.writeString(this.AppIcon);
        parcel.writeTypedList(this.TaskDetailItemResponse);
    }

    /**
     * Reads back in the write order of writeToParcel. createStringArrayList returns an ArrayList,
     * so a parcelled copy has a growable AppPackName, unlike one built through setAppPackName.
     */
    protected TaskDetailBean(Parcel parcel) {
        this.TaskId = parcel.readString();
        this.AppId = parcel.readString();
        this.AppDesc = parcel.readString();
        this.AppTotalPoints = parcel.readLong();
        this.AppPackName = parcel.createStringArrayList();
        this.AppDownUrl = parcel.readString();
        this.VirtualNumber = parcel.readString();
        this.AppName = parcel.readString();
        this.AppSize = parcel.readLong();
        this.AppIcon = parcel.readString();
        // Uses the step class's CREATOR, which in turn rebuilds each step's text boxes.
        this.TaskDetailItemResponse = parcel.createTypedArrayList(TaskDetailItemResponseBean.CREATOR);
    }

    /**
     * One task step: name, id, points, description, type code and use flag. It also holds app
     * details with a single package-name string, a keyword, a day-time string, text boxes and
     * screenshot descriptions.
     */
    public static class TaskDetailItemResponseBean implements Parcelable {
        /**
         * Rebuilds a step through its protected parcel constructor; newArray allocates an array of
         * nulls.
         */
        public static final Creator<TaskDetailItemResponseBean> CREATOR = new Creator<TaskDetailItemResponseBean>() {
            public TaskDetailBean.TaskDetailItemResponseBean createFromParcel(Parcel parcel) {
                return new TaskDetailBean.TaskDetailItemResponseBean(parcel);
            }

            public TaskDetailBean.TaskDetailItemResponseBean[] newArray(int size) {
                return new TaskDetailBean.TaskDetailItemResponseBean[size];
            }
        };
        private String TaskName;
        private String TaskId;
        private long TaskPoints;
        private String Desc;
        private int AppTaskType;
        private boolean IsUse;
        private String AppIcon;
        private String AppName;
        /**
         * A single string here, unlike the split list in the outer class; no splitting is applied.
         */
        private String AppPackName;
        private String keyWord;
        private String TaskDayTime;
        private List<TextBoxListBean> fTextBoxList;
        private List<String> fScreensHotDescs;

        public String getTaskName() {
            return this.TaskName;
        }

        public void setTaskName(String taskName) {
            this.TaskName = taskName;
        }

        public String getKeyWord() {
            return this.keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public String getTaskDayTime() {
            return this.TaskDayTime;
        }

        public void setTaskDayTime(String taskDayTime) {
            this.TaskDayTime = taskDayTime;
        }

        public String getAppPackName() {
            return this.AppPackName;
        }

        public void setAppPackName(String appPackName) {
            this.AppPackName = appPackName;
        }

        public String getAppName() {
            return this.AppName;
        }

        public void setAppName(String appName) {
            this.AppName = appName;
        }

        public String getAppIcon() {
            return this.AppIcon;
        }

        public void setAppIcon(String appIcon) {
            this.AppIcon = appIcon;
        }

        public List<String> getfScreensHotDescs() {
            return this.fScreensHotDescs;
        }

        public void setfScreensHotDescs(List<String> fScreensHotDescs) {
            this.fScreensHotDescs = fScreensHotDescs;
        }

        public String getTaskId() {
            return this.TaskId;
        }

        public void setTaskId(String taskId) {
            this.TaskId = taskId;
        }

        public long getTaskPoints() {
            return this.TaskPoints;
        }

        public void setTaskPoints(long taskPoints) {
            this.TaskPoints = taskPoints;
        }

        public String getDesc() {
            return this.Desc;
        }

        public void setDesc(String desc) {
            this.Desc = desc;
        }

        public int getAppTaskType() {
            return this.AppTaskType;
        }

        public void setAppTaskType(int appTaskType) {
            this.AppTaskType = appTaskType;
        }

        public boolean isUse() {
            return this.IsUse;
        }

        public void setUse(boolean use) {
            this.IsUse = use;
        }

        public List<TaskDetailBean.TextBoxListBean> getFTextBoxList() {
            return this.fTextBoxList;
        }

        public void setFTextBoxList(List<TextBoxListBean> fTextBoxList) {
            this.fTextBoxList = fTextBoxList;
        }

        public TaskDetailItemResponseBean() {
        }

        public int describeContents() {
            return 0;
        }

        /**
         * IsUse goes out as one byte, 1 or 0. TaskDayTime is written before keyWord, the reverse
         * of their declaration order, and the reader keeps that order.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.TaskName);
            parcel.writeString(this.TaskId);
            parcel.writeLong(this.TaskPoints);
            parcel.writeString(this.Desc);
            parcel.writeInt(this.AppTaskType);
            parcel.writeByte(this.IsUse ? (byte) 1 : (byte) 0);
            parcel.writeString(this.AppIcon);
            parcel.writeString(this.AppName);
            parcel.writeString(this.AppPackName);
            parcel.writeString(this.TaskDayTime);
            parcel.writeString(this.keyWord);
            parcel.writeTypedList(this.fTextBoxList);
            parcel.writeStringList(this.fScreensHotDescs);
        }

        /**
         * Mirrors writeToParcel field for field; any nonzero byte reads back as true for IsUse.
         */
        protected TaskDetailItemResponseBean(Parcel parcel) {
            this.TaskName = parcel.readString();
            this.TaskId = parcel.readString();
            this.TaskPoints = parcel.readLong();
            this.Desc = parcel.readString();
            this.AppTaskType = parcel.readInt();
            this.IsUse = (parcel.readByte() != 0);
            this.AppIcon = parcel.readString();
            this.AppName = parcel.readString();
            this.AppPackName = parcel.readString();
            this.TaskDayTime = parcel.readString();
            this.keyWord = parcel.readString();
            // Text boxes are rebuilt through TextBoxListBean.CREATOR, so the list written by
            // writeTypedList must hold that type.
            this.fTextBoxList = parcel.createTypedArrayList(TaskDetailBean.TextBoxListBean.CREATOR);
            this.fScreensHotDescs = parcel.createStringArrayList();
        }
    }

    /**
     * One name/value text pair attached to a step, parcelled as two strings in name-then-value
     * order.
     */
    public static class TextBoxListBean implements Parcelable {
        public static final Creator<TextBoxListBean> CREATOR = new Creator<TextBoxListBean>() {
            public TaskDetailBean.TextBoxListBean createFromParcel(Parcel parcel) {
                return new TaskDetailBean.TextBoxListBean(parcel);
            }

            public TaskDetailBean.TextBoxListBean[] newArray(int size) {
                return new TaskDetailBean.TextBoxListBean[size];
            }
        };
        private String Name;
        private String Value;

        public String getName() {
            return this.Name;
        }

        public void setName(String name) {
            this.Name = name;
        }

        public String getValue() {
            return this.Value;
        }

        public void setValue(String value) {
            this.Value = value;
        }

        public TextBoxListBean() {
        }

        public int describeContents() {
            return 0;
        }

        /**
         * flags is ignored; either string may be null, which writeString and readString carry
         * through.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.Name);
            parcel.writeString(this.Value);
        }

        protected TextBoxListBean(Parcel parcel) {
            this.Name = parcel.readString();
            this.Value = parcel.readString();
        }
    }
}
