/*
 * Java side of a native audio service. Each instance holds a handle from nativeCreateService and
 * passes it to every native call for effects, background music, key changes, volume and headphone
 * state. The constructor only loads the native library: serviceHandle stays 0 until createService
 * runs, and prepareService then initialises the native side with record params. Native code calls
 * back into jniCallback and onErrorCallBack, which fan out to the registered AudioServiceCallback
 * listeners under this object's lock. Subclasses supply service creation, initialisation and guide
 * volume.
 */
package com.lorrenia.quasato.audio.media_service;

import android.util.Log;

import com.lorrenia.quasato.audio.SMKeyChange;
import com.lorrenia.quasato.audio.SMRecordParams;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.parms.EffectCodeMapper;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.utils.NativeLibLoader;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public abstract class SMAudioService {

    /**
     * Native instance handle, 0 until createService stores the value returned by
     * nativeCreateService.
     */
    protected long serviceHandle;

    protected boolean headphonePlugged = false;

    protected SMRecordParams recordParams;
    /**
     * Listener list guarded by this object's lock; addCallback keeps duplicates out.
     */
    private ArrayList<AudioServiceCallback> callbacks = new ArrayList<>();
    private static final String logTag = SMAudioService.class.getSimpleName();

    public SMAudioService() {
        // A load failure is only printed, so construction still succeeds and the native methods
        // throw UnsatisfiedLinkError when called.
        try {
            NativeLibLoader.load();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }


    }

    /**
     * Throws RuntimeException on null params and returns whatever code the subclass's initService
     * produces.
     */
    public int prepareService(SMRecordParams smAudioParams) {
        if (smAudioParams == null) throw new RuntimeException("the SMAudioParams is null.");
        this.recordParams = smAudioParams;
        return initService(serviceHandle, this.recordParams);

    }

    public void destroy() {
        destroyService(serviceHandle);
    }

    /**
     * set the headphone plugged status
     *
     * @param plugged
     */
    public void setHeadphonePlugged(boolean plugged) {
        this.setIsPlugHeadphone(serviceHandle, plugged);
    }

    protected abstract int initService(long serviceHandle, SMRecordParams mParams);

    protected abstract long nativeCreateService();

    protected void createService() {
        // Must run before prepareService and the other handle-based calls, since they all pass
        // serviceHandle as it stands.
        this.serviceHandle = nativeCreateService();
        Log.d(logTag, "createServiceInstance instanceId: " + serviceHandle);
    }

    /**
     * get the current display position;
     *
     * @return
     */
    public double currentDisplayPosition() {
        return getDisplayPosition(serviceHandle);
    }

    /**
     * start playing background effect.
     *
     * @param path
     */
    public void startBackgroundEffect(String path) {
        this.playBackgroundEffect(serviceHandle, path);
    }

    /**
     * start the playing background music.
     *
     * @param path
     */
    public void startBackgroundMusic(String path) {
        this.playBackgroundMusic(serviceHandle, path);
    }

    /**
     * get the duration of background music.
     *
     * @return
     */
    public long getBackgroundDuration() {
        return getBackgroundMusicDuration(serviceHandle);
    }


    /**
     * set current PlayPosition of background music
     *
     * @param position
     */
    public void seekBackgroundMusic(long position) {
        this.setBackgroundMusicCurrentPosition(serviceHandle, position);
    }

    /**
     * select the effect with parameters
     *
     * @param type
     * @param parms
     */
    public void selectEffectWithParam(EffectType type, AEParam parms) {
        // EffectCodeMapper turns the enum into the native effect code; parms may be null, as
        // selectEffect passes.
        int effect = EffectCodeMapper.getEffectCode(type);
        this.onFxSelect(serviceHandle, effect, parms);
    }

    /**
     * select the effect
     *
     * @param type
     */
    public void selectEffect(EffectType type) {
        selectEffectWithParam(type, null);
    }

    /**
     * Sends the key changes as three parallel arrays indexed alike (each SMKeyChange's time, key
     * and scale) plus the count. An empty list is replaced by a single point at time 0 with key 0
     * and scale 2, so the native side always receives at least one entry.
     */
    public void applyKeyChanges(ArrayList<SMKeyChange> keyChangeList) {
        float[] pitchPoint = null;
        int[] keyPoint = null;
        int[] keyScale = null;
        if (keyChangeList.size() == 0) {
            pitchPoint = new float[1];
            pitchPoint[0] = 0;
            keyPoint = new int[1];
            keyPoint[0] = 0;
            keyScale = new int[1];
            keyScale[0] = 2;
            this.setSongKeyChanges(serviceHandle, pitchPoint, keyPoint, keyScale, 1);
        } else {
            pitchPoint = new float[keyChangeList.size()];
            for (int i = 0; i < keyChangeList.size(); i++) {
                pitchPoint[i] = keyChangeList.get(i).getTime();
            }
            keyPoint = new int[keyChangeList.size()];
            for (int i = 0; i < keyChangeList.size(); i++) {
                keyPoint[i] = keyChangeList.get(i).getKey();
            }
            keyScale = new int[keyChangeList.size()];
            for (int i = 0; i < keyChangeList.size(); i++) {
                keyScale[i] = keyChangeList.get(i).getScale();
            }
            this.setSongKeyChanges(serviceHandle, pitchPoint, keyPoint, keyScale, keyChangeList.size());
        }

    }

    private native void setSongKeyChanges(long serviceHandle, float[] pitchPoint, int[] keyPoint,
                                          int[] keyScale, int size);

    protected abstract void setGuideVolume(long serviceHandler, float scale);


    /**
     * @param volume
     */
    protected native void setInstrumentalVolume(long serviceHandler, float volume);

    /**
     * @param volume
     */
    protected native void setVoiceVolume(long serviceHandler, float volume);

    /**
     * @param type   1 instrumental, 2 voice, 3 guide
     * @param vol    (0-100)
     */
    public void setVolume(int type, int vol) {
        // The value is clamped to 0..100, then scaled to 0.0..1.0. Example: 150 becomes 1.0, 35
        // becomes 0.35 and -5 becomes 0.0. Type 3 goes to the subclass's setGuideVolume; any other
        // unlisted type is only logged.
        vol = vol < 0 ? 0 : vol;
        vol = vol > 100 ? 100 : vol;
        float volume = (float) vol / 100.0f;
        if (type == 2) {
            this.setVoiceVolume(serviceHandle, volume);
        } else if (type == 1) {
            this.setInstrumentalVolume(serviceHandle, volume);
        } else if (type == 3) {
            this.setGuideVolume(serviceHandle, volume);
        } else {
            Log.e(logTag, "setVolume the type:" + type + " is unknown.");
        }

    }


    /**
     * platform 回调java 的接口
     *
     * @param type  platform的回调类型
     * @param value
     */
    public synchronized void jniCallback(int type, int value) {
        // Dispatch iterates a copy of the list, so a listener that adds or removes callbacks from
        // inside onValueChanged does not break the loop. Re-entering this lock on the same thread
        // is allowed, and null entries are skipped.
        Log.d(logTag, " jniCallback method,type:" + type + "callbackSize: " + callbacks.size());
        try {
            if (callbacks.size() > 0) {
                for (AudioServiceCallback item : new ArrayList<>(callbacks)) {
                    if (item != null) {
                        item.onValueChanged(type, value);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * the error callback.
     *
     * @param msg
     */
    public synchronized void onErrorCallBack(String msg) {
        // Uses the same snapshot dispatch as jniCallback to deliver the native error message to
        // each listener's onError.
        Log.d(logTag, " onErrorCallBack " + msg);
        try {
            if (callbacks.size() > 0) {
                for (AudioServiceCallback item : new ArrayList<>(callbacks)) {
                    if (item != null) {
                        item.onError(msg);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }


    /**
     * dereference the service
     */
    public native void destroyService(long serviceHanlder);

    /**
     * @param handle
     */
    public native void playBackgroundEffect(long handle, String path);

    /**
     * @param handle
     */
    public native void playBackgroundMusic(long handle, String path);

    /**
     * @param handle
     * @param position
     */
    public native void setBackgroundMusicCurrentPosition(long handle, long position);

    public native long getBackgroundMusicDuration(long handle);

    /**
     * @param handle
     * @param from
     * @param to
     */
    public native void onSeek(long handle, double from, double to);

    /**
     * @param handle
     */
    protected native void onFxSelect(long handle, int code, AEParam parms);

    /**
     * get the display position
     *
     * @param handle
     * @return
     */
    public native double getDisplayPosition(long handle);


    /**
     * set whether a headphone is plugged in
     *
     * @param status
     */
    protected native void setIsPlugHeadphone(long handle, boolean status);


    /**
     * Listener for native events: onValueChanged carries the native callback type and its value,
     * and onError carries an error message.
     */
    public interface AudioServiceCallback {

        /**
         * the value has been changed.
         *
         * @param type
         * @param value
         */
        void onValueChanged(int type, int value);


        void onError(String type);

    }


    public synchronized void addCallback(AudioServiceCallback callback) {
        // Membership uses equals, so registering the same listener twice keeps one entry and it is
        // notified once per event.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(AudioServiceCallback callback) {
        // Removes one matching entry; because addCallback blocks duplicates, that is the only one.
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

}
