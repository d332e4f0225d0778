/*
 * Holds one process-wide Context in a volatile static wrapper that starts out holding null.
 */
package com.mx.zenbeno.data;

import android.content.Context;

public class ContextHolder
{
  public static volatile ValueHolder <Context> contextHolder = new ValueHolder <Context> (null);

  public static class ValueHolder <T>
  {
    T value;

    public ValueHolder (T value)
    {
      this.value = value;
    }

    public T get ()
    {
      return value;
    }
  }
}
