/*
 * Mutable model of one ad task: download address, package names, reward text, step and state
 * counters, tracked activity names and flags. Most members are plain accessors, but three setters
 * reshape their input as they store it. setPackName splits a comma-separated string into a list,
 * setTime scales its argument by 1000, and setStatus accumulates codes into one string. getTaskId
 * and getStatusText hand back the empty string for blank values, and toString dumps the fields for
 * logging.
 */
package com.mx.zenbeno.data;

import com.mx.zenbeno.util.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdTaskModel
{
  private boolean autoSubmit;
  /* 广告类型*/
  private int taskType;
  private int depthCode;
  /* 广告任务优先级 */
  private int priority;
  /* 下载地址 */
  private String url;
  private String description;
  /* 广告icon图标*/
  private String icon;
  private String setupTips;
  /* 广告任务描述 */
  private String desc;
  private List <String> packName;
  private int taskCount;
  private int taskstep;
  /**
   * Starts at -1 rather than the int default 0; getTaskState returns it unchanged.
   */
  private int taskState = -1;
  private String date;
  /*广告单价*/
  private String price;
  private String money;
  private int time;
  private boolean isUpStep;
  private boolean isOpen = false;
  private String statusText;
  private String sourceId;
  private int packStep;
  private int downMode;
  private long size;
  private String filterType;
  private String toast;
  private String taskId;
  private long appId;
  private int fActivityOrder = -1;
  private boolean checked = false;
  private boolean use;
  /**
   * Starts as an empty ArrayList, so getActivities returns a list before setActivities is called;
   * setActivities replaces this reference, null included.
   */
  private List <String> activities = new ArrayList <String>();

  public String getToast ()
  {
    return toast;
  }

  public void setToast (String toast)
  {
    this.toast = toast;
  }

  public void setFilterType (String filterType)
  {
    this.filterType = filterType;
  }

  public String getSourceId ()
  {
    return sourceId;
  }

  public void setSourceId (String sourceId)
  {
    this.sourceId = sourceId;
  }

  public boolean isOpen ()
  {
    return isOpen;
  }

  public void setOpen (boolean open)
  {
    isOpen = open;
  }

  public boolean isAutoSubmit ()
  {
    return autoSubmit;
  }

  public void setAutoSubmit (boolean autoSubmit)
  {
    this.autoSubmit = autoSubmit;
  }

  public String getTaskId ()
  {
    // A value that StringUtils2.isBlank reports blank comes back as the empty string instead of
    // the stored one.
    return StringUtils2.isBlank (taskId) ? "" : taskId;
  }

  public void setTaskId (String taskId)
  {
    this.taskId = taskId;
  }

  public int getFActivityOrder ()
  {
    return fActivityOrder;
  }

  public void setFActivityOrder (int fActivityOrder)
  {
    this.fActivityOrder = fActivityOrder;
  }

  /**
   * packName must not be null, since indexOf would throw. Input with a comma becomes Arrays.asList
   * over the split, a fixed-size list, so add or remove on getPackName then throws. Input without
   * a comma goes into a growable ArrayList. Example: "a,b," gives [a, b] because split drops
   * trailing empties, while ",a" gives ["", a].
   */
  public void setPackName (String packName)
  {
    if (packName.indexOf (",") > -1)
    {
      this.packName = Arrays.asList (packName.split (","));
    }
    else
    {
      List <String> list = new ArrayList <String> ();
      list.add (packName);
      this.packName = list;
    }
  }

  public boolean isChecked ()
  {
    return checked;
  }

  public void setChecked (boolean checked)
  {
    this.checked = checked;
  }

  public boolean isUpStep ()
  {
    return isUpStep;
  }

  public void setUpStep (boolean upStep)
  {
    isUpStep = upStep;
  }

  public boolean isUse ()
  {
    return use;
  }

  public void setUse (boolean use)
  {
    this.use = use;
  }

  /**
   * Returns the stored list itself, so changes the caller makes show up in this model.
   */
  public List <String> getActivities ()
  {
    return activities;
  }

  public long getAppId ()
  {
    return appId;
  }

  public void setAppId (long appId)
  {
    this.appId = appId;
  }

  public int getPackStep ()
  {
    return packStep;
  }

  public void setPackStep (int packStep)
  {
    this.packStep = packStep;
  }

  public void setActivities (List <String> activities)
  {
    this.activities = activities;
  }

  public int getTaskStep ()
  {
    return taskstep;
  }

  public void setTaskStep (int taskstep)
  {
    this.taskstep = taskstep;
  }

  public int getTaskState ()
  {
    return taskState;
  }

  public void setTaskState (int taskState)
  {
    this.taskState = taskState;
  }

  public String getPrice ()
  {
    return price;
  }

  public void setPrice (String price)
  {
    this.price = price;
  }

  public int getTaskType ()
  {
    return taskType;
  }

  public void setTaskType (int taskType)
  {
    this.taskType = taskType;
  }

  public String getUrl ()
  {
    return url;
  }

  public void setUrl (String url)
  {
    this.url = url;
  }

  public List <String> getPackName ()
  {
    return packName;
  }

  public void setSize (long size)
  {
    this.size = size;
  }

  public String getDesc ()
  {
    return desc;
  }

  public void setDesc (String desc)
  {
    this.desc = desc;
  }

  public int getTime ()
  {
    return time;
  }

  /**
   * Stores the argument times 1000, so setTime(5) makes getTime() return 5000. Arguments above
   * 2147483 exceed int range after scaling and wrap around.
   */
  public void setTime (int time)
  {
    this.time = time * 1000;
  }

  public int getPriority ()
  {
    return priority;
  }

  public void setPriority (int priority)
  {
    this.priority = priority;
  }

  public String getStatusText ()
  {
    return StringUtils2.isBlank (statusText) ? "" : statusText;
  }

  /**
   * Appends the decimal text of s unless that text already occurs in statusText, starting from
   * empty on first use. Trace: setStatus(1) gives "1", setStatus(2) gives "12", and setStatus(1)
   * again leaves "12". The test is a substring match, so setStatus(12) also leaves "12" unchanged.
   */
  public void setStatus (int s)
  {
    if (statusText == null)
    {
      statusText = "";
    }
    if (!statusText.contains (s + ""))
    {
      statusText = statusText + s;
    }
  }

  @Override
  public String toString ()
  {
    // Prints statusText raw rather than through getStatusText, and time as already scaled by
    // setTime.
    return "AdSelfModel{" +
               "money='" + money + '\'' +
               ", price='" + price + '\'' +
               ", tasktype=" + taskType +
               ", depthcode=" + depthCode +
               ", url='" + url + '\'' +
               ", taskId='" + taskId + '\'' +
               ", icon='" + icon + '\'' +
               ", IsAutoSubmit=" + autoSubmit +
               ", isOpen=" + isOpen +
               ", sourceId='" + sourceId + '\'' +
               ", filterType='" + filterType + '\'' +
               ", toast='" + toast + '\'' +
               ", fActivityOrder=" + fActivityOrder +
               ", packname=" + packName +
               ", description='" + description + '\'' +
               ", size=" + size +
               ", setuptips='" + setupTips + '\'' +
               ", taskcount=" + taskCount +
               ", taskstep=" + taskstep +
               ", taskState=" + taskState +
               ", date='" + date + '\'' +
               ", desc='" + desc + '\'' +
               ", time=" + time +
               ", isUpStep=" + isUpStep +
               ", status='" + statusText + '\'' +
               ", packstep=" + packStep +
               ", downmode=" + downMode +
               ", appid=" + appId +
               ", isUse=" + use +
               ", acticitys=" + activities +
               '}';
  }
}
