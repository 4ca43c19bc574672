/*
 * Watches wired headset plugging through the ACTION_HEADSET_PLUG broadcast and forwards each
 * change to a single listener. register creates and registers a receiver and returns the current
 * plug state; unregister removes that receiver and drops the listener. The receiver holds the
 * monitor only through a weak reference, so the registration does not keep the monitor alive, and
 * once the monitor is collected its events are dropped.
 */
package com.lorrenia.recorder.recorderlib.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.lorrenia.framework.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 耳机插拔监听
 *
 */
public class HeadsetPlugMonitor {

    private static final String TAG = HeadsetPlugMonitor.class.getSimpleName();

    private HeadsetReceiver receiver;
    private PlugStatusListener listener;
    /**
     * Guards unregister, so that calling it without a prior register, or a second time, does
     * nothing.
     */
    private boolean registered;

    /**
     * 监听耳机插拔事件
     */
    public interface PlugStatusListener {
        void onPlugStatusChanged(boolean hasHeadphones);
    }

    public void setPlugStatusListener(PlugStatusListener listener) {
        this.listener = listener;
    }


    /**
     * 注册广播
     *
     * @return 是否插着耳机
     */
    public boolean register(Context context) {
        // Each call builds a new receiver and replaces the field, so unregister removes only the
        // receiver from the most recent register.
        this.receiver = new HeadsetReceiver(this);
        IntentFilter filter = new IntentFilter();
        //有线耳机插拔广播
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // 设置优先级
        filter.setPriority(Integer.MAX_VALUE);
        // 将上面的广播接收者注册到系统上
        Intent intent = context.registerReceiver(receiver, filter);
        registered = true;
        LogUtils.warn(TAG, "(intent != null)--->>>" + (intent != null));
        // registerReceiver returns the last sticky headset broadcast, if there is one; a state
        // extra above 0 means a headset is plugged in.
        if (intent != null && intent.hasExtra("state") && intent.getIntExtra("state", 0) > 0) {
            return true;
        }
        // 粘性广播未表明插着耳机时，再查询一次有线耳机状态
        AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return amanager.isWiredHeadsetOn();
    }

    /**
     * If unregisterReceiver throws, the exception is printed, registered stays true and the
     * listener is kept, because both are reset only after a successful removal.
     */
    public void unregister(Context context) {
        if (registered) {
            try {
                context.unregisterReceiver(receiver);
                this.listener = null;
                this.registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static String getTag() {
        return TAG;
    }

    private static class HeadsetReceiver extends BroadcastReceiver {
        private WeakReference<HeadsetPlugMonitor> ownerRef;

        public HeadsetReceiver(HeadsetPlugMonitor owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                boolean hasHeadphones = false;

                // A missing state extra counts as 0, so such a broadcast reports no headphones.
                if (intent.getIntExtra("state", 0) > 0) {
                    hasHeadphones = true;
                }
                LogUtils.warn(getTag(), "onReceive()--->hasHeadphones = " + hasHeadphones);
                // If the monitor has been collected or has no listener, the event is only logged.
                HeadsetPlugMonitor owner = ownerRef.get();
                if (null != owner && null != owner.listener) {
                    owner.listener.onPlugStatusChanged(hasHeadphones);
                }
            }
        }
    }

}
