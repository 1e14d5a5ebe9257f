/*
 * Stand-in for the app's native library libnative-lib.so, whose source is not in the tree. MainBaseActivity loads it
 * in a static block, and no Java method is declared native, so the library only has to load: JNI_OnLoad reports
 * the JNI version it needs and nothing else.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
