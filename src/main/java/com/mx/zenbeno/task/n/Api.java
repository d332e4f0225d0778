/*
 * Declares native static methods, each returning a String, with their code in a native library.
 * MxGameFragment loads the library mxsdklib before it calls getCPLUrl, and it appends a CPL ID and
 * query parameters to that method's result.
 */
package com.mx.zenbeno.task.n;

public class Api {
  public native static String getapplist();

  public native static String taskend();

  public native static String getsignlist();

  public native static String CPLGetMoney();

  public native static String pointchang();

  public native static String taskstep();

  public native static String postinstalled();

  public native static String CPLDetail();

  public native static String submit();

  public native static String init();

  public native static String shlist();

  public native static String CPLInit();

  public native static String upload();

  public native static String getpoints();

  public native static String taskdetail();

  public native static String CPLBind();

  public native static String taskapply();

  public native static String CPLList();

  public native static String getCPLUrl();

}
