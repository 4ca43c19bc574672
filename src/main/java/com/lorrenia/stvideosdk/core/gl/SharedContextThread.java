/*
 * A GlThread whose EglCoreWrapper is built with a given EGLContext. It adds no message codes, so
 * any code besides 101 to 104 is ignored.
 */
package com.lorrenia.stvideosdk.core.gl;

import android.opengl.EGLContext;
import android.os.Message;

//共享GL 上下文的线程
public class SharedContextThread extends GlThread {
    private final static String TAG9 = SharedContextThread.class.getSimpleName();

    public SharedContextThread(EGLContext context) {
        super(context);
    }


    @Override
    protected String getTag() {
        return TAG9;
    }

    @Override
    protected void handleMessage3(Message msg) {

    }

}
