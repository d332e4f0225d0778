/*
 * Stand-in for the SDK's native library mxsdklib, which the project does not hold: the natives of
 * com.mx.zenbeno.task.n.Api and MmTool. Each Api.<name>() answers the SDK server's base URL, read
 * from the app's string setting mxsdk_base_url, followed by the endpoint's path; MmTool.AESIV()
 * answers the setting mxsdk_aes_iv. It holds no address or key of its own.
 */
#include <jni.h>
#include <stdio.h>

/* The app's string resource `name`, followed by `suffix`. */
static jstring setting(JNIEnv *env, const char *name, const char *suffix) {
    jclass thread = (*env)->FindClass(env, "android/app/ActivityThread");
    jobject app = (*env)->CallStaticObjectMethod(env, thread,
            (*env)->GetStaticMethodID(env, thread, "currentApplication", "()Landroid/app/Application;"));
    jclass context = (*env)->FindClass(env, "android/content/Context");
    jobject res = (*env)->CallObjectMethod(env, app,
            (*env)->GetMethodID(env, context, "getResources", "()Landroid/content/res/Resources;"));
    jobject pkg = (*env)->CallObjectMethod(env, app,
            (*env)->GetMethodID(env, context, "getPackageName", "()Ljava/lang/String;"));
    jint id = (*env)->CallIntMethod(env, res,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, res), "getIdentifier",
                    "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I"),
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, "string"), pkg);
    jstring value = (*env)->CallObjectMethod(env, app,
            (*env)->GetMethodID(env, context, "getString", "(I)Ljava/lang/String;"), id);
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char url[1024];
    snprintf(url, sizeof url, "%s%s", chars, suffix);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return (*env)->NewStringUTF(env, url);
}

#define API(name, path) JNIEXPORT jstring JNICALL Java_com_mx_zenbeno_task_n_Api_##name(JNIEnv *env, jclass c) \
    { return setting(env, "mxsdk_base_url", path); }

API(init, "init")
API(getapplist, "getapplist")
API(getsignlist, "getsignlist")
API(shlist, "shlist")
API(postinstalled, "postinstalled")
API(taskstep, "taskstep")
API(taskdetail, "taskdetail")
API(taskapply, "taskapply")
API(taskend, "taskend")
API(submit, "submit")
API(upload, "upload")
API(pointchang, "pointchang")
API(getpoints, "getpoints")
API(CPLInit, "cpl/init")
API(CPLList, "cpl/list")
API(CPLBind, "cpl/bind")
API(CPLDetail, "cpl/detail")
API(CPLGetMoney, "cpl/getmoney")
API(getCPLUrl, "cpl/game.html?AppId=")

JNIEXPORT jstring JNICALL Java_com_mx_zenbeno_task_n_MmTool_AESIV(JNIEnv *env, jclass c) {
    return setting(env, "mxsdk_aes_iv", "");
}
