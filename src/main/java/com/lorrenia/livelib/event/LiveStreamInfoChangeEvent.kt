package com.lorrenia.livelib.event

/**
 * Posted on RxBus when the stream of the current live changed, so players of it reload.
 */
class LiveStreamInfoChangeEvent
