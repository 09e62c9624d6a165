/*
 * Stands in for the app's native detector libnative_sample (com.nordetix.makeup.jni.FaceDetector).
 * FindFaceLandmarks hands the image path to com.facepp.http.LocalDetector.findFaceLandmarks, the
 * OpenCV detection that also answers for Face++, and returns its 154 floats: eye points in
 * FaceppDetect's slots, scaled by the ratios; -1, -1 when the file cannot be read; -3, -3 when no
 * face is found. FindClass from a native method searches the class loader of FaceDetector.
 */
#include <jni.h>

JNIEXPORT jfloatArray JNICALL
Java_com_nordetix_makeup_jni_FaceDetector_FindFaceLandmarks(JNIEnv *env, jclass clazz,
        jfloat width, jfloat height, jstring bitmap)
{
    jclass detector = (*env)->FindClass(env, "com/facepp/http/LocalDetector");
    jmethodID find;

    if (detector == NULL) {
        return NULL;
    }
    find = (*env)->GetStaticMethodID(env, detector, "findFaceLandmarks", "(FFLjava/lang/String;)[F");
    if (find == NULL) {
        return NULL;
    }
    return (jfloatArray) (*env)->CallStaticObjectMethod(env, detector, find, width, height, bitmap);
}
