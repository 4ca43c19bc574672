package com.lorrenia.standin;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host's part (the phone's window, which gives a shown SurfaceView its surface; Robolectric's
 * SurfaceView gets none): once a SurfaceView shows, laid out, in a started activity's window, the
 * callbacks of its holder hear of a surface (surfaceCreated, then surfaceChanged with the view's
 * size), and of its end (surfaceDestroyed) when the view hides or leaves the window, or the activity
 * stops. A GLSurfaceView is left as Robolectric keeps it: the host has no EGL for its thread to draw with.
 */
final class SurfaceHost implements Application.ActivityLifecycleCallbacks {

    /** The views given a surface, with the holder (its surface) that their callbacks heard of. */
    private final Map<SurfaceView, SurfaceHolder> surfaces = new HashMap<>();
    private final Map<Activity, Boolean> started = new WeakHashMap<>();

    static void start(Application app) {
        app.registerActivityLifecycleCallbacks(new SurfaceHost());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started.put(activity, true) == null) {
            View window = activity.getWindow().getDecorView();
            window.getViewTreeObserver().addOnPreDrawListener(() -> {
                if (started.get(activity)) {
                    show(window);
                }
                return true;
            });
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started.put(activity, false);
        for (SurfaceView view : surfaceViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            destroy(view);
        }
    }

    /** Before the window draws: the surfaces of views no longer shown end, and shown views without one get theirs. */
    private void show(View window) {
        for (SurfaceView view : new ArrayList<>(surfaces.keySet())) {
            if (!view.isAttachedToWindow() || !view.isShown()) {
                destroy(view);
            }
        }
        for (SurfaceView view : surfaceViews(window, new ArrayList<>())) {
            if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && !surfaces.containsKey(view)
                    && !(view instanceof GLSurfaceView)) {
                ShadowSurfaceView.FakeSurfaceHolder own = (ShadowSurfaceView.FakeSurfaceHolder) view.getHolder();
                Surface surface = new Surface(new SurfaceTexture(0));
                SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                        new Class<?>[] {SurfaceHolder.class},
                        (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(own, args));
                surfaces.put(view, holder);
                for (SurfaceHolder.Callback callback : new ArrayList<>(own.getCallbacks())) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, own.getRequestedFormat(), view.getWidth(), view.getHeight());
                }
            }
        }
    }

    private void destroy(SurfaceView view) {
        SurfaceHolder holder = surfaces.remove(view);
        if (holder != null) {
            for (SurfaceHolder.Callback callback : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getCallbacks())) {
                callback.surfaceDestroyed(holder);
            }
            holder.getSurface().release();
        }
    }

    private static List<SurfaceView> surfaceViews(View view, List<SurfaceView> out) {
        if (view instanceof SurfaceView) {
            out.add((SurfaceView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            surfaceViews(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
