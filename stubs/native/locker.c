/*
 * Stand-in for the app's native library "locker" (com.brinedor.locker.LockerKeyStore).
 * The real library holds the app's keys; this one looks each key up in the process
 * environment as LOCKER_<key> (LOCKER_PASSWORD_KEY, LOCKER_WEATHER_API_KEY), so that no
 * key value is ever written into a file. An unset key answers null.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_brinedor_locker_LockerKeyStore_getApiValueByKey(JNIEnv *env, jclass cls, jstring key)
{
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    char name[256];
    snprintf(name, sizeof name, "LOCKER_%s", k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    const char *v = getenv(name);
    return v ? (*env)->NewStringUTF(env, v) : NULL;
}
