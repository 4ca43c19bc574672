/*
 * Loads the native frameworkutil library when the class loads and exposes a native signature check
 * and a native vid, which qmVid caches. It also has static helpers that read device identifiers.
 */
package com.lorrenia.framework.signature;

import android.provider.Settings;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.DeviceIdUtils;

public class SMValidater {
	private static final String TAG = SMValidater.class.getSimpleName();
    private static final boolean DEG = false;
	private static boolean nativeInited;

	
	static {
		// If the library is missing, nativeInited stays false and qmVid returns null instead of
		// calling native code.
		nativeInited = false;
		try {
			System.loadLibrary("frameworkutil");
			nativeInited = true;
		} catch (UnsatisfiedLinkError e) {
			nativeInited = false;
		}
	}
	
	public native boolean isValidSignature();
	
	public static String _d() {
		String deviceName = "";
		deviceName = DeviceIdUtils.getDeviceId();
		return deviceName;
	}
	
	
	public static String _h() {
		String deviceHash = DeviceIdUtils.buildDeviceHash();
		// Joins the device hash and the Wi-Fi MAC with a hyphen.
		String result = deviceHash + "-" + DeviceIdUtils.getWifiMac();
		return result;
	}

	public static String _a() {
		String androidId = "";
		try {
			// Any failure here leaves the empty string as the result.
			androidId = Settings.Secure.getString(App.INSTANCE.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return androidId;
	}

	public static byte[] qmVid(){
		if(!nativeInited) return null;
		
		// Reuse the cached vid for up to one minute.
		if( System.currentTimeMillis() - _l_g_vid_ts > 60000 || _l_vid == null ) {
	        try {
	        	_l_vid = validVid();
	        } catch (Throwable ex) {
	            AppLog.error("getVid error", ex);
	        }
	        // A null or failed native result is replaced by fixed bytes, so once the library has
	        // loaded, callers never get null.
	        if (_l_vid == null) {
	        	_l_vid = "DEADBEAF".getBytes();
	        }
	        // The timestamp is updated even after a failure, so another fetch waits a full minute.
	        _l_g_vid_ts = System.currentTimeMillis();
		}
		
        return _l_vid;
		
	}
	
	/**
	 * The starting values of -1 and null force a native fetch on the first call.
	 */
	private static long _l_g_vid_ts = -1;
	private static byte[] _l_vid = null;
	
	public native static byte[] validVid();
}
