/*
 * Stand-in for libmainframe, the native protocol stack, and for the servers behind it: every call
 * is answered at once, on the calling thread, through the YYSdk object that InitSDK was given.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <sys/time.h>

static jobject sdk;        /* the YYSdk; NULL before InitSDK and after DeInitSDK */
static jbyteArray context; /* the host's package name, the opaque context of every event */
static jlong clientId;     /* this client's id as a sender: the FNV-1a hash of the package name */

static jlong fnv1a(JNIEnv *env, jbyteArray data) {
	jsize len = (*env)->GetArrayLength(env, data);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	unsigned long long hash = 14695981039346656037ULL;
	for (jsize i = 0; i < len; i++)
		hash = (hash ^ (unsigned char) bytes[i]) * 1099511628211ULL;
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	return (jlong) hash;
}

/* Calls the void YYSdk callback of that name and signature: 0, or -1 when there is no YYSdk. */
static jint answer(JNIEnv *env, const char *name, const char *sig, ...) {
	if (sdk == NULL)
		return -1;
	va_list args;
	va_start(args, sig);
	jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sdk), name, sig);
	(*env)->CallVoidMethodV(env, sdk, method, args);
	va_end(args);
	return 0;
}

JNIEXPORT void JNICALL Java_com_zalvinor_jni_YYSdk_DeInitSDK(JNIEnv *env, jclass cls) {
	if (sdk != NULL) {
		(*env)->DeleteGlobalRef(env, sdk);
		(*env)->DeleteGlobalRef(env, context);
		sdk = context = NULL;
	}
}

JNIEXPORT void JNICALL Java_com_zalvinor_jni_YYSdk_InitSDK(JNIEnv *env, jobject self) {
	Java_com_zalvinor_jni_YYSdk_DeInitSDK(env, NULL);
	jclass cls = (*env)->GetObjectClass(env, self);
	jbyteArray name = (*env)->CallObjectMethod(env, self, (*env)->GetMethodID(env, cls, "getPackageName", "()[B"));
	sdk = (*env)->NewGlobalRef(env, self);
	context = (*env)->NewGlobalRef(env, name);
	clientId = fnv1a(env, name);
	(*env)->CallObjectMethod(env, self, (*env)->GetMethodID(env, cls, "updateAppStatus", "()[B"));
}

JNIEXPORT jint JNICALL Java_com_zalvinor_jni_YYSdk_sendRequest(JNIEnv *env, jclass cls, jbyteArray data) {
	if (data == NULL || (*env)->GetArrayLength(env, data) == 0)
		return -1;
	return answer(env, "onEvent", "([B)V", data);
}

JNIEXPORT jint JNICALL Java_com_zalvinor_jni_YYSdk_sendData2SrvName(JNIEnv *env, jclass cls, jstring name,
		jboolean wrapperRouter, jint innerUri, jbyteArray payload) {
	return answer(env, "onSrvNameData", "(Ljava/lang/String;[BI[B)V", name, context, innerUri, payload);
}

/* The channel relays the message to its members, the sender among them. */
JNIEXPORT jint JNICALL Java_com_zalvinor_jni_YYSdk_sendUserBroadcastMsg(JNIEnv *env, jclass cls, jint topSid,
		jint subSid, jint svcType, jbyteArray buff) {
	return answer(env, "onUserBroadcastMsg", "([BJIII[B)V", context, clientId, topSid, subSid, svcType, buff);
}

JNIEXPORT jint JNICALL Java_com_zalvinor_jni_YYSdk_pingSdkWithDataBin(JNIEnv *env, jclass cls, jlong javaSendTime,
		jbyteArray payload) {
	struct timeval now;
	gettimeofday(&now, NULL);
	jlong cppRecvTime = (jlong) now.tv_sec * 1000 + now.tv_usec / 1000;
	return answer(env, "onPingSdkWithDataBinRes", "(JJ[B)V", javaSendTime, cppRecvTime, payload);
}

/* The 8 bytes of the FNV-1a hash of the input, as they are or as 16 hex digits; empty for null. */
static jbyteArray token(JNIEnv *env, jbyteArray data, int hex) {
	char out[17];
	int len = 0;
	if (data != NULL) {
		unsigned long long hash = fnv1a(env, data);
		for (int shift = 56; shift >= 0; shift -= 8) {
			if (hex)
				len += sprintf(out + len, "%02x", (unsigned) (hash >> shift) & 0xff);
			else
				out[len++] = (char) (hash >> shift);
		}
	}
	jbyteArray result = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, result, 0, len, (jbyte *) out);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_zalvinor_jni_YYSdk_getYCTokenBin(JNIEnv *env, jclass cls, jbyteArray passwd) {
	return token(env, passwd, 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_zalvinor_jni_YYSdk_getYCTokenHex(JNIEnv *env, jclass cls, jbyteArray passwd) {
	return token(env, passwd, 1);
}

/* Pushes that only the server starts, called through mainframe.StubServer. */
JNIEXPORT jint JNICALL Java_mainframe_StubServer_pushBroadcast(JNIEnv *env, jclass cls, jint svcType,
		jbyteArray payload, jboolean reliable) {
	return answer(env, reliable ? "onBroadcastReliableMsg" : "onBroadcastMsg", "([BI[B)V", context, svcType, payload);
}

JNIEXPORT jint JNICALL Java_mainframe_StubServer_pushUnicast(JNIEnv *env, jclass cls, jint srvType, jint innerUri,
		jbyteArray payload) {
	return answer(env, "onUnicastMsg", "([BII[B)V", context, srvType, innerUri, payload);
}
