/*
 * Plain carrier of three device strings: a device value, the Android ID and a package name, each
 * stored and returned unchanged.
 */
package com.mx.zenbeno.data;

public class DeviceInfo
{
  private String device;

  private String androidId;

  private String packageName;

  public String getDevice ()
  {
    return device;
  }

  public void setDevice (String device)
  {
    this.device = device;
  }

  public String getAndroidId ()
  {
    return androidId;
  }

  public void setAndroidId (String androidId)
  {
    this.androidId = androidId;
  }

  public String getPackageName ()
  {
    return packageName;
  }

  public void setPackageName (String packageName)
  {
    this.packageName = packageName;
  }
}
