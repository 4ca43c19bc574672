/*
 * Turns raw device angles from OrientationEventListener into four orientation codes and notifies
 * registered listeners when the code changes. One process-wide instance comes from getInstance.
 * Adding a listener enables the sensor, and removing the last one disables it. Each callback maps
 * the angle, stores the new code and calls the listeners on a snapshot copy of the list.
 */
package com.lorrenia.framework.utils;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

public class OrientationManager extends OrientationEventListener {

    private static final String TAG = OrientationManager.class.getSimpleName();

    /**
     * Created lazily with double-checked locking, and the context of the first caller is the one
     * kept.
     */
    private static OrientationManager sInstance = null;

    /**
     * The orientation system: 1-portrait; 2-landscape (angle 225 ~ 315); 3-landscape
     * (angle 45 ~ 135); 4-portrait (upside down).
     */
    private int orientation = 1;
    private final Object lock = new Object();
    private List<OrientationListener> listeners;

    private OrientationManager(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static OrientationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OrientationManager.class) {
                if (sInstance == null) {
                    sInstance = new OrientationManager(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int newOrientation = mapAngle(orientation);
        if (newOrientation != this.orientation) {
            Log.i(TAG, "onOrientationChanged " + newOrientation);
            this.orientation = newOrientation;

            synchronized (lock) {
                if (listeners != null) {
                    // Iterating over a copy lets a listener call removeListener from inside its
                    // callback without a ConcurrentModificationException.
                    for (OrientationListener listener : new ArrayList<>(listeners)) {
                        listener.onOrientationChanged2(newOrientation);
                    }
                }
            }
        }
    }

    public void addListener(OrientationListener listener) {
        synchronized (lock) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
        }

        // If enable throws IllegalStateException, the listener just added is removed again, so it
        // does not stay registered without the sensor running.
        if (listeners != null && listeners.size() > 0) {
            try {
                enable();
            } catch (IllegalStateException e) {
                synchronized (lock) {
                    listeners.remove(listener);
                }
            }
        }
    }

    public void removeListener(OrientationListener listener) {
        synchronized (lock) {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }

        if (listeners != null && listeners.size() == 0) {
            disable();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Angles in (45, 135] give 3, (135, 225] give 4 and (225, 315] give 2. Everything else,
     * including 0 to 45, values above 315 and the -1 sent when the device lies flat, gives 1; e.g.
     * 200 maps to 4.
     */
    private int mapAngle(int angle) {
        if (angle <= 315 && angle > 45) {
            if (angle <= 135) { // 45 ~ 135
                return 3;
            } else if (angle <= 225) { // 135 ~ 225
                return 4;
            } else { // 225 ~ 315
                return 2;
            }
        }

        return 1;
    }

    public interface OrientationListener {
        void onOrientationChanged2(int orientation);
    }
}
