package com.lorrenia.standin;

import com.lorrenia.stvideosdk.core.processor.FilterProcessor;
import com.lorrenia.stvideosdk.core.processor.MultipleVideoMixProcessor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the video engine's native library (stvideo_core): its creators answer a handle, as
 * the device's library does, where the instrumented JNI classes would answer 0 and the engine's
 * constructors throw "Create native processor failed!". Only the creators whose handle the engine
 * checks for non-zero; every other native call still answers 0, false or null. Listed in
 * robolectric.properties' shadows, so the tests and the start command all get it.
 */
public final class VideoEngineHandles {

    private VideoEngineHandles() {
    }

    /** FilterProcessor's creator, which AudioVideoController's processors call. */
    @Implements(FilterProcessor.class)
    public static class Filter {
        @Implementation
        protected long nativeCreateProcessor(int type) {
            return 1L;
        }
    }

    /** MultipleVideoMixProcessor's creator. */
    @Implements(MultipleVideoMixProcessor.class)
    public static class Mix {
        @Implementation
        protected long nativeCreateProcessor() {
            return 1L;
        }
    }
}
