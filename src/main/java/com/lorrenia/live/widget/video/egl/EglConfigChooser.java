/*
 * Picks an EGL frame-buffer configuration for the video renderer from a fixed list of requested
 * attributes. The constructor builds an EGL_NONE-terminated attribute list and keeps the requested
 * sizes in fields. chooseConfig asks EGL twice, first for the count of candidates and then for the
 * candidates themselves. findMatchingConfig then scans them for the first one whose depth and
 * stencil meet the request and whose four colour sizes match exactly.
 */
package com.lorrenia.live.widget.video.egl;

import android.opengl.EGL14;
import android.os.Build;

import com.lorrenia.live.widget.video.VideoRenderer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements VideoRenderer.ConfigChooser {

    /**
     * Chooses the default colour depth: 8/8/8 on API 17 and later, and the 5/6/5 layout below it.
     */
    private static final boolean isApi17OrLater = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;

    /**
     * Key/value attribute list handed to eglChooseConfig, always ending in EGL_NONE.
     */
    private final int[] configSpec;
    private final int redSize, blueSize, greenSize, alphaSize, depthSize, stencilSize;

    public EglConfigChooser() {
        // Defaults ask for no alpha, depth or stencil, and pass renderableType 2, so the OpenGL ES
        // 2 bit is appended to the spec.
        this(isApi17OrLater ? 8 : 5, isApi17OrLater ? 8 : 6, isApi17OrLater ? 8 : 5, 0, 0, 0, 2);
    }

    public EglConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize, int renderableType) {
        configSpec = appendRenderableType(new int[]{
                EGL10.EGL_RED_SIZE, redSize,
                EGL10.EGL_GREEN_SIZE, greenSize,
                EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_ALPHA_SIZE, alphaSize,
                EGL10.EGL_DEPTH_SIZE, depthSize,
                EGL10.EGL_STENCIL_SIZE, stencilSize,
                EGL10.EGL_NONE}, renderableType);
        this.redSize = redSize;
        this.greenSize = greenSize;
        this.blueSize = blueSize;
        this.alphaSize = alphaSize;
        this.depthSize = depthSize;
        this.stencilSize = stencilSize;
    }

    /**
     * Only renderableType 2 changes the list. The pair is written over the old EGL_NONE slot and a
     * new terminator is placed after it. For example, the 13-int list gives offset 12 and a new
     * array of 15: the first 12 entries are copied, RENDERABLE_TYPE goes to 12, ES2_BIT to 13 and
     * NONE to 14.
     */
    private int[] appendRenderableType(int[] configSpec, int renderableType) {
        if (renderableType != 2) {
            return configSpec;
        }
        final int offset = configSpec.length - 1;
        int[] newConfigSpec = new int[configSpec.length + 2];
        System.arraycopy(configSpec, 0, newConfigSpec, 0, offset);
        newConfigSpec[offset] = EGL14.EGL_RENDERABLE_TYPE;
        newConfigSpec[offset + 1] = EGL14.EGL_OPENGL_ES2_BIT;
        newConfigSpec[offset + 2] = EGL10.EGL_NONE;
        return newConfigSpec;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // Passing a null array with size 0 makes EGL report only how many configs match.
        int numConfigs[] = new int[1];
        if (!egl.eglChooseConfig(display, configSpec, null, 0, numConfigs)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        final int numConfig = numConfigs[0];
        if (numConfig <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        // Allocate then read the array of minimally matching configurations
        EGLConfig[] configs = new EGLConfig[numConfig];
        // The second call fills an array sized from the first count.
        if (!egl.eglChooseConfig(display, configSpec, configs, numConfig, numConfigs)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        // Now return the first one that matches exactly
        EGLConfig config = findMatchingConfig(egl, display, configs);
        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        return config;
    }

    /**
     * Depth and stencil may exceed the request, but red, green, blue and alpha must be equal to
     * it. The first config in EGL's order wins, and null comes back when none fits.
     */
    private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        int depthSize, stencilSize;
        int red, green, blue, alpha;
        for (EGLConfig config : configs) {
            depthSize = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            stencilSize = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            if ((depthSize < this.depthSize) || (stencilSize < this.stencilSize)) {
                continue;
            }
            red = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
            green = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
            blue = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
            alpha = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
            if ((red == redSize) && (green == greenSize) && (blue == blueSize) && (alpha == alphaSize)) {
                return config;
            }
        }
        return null;
    }

    /**
     * A failed query yields defaultValue, which is 0 for every caller here. Such a config passes
     * the depth or stencil test only when 0 was requested.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        int[] value = new int[1];
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : defaultValue;
    }
}
