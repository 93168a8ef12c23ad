/* Stand-in for the native game engine (libgame.so): not the real engine. */
/*
 * Every native method the Java code declares is here. Each prints one line naming the call and
 * its arguments to the process's standard error (through System.err, so Java can read it too)
 * and returns a plain default.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[2048];
	va_list ap;
	jclass sys, ps;
	jobject err;
	jstring text;

	va_start(ap, fmt);
	vsnprintf(line, sizeof line, fmt, ap);
	va_end(ap);

	sys = (*env)->FindClass(env, "java/lang/System");
	err = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "err", "Ljava/io/PrintStream;"));
	ps = (*env)->GetObjectClass(env, err);
	text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, err,
		(*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V"), text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, ps);
	(*env)->DeleteLocalRef(env, err);
	(*env)->DeleteLocalRef(env, sys);
}

/* A Java string as "text" (or null) in buf. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
	const char *chars;

	if (s == NULL)
		return "null";
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "\"%s\"", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}

static const char *yes(jboolean b)
{
	return b ? "true" : "false";
}

/* com.ixbevex.tech.app.NDKwrapper */

JNIEXPORT jint JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeAPPSupportedSocialPlatforms(JNIEnv *env, jclass c)
{
	say(env, "NativeAPPSupportedSocialPlatforms()");
	return 4; /* Google Play */
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeAPPjavaResponse(JNIEnv *env, jclass c, jint code, jbyteArray data)
{
	char text[1024];
	jsize n;

	if (data == NULL) {
		say(env, "NativeAPPjavaResponse(%d, null)", code);
		return;
	}
	n = (*env)->GetArrayLength(env, data);
	if (n > (jsize)sizeof text - 1)
		n = sizeof text - 1;
	(*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)text);
	text[n] = 0;
	say(env, "NativeAPPjavaResponse(%d, \"%s\")", code, text);
}

JNIEXPORT jint JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeAPPdoRendezVousSessionLaunch(JNIEnv *env, jclass c, jstring url, jboolean firstLaunch)
{
	char b[1024];
	say(env, "NativeAPPdoRendezVousSessionLaunch(%s, %s)", str(env, url, b, sizeof b), yes(firstLaunch));
	return 0;
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeAPPresume(JNIEnv *env, jclass c)
{
	say(env, "NativeAPPresume()");
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeAPPpause(JNIEnv *env, jclass c)
{
	say(env, "NativeAPPpause()");
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeAPPOnMessage(JNIEnv *env, jclass c, jstring title, jstring text, jstring data, jboolean local)
{
	char b1[512], b2[512], b3[512];
	say(env, "NativeAPPOnMessage(%s, %s, %s, %s)", str(env, title, b1, sizeof b1),
		str(env, text, b2, sizeof b2), str(env, data, b3, sizeof b3), yes(local));
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeINPjoystick(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z, jfloat rz, jfloat brake, jfloat gas)
{
	say(env, "NativeINPjoystick(%g, %g, %g, %g, %g, %g)", x, y, z, rz, brake, gas);
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeINPdpad(JNIEnv *env, jclass c, jfloat x, jfloat y)
{
	say(env, "NativeINPdpad(%g, %g)", x, y);
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeINPdetectDevices(JNIEnv *env, jclass c, jboolean joystick, jboolean touchscreen)
{
	say(env, "NativeINPdetectDevices(%s, %s)", yes(joystick), yes(touchscreen));
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeINPkey(JNIEnv *env, jclass c, jboolean down, jint keyCode, jint meta)
{
	say(env, "NativeINPkey(%s, %d, %d)", yes(down), keyCode, meta);
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeINPaccelerometer(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
	say(env, "NativeINPaccelerometer(%g, %g, %g)", x, y, z);
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeGFXresize(JNIEnv *env, jclass c, jint width, jint height)
{
	say(env, "NativeGFXresize(%d, %d)", width, height);
}

JNIEXPORT jint JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeGFXinit(JNIEnv *env, jclass c, jint width, jint height)
{
	say(env, "NativeGFXinit(%d, %d)", width, height);
	return 0;
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeGFXframe(JNIEnv *env, jclass c, jint renderState)
{
	say(env, "NativeGFXframe(%d)", renderState);
}

JNIEXPORT jboolean JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeGFXrender(JNIEnv *env, jclass c, jint width, jint height)
{
	/* one frame at 60 Hz, so the GL thread does not spin */
	struct timespec frame = { 0, 16000000 };

	say(env, "NativeGFXrender(%d, %d)", width, height);
	nanosleep(&frame, NULL);
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_app_NDKwrapper_NativeGFXpause(JNIEnv *env, jclass c)
{
	say(env, "NativeGFXpause()");
}

/* com.ixbevex.tech.AndroidKeyboardInput */

JNIEXPORT void JNICALL Java_com_ixbevex_tech_AndroidKeyboardInput_UpdateCallback(JNIEnv *env, jclass c, jlong callbackId, jstring value)
{
	char b[1024];
	say(env, "UpdateCallback(%lld, %s)", (long long)callbackId, str(env, value, b, sizeof b));
}

/* com.ixbevex.tech.GCMIntentServiceGameBase */

JNIEXPORT void JNICALL Java_com_ixbevex_tech_GCMIntentServiceGameBase_NativeRegisterDevice(JNIEnv *env, jclass c, jstring token)
{
	char b[1024];
	say(env, "NativeRegisterDevice(%s)", str(env, token, b, sizeof b));
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_GCMIntentServiceGameBase_NativeUnregisterDevice(JNIEnv *env, jclass c, jstring token)
{
	char b[1024];
	say(env, "NativeUnregisterDevice(%s)", str(env, token, b, sizeof b));
}

/* com.ixbevex.tech.NativeDelegate: the engine's callbacks, by handle */

JNIEXPORT void JNICALL Java_com_ixbevex_tech_NativeDelegate_NativeInvoke(JNIEnv *env, jclass c, jlong handle)
{
	say(env, "NativeDelegate.invoke(%lld)", (long long)handle);
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_NativeDelegate_NativeInvokeWithBoolean(JNIEnv *env, jclass c, jlong handle, jboolean value)
{
	say(env, "NativeDelegate.invokeWithBoolean(%lld, %s)", (long long)handle, yes(value));
}

JNIEXPORT jobject JNICALL Java_com_ixbevex_tech_NativeDelegate_NativeInvokeForResult(JNIEnv *env, jclass c, jlong handle, jstring value)
{
	char b[1024];
	jclass boolean;

	say(env, "NativeDelegate.invokeForResult(%lld, %s)", (long long)handle, str(env, value, b, sizeof b));
	boolean = (*env)->FindClass(env, "java/lang/Boolean");
	return (*env)->CallStaticObjectMethod(env, boolean,
		(*env)->GetStaticMethodID(env, boolean, "valueOf", "(Z)Ljava/lang/Boolean;"), JNI_FALSE);
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_NativeDelegate_NativeOnCompleted(JNIEnv *env, jclass c, jlong handle, jstring id, jboolean isAvailable, jboolean isCompleted)
{
	char b[1024];
	say(env, "NativeDelegate.onCompleted(%lld, %s, %s, %s)", (long long)handle, str(env, id, b, sizeof b),
		yes(isAvailable), yes(isCompleted));
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_NativeDelegate_NativeOnLoaded(JNIEnv *env, jclass c, jlong handle, jstring id, jboolean isAvailable)
{
	char b[1024];
	say(env, "NativeDelegate.onLoaded(%lld, %s, %s)", (long long)handle, str(env, id, b, sizeof b), yes(isAvailable));
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_NativeDelegate_NativeOnIncentivizedCompleted(JNIEnv *env, jclass c, jlong handle, jstring id, jboolean isAvailable, jboolean isAwarded, jfloat amount, jint freeGold)
{
	char b[1024];
	say(env, "NativeDelegate.onIncentivizedCompleted(%lld, %s, %s, %s, %g, %d)", (long long)handle,
		str(env, id, b, sizeof b), yes(isAvailable), yes(isAwarded), amount, freeGold);
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_NativeDelegate_NativeOnConnected(JNIEnv *env, jclass c, jlong handle)
{
	say(env, "NativeDelegate.onConnected(%lld)", (long long)handle);
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_NativeDelegate_NativeOnLicenseResult(JNIEnv *env, jclass c, jlong handle, jint code, jstring signedData, jstring signature, jlong timestamp)
{
	char b1[1024], b2[1024];
	say(env, "NativeDelegate.onLicenseResult(%lld, %d, %s, %s, %lld)", (long long)handle, code,
		str(env, signedData, b1, sizeof b1), str(env, signature, b2, sizeof b2), (long long)timestamp);
}
