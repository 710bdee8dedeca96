/*
 * 本地库 MgCore 的替身(stand-in),不是真正的授权校验库。
 * 真正的库无法获得;这里的 getMyAppPackageName 总是回答 false(未授权),
 * HttpService 因此照常退出整个应用,授权检查仍然生效。
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_mg_core_net_HttpService_getMyAppPackageName(JNIEnv *env, jobject thiz, jstring packageName)
{
	return JNI_FALSE;
}
