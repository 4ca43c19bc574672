package com.lorrenia.quasato.liveinterfacelib.model

/**
 * Posted on the RxBus when a live room is finished; the floating live window closes on it.
 */
class LiveFinishEvent
