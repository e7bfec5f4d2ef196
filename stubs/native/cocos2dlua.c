/*
 * Stand-in for the Cocos2d-x engine's native library (libcocos2dlua): the two natives that the
 * game's Java code declares. The OBB unzip is handed to the engine stand-in's Java zip helper.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_org_cocos2dx_lua_ChatGameCallback_getUtf8Jni(JNIEnv *env, jclass cls, jstring unicodeStr) {
    if (unicodeStr == NULL) {
        return NULL;
    }
    const char *utf8 = (*env)->GetStringUTFChars(env, unicodeStr, NULL);
    jstring result = (*env)->NewStringUTF(env, utf8);
    (*env)->ReleaseStringUTFChars(env, unicodeStr, utf8);
    return result;
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_lua_GoogleObbManager_nativeUncompressObbZip(JNIEnv *env, jclass cls, jstring srcFile, jstring desFolder) {
    jclass helper = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxHelper");
    if (helper == NULL) {
        return;
    }
    jmethodID unzip = (*env)->GetStaticMethodID(env, helper, "unzip", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (unzip != NULL) {
        (*env)->CallStaticVoidMethod(env, helper, unzip, srcFile, desFolder);
    }
}
