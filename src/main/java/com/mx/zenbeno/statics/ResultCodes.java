/*
 * Integer codes given to listener fail callbacks, such as CODE_NOT_INITIALIZED when no CPL token
 * exists and CODE_UNKNOWN on download failure, plus numbered state values 0 to 9.
 */
package com.mx.zenbeno.statics;

public class ResultCodes {

    public static int CODE_UNKNOWN = -1;

    public static int CODE_NOT_INITIALIZED = 10000;

    public static int CODE_INVALID_PARAM = 10001;

    public static int STATE_NONE = 0;

    public static int STATE_1 = 1;

    public static int STATE_2 = 2;

    public static int STATE_3 = 3;

    public static int STATE_4 = 4;

    public static int STATE_5 = 5;

    public static int STATE_6 = 6;

    public static int STATE_7 = 7;

    public static int STATE_8 = 8;

    public static int STATE_9 = 9;
}
