/*
 * Declares static native entry points backed by a native library, alongside Java stubs that ignore
 * their arguments and return fixed values. NativeBridge reaches these statics through a shared JNI
 * instance.
 */
package com.lorrenia.stvideosdk.core.jni;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;

//JNI 调用
public class JNI {

    void loadLibraries() {
    }

    /**
     * Calling any native method here before its library is loaded throws UnsatisfiedLinkError.
     */
    public static native        String s6t5();
    public static native        String s6t6()    ;
    public static native          void s6t12();
    public static native          void setOptionPipe(ByteBuffer buffer);
    public static native          void onAppStart(Context context);
    public static native          void onAppResume(Context context);
    public static native          void onAppPause();
    public static native          void onAppDestroy();
    public static native          void s6t10(Bitmap bitmap) ;
    public static native        Bitmap s6t11(boolean isRGB) ;
    public static native          void s6t9(Bitmap bitmap, int x,int y,Bitmap bitmap1) ;
    public static native boolean checkApp(Context context)  ;

    // 以下为空实现
    public static boolean s6t7(Bitmap bitmap, int i, int j, int k, FileDescriptor fd) {
        return true;
    }

    public static Bitmap s6t8(byte[] data) {
        return null;
    }

    public static void s6t3(Object obj) {
    }

    public static void s6t4() {
    }

    public static void s6t2(int[] values, int i, int j, int k) {
    }

    public static void s6t1(String str, int i, int j, int k) {
    }

    public static int s7t2(byte[] data1, int i1, int j1, int k1, byte[] data2, int i2, int j2, int k2, byte[] data3, int i3, int j3, int k3) {
        return 0;
    }

    public static void s7t3(byte[] data, int i, int j, float f) {
    }

    public static void s7t1(float a, float b) {
    }

}
