/*
 * Event name strings passed to Analytics.post, as BroadcastManager does with
 * EVENT_DOWNLOAD_FINISH.
 */
package com.mx.zenbeno.statics;

public class EventNames {

    public static String EVENT_INIT_SUCCESS = "init_sucess";

    public static String EVENT_DESTROY_DOWN = "destory_down";

    public static String EVENT_DOWNLOAD_FINISH = "downfinsh";

    public static String EVENT_WEB_FINISH = "finshweb";

    public static String EVENT_SELF_TASK_FINISH = "selftaskfinsh";

}
