/*
 * Static front for native calls and filter listeners, keeping one JNI instance and one
 * FilterObservable shared by all callers.
 */
package com.lorrenia.stvideosdk.core.jni;

import android.content.Context;

import com.lorrenia.stvideosdk.core.effect.FilterListener;
import com.lorrenia.stvideosdk.core.effect.FilterObservable;

import java.nio.ByteBuffer;

public class NativeBridge {
    private final static JNI jni = new JNI();
    private static FilterObservable pipeline = new FilterObservable();

    public static void addHandler(FilterListener handler) {
        pipeline.registerListener(handler);
    }

    public static void removeHandler(FilterListener handler) {
        pipeline.unregisterListener(handler);
    }

    public  static void setOptionBuffer(ByteBuffer buffer){
        jni.setOptionPipe(buffer);
    }

    /**
     * On any Throwable from the first onAppStart, it calls loadLibraries and retries once; a
     * second failure propagates to the caller.
     */
    public static void initApp(Context context){
        try {
            jni.onAppStart(context);
        } catch (Throwable th) {
            jni.loadLibraries();
            jni.onAppStart(context);
        }
    }

}
