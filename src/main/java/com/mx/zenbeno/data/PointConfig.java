/*
 * Keeps point settings in public fields and also writes each set value as text through CodecUtils
 * under keys cplinit_0 to cplinit_3. getSignRule reads the stored copy back rather than the field.
 */
package com.mx.zenbeno.data;

import android.content.Context;

import com.mx.zenbeno.util.CodecUtils;

public class PointConfig
{
  public long Money;
  public String SignRule;
  public int PointRate;
  public String PointStr;

  public void setMoney (Context context, long money)
  {
    Money = money;
    CodecUtils.putValue (context, "cplinit_0", money + "");
  }


  public String getSignRule (Context context)
  {
    return (String) CodecUtils.getValue (context, String.class, "cplinit_1");
  }

  public void setSignRule (Context context, String signRule)
  {
    SignRule = signRule;
    // Concatenating with "" stores a null rule as the text "null".
    CodecUtils.putValue (context, "cplinit_1", SignRule + "");
  }


  public void setPointRate (Context context, int pointRate)
  {
    PointRate = pointRate;
    CodecUtils.putValue (context, "cplinit_2", PointRate + "");
  }


  public void setPointStr (Context context, String pointStr)
  {
    PointStr = pointStr;
    CodecUtils.putValue (context, "cplinit_3", pointStr + "");
  }

}
