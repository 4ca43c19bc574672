/*
 * Deprecated class holding native methods only, with no Java state; nativeCreateTTTController
 * returns a long, and each of the other four methods takes a long as its first argument.
 */
package com.lorrenia.quasato.controller;

import com.lorrenia.quasato.audio.SMRecordParams;

@Deprecated
public class SMTTTLiveController {

    public native long nativeCreateTTTController();

    public native void nativeReleaseTTTController(long treasureCtrlPointer);

    public native void init(long treasureCtrlPointer, SMRecordParams smRecordEntry);

    public native void onFxSelect(long treasureCtrlPointer, int id);

    public native void registerPCMProcessFunc(long treasureCtrlPointer);
}
