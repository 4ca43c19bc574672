package com.lorrenia.quasato.controller

import android.app.Application
import com.lorrenia.quasato.audio.SMRecordParams
import com.lorrenia.quasato.audio.media_service.SMVoiceRoomServiceImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatControllerTest {

    /** A voice room service playing a 3-minute song, 42 seconds in. */
    private class PlayingService : SMVoiceRoomServiceImpl() {
        override fun currentDisplayPosition(): Double = 42_000.0
        override fun getBackgroundDuration(): Long = 180_000L
        override fun nativeSetPushStreamType(handle: Long, type: Int) {}
        override fun stopBackgroundMusic() {}
        override fun pauseBackgroundMusic() {}
        override fun resumeBackgroundMusic() {}
        override fun stop(handle: Long) {}
        override fun setVoiceMute(handle: Long, mute: Int) {}
        override fun initService(handle: Long, params: SMRecordParams): Int = 0
        override fun nativeCreateService(): Long = 1L
        override fun isBackgroundMusicPlaying(): Int = 1
        override fun setBackgroundMusicVolumePercent(percent: Int) {}
    }

    @Test
    fun durationIsTheSongsLengthAndPositionWhereItPlays() {
        val controller = ChatController()
        val service = AudioController2::class.java.getDeclaredField("service")
        service.isAccessible = true
        service.set(controller, PlayingService())

        assertEquals(180_000L, controller.getDuration())
        assertEquals(42_000L, controller.getPosition())
    }
}
