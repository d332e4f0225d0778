/*
 * User-facing Chinese messages; BroadcastManager toasts and logs MSG_NOT_OUR_PACKAGE.
 */
package com.mx.zenbeno.statics;

public class MessageStrings {

    public static String MSG_NOT_OUR_PACKAGE = "不是我们平台的包";

    public static String MSG_UNINSTALL_FIRST = "开始任务必须要卸载已经安装的包";
}
