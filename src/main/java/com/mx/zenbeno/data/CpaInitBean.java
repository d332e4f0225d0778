/*
 * Keeps four settings, writing each one to CodecUtils as text under its own key when it is set.
 * The getters read from CodecUtils rather than from the public fields, so a getter can return a
 * value the fields on this instance never held.
 */
package com.mx.zenbeno.data;

import android.content.Context;

import com.mx.zenbeno.util.CodecUtils;

public class CpaInitBean {
    public long   Money;
    public String SignRule;
    public int    PointRate;
    public String PointStr;

    // Values are persisted through CodecUtils under the "cpainit_*" keys.
    public long getMoney(Context ctx) {
        // Money is stored as decimal text, so 1500 is saved as "1500" and parsed back to 1500L;
        // stored text that is not a whole number makes parseLong throw NumberFormatException.
        return Long.parseLong(( String ) CodecUtils.getValue(ctx,String.class, "cpainit_0" ));
    }

    public void setMoney(Context ctx, long money) {
        Money = money;
        CodecUtils.putValue(ctx, "cpainit_0", ""+money);
    }

    public String getSignRule(Context ctx) {
        return ( String ) CodecUtils.getValue(ctx,String.class, "cpainit_1" );
    }

    public void setSignRule(Context ctx, String signRule) {
        SignRule = signRule;
        CodecUtils.putValue(ctx, "cpainit_1", ""+ SignRule);
    }

    /**
     * Returns the rate as its stored text, so setPointRate(ctx, 5) comes back here as "5", not as
     * an int.
     */
    public String getPointRate(Context ctx) {
        return ( String ) CodecUtils.getValue(ctx,String.class, "cpainit_2" );
    }

    public void setPointRate(Context ctx, int pointRate) {
        PointRate = pointRate;
        CodecUtils.putValue(ctx, "cpainit_2", ""+ PointRate);
    }

    public String getPointStr(Context ctx) {
        return ( String ) CodecUtils.getValue(ctx,String.class, "cpainit_3" );
    }

    public void setPointStr(Context ctx, String pointStr) {
        PointStr = pointStr;
        CodecUtils.putValue(ctx, "cpainit_3", ""+ pointStr);
    }
}
