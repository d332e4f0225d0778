/*
 * Integer status constants for the states named all, fail, in-progress and success.
 */
package com.mx.zenbeno.statics;

public class HttpStatus {
    public static int CPASH_ALL = -99;
    public static int CPASH_FAIL = -1;
    public static int CPASH_ING = 0;
    public static int CPASH_SUCCESS = 1;
}
