/*
 * Holds query settings for a task request: type, status, page index, page size and the listener
 * for results. Defaults are type -1, status 1, page 1 and ten items per page, and the setters
 * store values without checks.
 */
package com.mx.zenbeno.data;

import com.mx.zenbeno.task.listener.TaskResultListener;

public class TaskConfig
{
  private int type = -1;
  private int status = 1;
  /**
   * No default listener, so getResultListener returns null until one is set.
   */
  private TaskResultListener resultListener;
  private int pageIndex = 1;

  private int pageSize = 10;

  public int getPageIndex ()
  {
    return pageIndex;
  }

  public void setPageIndex (int pageIndex)
  {
    this.pageIndex = pageIndex;
  }

  public int getPageSize ()
  {
    return pageSize;
  }

  public void setPageSize (int pageSize)
  {
    this.pageSize = pageSize;
  }

  public TaskResultListener getResultListener ()
  {
    return resultListener;
  }

  public void setResultListener (TaskResultListener resultListener)
  {
    this.resultListener = resultListener;
  }

  public int getType ()
  {
    return type;
  }

  public void setType (int type)
  {
    this.type = type;
  }

  public int getStatus ()
  {
    return status;
  }

  public void setStatus (int status)
  {
    this.status = status;
  }
}
