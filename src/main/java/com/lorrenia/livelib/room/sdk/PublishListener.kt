/*
 * Declares the callbacks a publisher reports through: update and progress counts, stop, and
 * errors.
 */
package com.lorrenia.livelib.room.sdk

interface PublishListener {
    fun onUpdate(playTimes:Long, pingTimes:Long)
    fun onStop()
    fun onError(code:Int, time:Long, s:String)
    fun onProgress(playTimes: Long, pingTimes: Long)
}
