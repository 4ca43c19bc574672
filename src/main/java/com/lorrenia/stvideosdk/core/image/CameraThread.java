/*
 * Tracks device orientation through a single OrientationEventListener held by the INSTANCE
 * singleton. start creates the listener on its first call and enables it. stop disables the
 * listener but keeps it. getRotation returns the last rotation, snapped to a multiple of 90
 * degrees.
 */
package com.lorrenia.stvideosdk.core.image;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import java.util.ArrayList;

public class CameraThread {

    static final CameraThread INSTANCE = new CameraThread();

    private int angle;
    private int rotation;

    private OrientationEventListener listener;

    private ArrayList<Listener> listeners = new ArrayList<>();


    private CameraThread() {
        // empty
    }


    public static void start(Context context) {
        INSTANCE.startListening(context);
    }


    public static void stop() {
        INSTANCE.stopListening();
    }


    public static int getRotation() {
        return INSTANCE.rotation;
    }


    private void startListening(Context context) {
        // The listener is created only once, so later calls re-enable the same listener and keep
        // the Context passed the first time.
        if (listener == null) {
            listener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation != ORIENTATION_UNKNOWN) {
                        orientation = orientation % 360;
                        // 将角度四舍五入到最接近的 0/90/180/270
                        rotation = (orientation + 45) / 90 * 90 % 360;
                        angle = orientation;
                        if (angle != orientation) {
                            notifyListeners(angle, rotation);
                        }
                    }
                }
            };
        }
        if (listener.canDetectOrientation()) {
            listener.enable();

        } else {
            // Without a usable sensor, angle and rotation are set to 0 and the registered
            // listeners are told so once.
            angle = 0;
            rotation = 0;
            notifyListeners(angle, rotation);
        }
    }


    private void stopListening() {
        if (listener != null) {
            listener.disable();
        }
    }


    private void notifyListeners(int angle, int rotation) {
        // Listeners are called while the list's lock is held, so the list is not walked while
        // another thread holds the same lock.
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onChanged(angle, rotation);
            }
        }
    }


    public interface Listener {
        void onChanged(int angle, int rotation);
    }

}
