/*
 * STAND-IN, not the engine. This is a plain stand-in for the native SMIL engine (libsmilplayer.so)
 * and for the device's 1080p frame buffer behind Aml1080FrameBuffer; neither is rebuilt here.
 * It gives every native method of LibraryLoader, SmilPlayer and Aml1080FrameBuffer a body that lets
 * the Java side run, and prints each call with its arguments on standard error:
 *   - nativeInitialize returns 0 when its three folders exist, non-zero otherwise;
 *   - nativePlay returns 0 once initialized, non-zero otherwise; it plays nothing and never calls
 *     back into Java;
 *   - nativeOpen hands back a direct ByteBuffer of two 1920x1080 ARGB frames (plain memory, kept
 *     for the life of the process as a device frame buffer would be); nothing is shown.
 * stubs/engine/build.sh builds it, with the project's own C (src/main/c), into libsmilplayer.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/stat.h>

#define TAG "smilplayer-stub"

/* two frames of 1920 x 1080 pixels, 4 bytes each: Aml1080FrameBuffer flips between line 0 and 1080 */
#define FRAME_WIDTH 1920
#define FRAME_HEIGHT 1080
#define FRAME_BYTES ((jlong)FRAME_WIDTH * FRAME_HEIGHT * 4)
#define FRAME_BUFFER_BYTES (2 * FRAME_BYTES)

/*
 * Whether the engine is initialized is the process's state, as a device process loads the engine
 * once. A host that loads this library again from another folder gets a second copy, and the JVM
 * may bind a native method to either copy, so the state is kept in the environment, which every
 * copy shares.
 */
#define INITIALIZED_VARIABLE "SMILPLAYER_STUB_INITIALIZED"

static void setInitialized(int initialized)
{
	setenv(INITIALIZED_VARIABLE, initialized ? "1" : "0", 1);
}

static int isInitialized(void)
{
	const char *value = getenv(INITIALIZED_VARIABLE);
	return value != NULL && value[0] == '1';
}

static void *gFrameMemory = NULL;
static volatile int gFrameBufferOpen = 0;
static const char NULL_TEXT[] = "(null)";

/* A Java string as modified UTF-8 for printing; "(null)" for null. Free with releaseString. */
static const char *getString(JNIEnv *env, jstring s)
{
	const char *chars = (s != NULL) ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	return chars != NULL ? chars : NULL_TEXT;
}

static void releaseString(JNIEnv *env, jstring s, const char *chars)
{
	if (chars != NULL_TEXT) {
		(*env)->ReleaseStringUTFChars(env, s, chars);
	}
}

static int isDirectory(const char *path)
{
	struct stat st;
	return stat(path, &st) == 0 && S_ISDIR(st.st_mode);
}

/* ---- com.norrelio.player.LibraryLoader (static) ---- */

JNIEXPORT jint JNICALL
Java_com_norrelio_player_LibraryLoader_nativeInitialize(JNIEnv *env, jclass clazz,
		jstring sysRootPath, jstring cacheRootPath, jstring libraryPath)
{
	(void)clazz;
	const char *sysRoot = getString(env, sysRootPath);
	const char *cacheRoot = getString(env, cacheRootPath);
	const char *library = getString(env, libraryPath);

	/* 1, 2, 3: the first folder that is missing */
	jint rc = !isDirectory(sysRoot) ? 1 : !isDirectory(cacheRoot) ? 2 : !isDirectory(library) ? 3 : 0;
	setInitialized(rc == 0);

	fprintf(stderr, "[" TAG "] nativeInitialize(sysRootPath=\"%s\", cacheRootPath=\"%s\", libraryPath=\"%s\") = %d\n",
			sysRoot, cacheRoot, library, (int)rc);
	fflush(stderr);

	releaseString(env, libraryPath, library);
	releaseString(env, cacheRootPath, cacheRoot);
	releaseString(env, sysRootPath, sysRoot);
	return rc;
}

JNIEXPORT jint JNICALL
Java_com_norrelio_player_LibraryLoader_nativeUninitialize(JNIEnv *env, jclass clazz)
{
	(void)env;
	(void)clazz;
	setInitialized(0);
	fprintf(stderr, "[" TAG "] nativeUninitialize() = 0\n");
	fflush(stderr);
	return 0;
}

/* ---- com.norrelio.player.SmilPlayer (instance) ---- */

JNIEXPORT jint JNICALL
Java_com_norrelio_player_SmilPlayer_nativePlay(JNIEnv *env, jobject thiz,
		jstring display, jstring url, jstring userAgent)
{
	(void)thiz;
	const char *d = getString(env, display);
	const char *u = getString(env, url);
	const char *ua = getString(env, userAgent);
	jint rc = isInitialized() ? 0 : 1;

	fprintf(stderr, "[" TAG "] nativePlay(display=\"%s\", url=\"%s\", userAgent=\"%s\") = %d%s\n",
			d, u, ua, (int)rc, rc != 0 ? " (not initialized)" : "");
	fflush(stderr);

	releaseString(env, userAgent, ua);
	releaseString(env, url, u);
	releaseString(env, display, d);
	return rc;
}

JNIEXPORT jint JNICALL
Java_com_norrelio_player_SmilPlayer_nativeStop(JNIEnv *env, jobject thiz, jstring display)
{
	(void)thiz;
	const char *d = getString(env, display);
	fprintf(stderr, "[" TAG "] nativeStop(display=\"%s\") = 0\n", d);
	fflush(stderr);
	releaseString(env, display, d);
	return 0;
}

JNIEXPORT void JNICALL
Java_com_norrelio_player_SmilPlayer_nativeOnAccesskey(JNIEnv *env, jobject thiz, jstring accesskey)
{
	(void)thiz;
	const char *key = getString(env, accesskey);
	fprintf(stderr, "[" TAG "] nativeOnAccesskey(accesskey=\"%s\")\n", key);
	fflush(stderr);
	releaseString(env, accesskey, key);
}

JNIEXPORT void JNICALL
Java_com_norrelio_player_SmilPlayer_nativeNotifyVideoPlaybackCompletion(JNIEnv *env, jobject thiz,
		jint nativeMediaControlObject)
{
	(void)env;
	(void)thiz;
	fprintf(stderr, "[" TAG "] nativeNotifyVideoPlaybackCompletion(nativeMediaControlObject=%d)\n",
			(int)nativeMediaControlObject);
	fflush(stderr);
}

JNIEXPORT void JNICALL
Java_com_norrelio_player_SmilPlayer_nativeNotifyLayoutChanged(JNIEnv *env, jobject thiz)
{
	(void)env;
	(void)thiz;
	fprintf(stderr, "[" TAG "] nativeNotifyLayoutChanged()\n");
	fflush(stderr);
}

/* ---- com.norrelio.player.Aml1080FrameBuffer (static) ---- */

JNIEXPORT jobject JNICALL
Java_com_norrelio_player_Aml1080FrameBuffer_nativeOpen(JNIEnv *env, jclass clazz, jstring command)
{
	(void)clazz;
	const char *cmd = getString(env, command);
	jobject buffer = NULL;

	/* allocated once and never freed: a ByteBuffer handed out earlier may still be written */
	if (gFrameMemory == NULL) {
		gFrameMemory = calloc(1, (size_t)FRAME_BUFFER_BYTES);
	}
	if (gFrameMemory != NULL) {
		buffer = (*env)->NewDirectByteBuffer(env, gFrameMemory, FRAME_BUFFER_BYTES);
	}
	gFrameBufferOpen = (buffer != NULL);

	fprintf(stderr, "[" TAG "] nativeOpen(command=\"%s\") = %s (%lld bytes)\n",
			cmd, buffer != NULL ? "ByteBuffer" : "null", buffer != NULL ? (long long)FRAME_BUFFER_BYTES : 0LL);
	fflush(stderr);

	releaseString(env, command, cmd);
	return buffer;
}

JNIEXPORT void JNICALL
Java_com_norrelio_player_Aml1080FrameBuffer_nativeClose(JNIEnv *env, jclass clazz)
{
	(void)env;
	(void)clazz;
	gFrameBufferOpen = 0;
	fprintf(stderr, "[" TAG "] nativeClose()\n");
	fflush(stderr);
}

JNIEXPORT jint JNICALL
Java_com_norrelio_player_Aml1080FrameBuffer_nativeFlipFrame(JNIEnv *env, jclass clazz, jint aYOffset)
{
	(void)env;
	(void)clazz;
	/* 0 and 1080 show a half, -1 hides; anything else, or a closed buffer, fails */
	jint rc = (gFrameBufferOpen && (aYOffset == 0 || aYOffset == FRAME_HEIGHT || aYOffset == -1)) ? 0 : -1;
	fprintf(stderr, "[" TAG "] nativeFlipFrame(aYOffset=%d) = %d\n", (int)aYOffset, (int)rc);
	fflush(stderr);
	return rc;
}
