/*
 * CameraSensorAlgorithm.nativeCorrelate: the region statistics behind the camera motion sensor.
 *
 * Frame 1 gives x and frame 2 gives y, one unsigned luma byte per pixel, rows aFrameWidth bytes
 * apart (the Y plane at the start of a preview frame). Over the region of aWidth x aHeight pixels
 * whose top-left pixel is (aLeft, aTop), aResult receives, in this order:
 *   [0] mean of x   [1] mean of y   [2] mean of x*x   [3] mean of y*y   [4] mean of x*y
 * An empty region gives five zeros. A region outside either frame, or a result array shorter than
 * five, throws ArrayIndexOutOfBoundsException; a null array throws NullPointerException.
 */
#include <jni.h>
#include <stdint.h>

#define RESULT_COUNT 5

static void throwNew(JNIEnv *env, const char *className, const char *message)
{
	jclass clazz = (*env)->FindClass(env, className);
	if (clazz != NULL) {
		(*env)->ThrowNew(env, clazz, message);
	}
}

/* true when every row of the region lies inside a frame of aLength bytes */
static int regionFits(jsize aLength, jint aLeft, jint aTop, jint aWidth, jint aHeight, jint aFrameWidth)
{
	if (aLeft < 0 || aTop < 0 || (int64_t)aLeft + aWidth > aFrameWidth) {
		return 0;
	}
	/* one past the region's last byte */
	int64_t end = ((int64_t)aTop + aHeight - 1) * aFrameWidth + aLeft + aWidth;
	return end <= aLength;
}

JNIEXPORT void JNICALL
Java_com_norrelio_player_CameraSensorAlgorithm_nativeCorrelate(JNIEnv *env, jclass clazz,
		jdoubleArray aResult, jbyteArray aFrame1, jbyteArray aFrame2,
		jint aLeft, jint aTop, jint aWidth, jint aHeight, jint aFrameWidth)
{
	(void)clazz;
	jdouble result[RESULT_COUNT] = { 0.0, 0.0, 0.0, 0.0, 0.0 };

	if (aResult == NULL || aFrame1 == NULL || aFrame2 == NULL) {
		throwNew(env, "java/lang/NullPointerException", "nativeCorrelate: null array");
		return;
	}
	if ((*env)->GetArrayLength(env, aResult) < RESULT_COUNT) {
		throwNew(env, "java/lang/ArrayIndexOutOfBoundsException", "nativeCorrelate: result needs 5 elements");
		return;
	}

	if (aWidth > 0 && aHeight > 0) {
		if (!regionFits((*env)->GetArrayLength(env, aFrame1), aLeft, aTop, aWidth, aHeight, aFrameWidth) ||
			!regionFits((*env)->GetArrayLength(env, aFrame2), aLeft, aTop, aWidth, aHeight, aFrameWidth)) {
			throwNew(env, "java/lang/ArrayIndexOutOfBoundsException", "nativeCorrelate: region outside the frame");
			return;
		}

		jbyte *frame1 = (*env)->GetPrimitiveArrayCritical(env, aFrame1, NULL);
		if (frame1 == NULL) {
			return;	/* OutOfMemoryError pending */
		}
		jbyte *frame2 = (*env)->GetPrimitiveArrayCritical(env, aFrame2, NULL);
		if (frame2 == NULL) {
			(*env)->ReleasePrimitiveArrayCritical(env, aFrame1, frame1, JNI_ABORT);
			return;
		}

		/* exact integer sums: at most 255*255 per pixel, far below 2^64 for any frame */
		uint64_t sumX = 0, sumY = 0, sumXX = 0, sumYY = 0, sumXY = 0;
		for (jint row = 0; row < aHeight; row++) {
			const uint8_t *p1 = (const uint8_t *)frame1 + (int64_t)(aTop + row) * aFrameWidth + aLeft;
			const uint8_t *p2 = (const uint8_t *)frame2 + (int64_t)(aTop + row) * aFrameWidth + aLeft;
			for (jint col = 0; col < aWidth; col++) {
				uint32_t x = p1[col];
				uint32_t y = p2[col];
				sumX += x;
				sumY += y;
				sumXX += x * x;
				sumYY += y * y;
				sumXY += x * y;
			}
		}

		(*env)->ReleasePrimitiveArrayCritical(env, aFrame2, frame2, JNI_ABORT);
		(*env)->ReleasePrimitiveArrayCritical(env, aFrame1, frame1, JNI_ABORT);

		double count = (double)aWidth * (double)aHeight;
		result[0] = (double)sumX / count;
		result[1] = (double)sumY / count;
		result[2] = (double)sumXX / count;
		result[3] = (double)sumYY / count;
		result[4] = (double)sumXY / count;
	}

	(*env)->SetDoubleArrayRegion(env, aResult, 0, RESULT_COUNT, result);
}
