package com.lorrenia.quasato.player

import android.app.Application
import android.net.Uri
import com.lorrenia.framework.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaPlayerProxyTest {

    @Test
    fun openingTheSharedPlayerReachesItsListenersWithTheProxyAsSource() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        val seen = mutableListOf<Pair<MediaPlayer2, Int>>()
        PlayerHolder.player.addProgressListener(object : MediaPlayer2.StateListener {
            override fun onStateChanged(mp: MediaPlayer2, state: Int) {
                seen += mp to state
            }
        })

        PlayerHolder.player.open(Uri.fromFile(File.createTempFile("song", ".mp3")))

        // The current state is replayed on registration, then the wrapped player's open arrives.
        assertEquals(listOf(PlayerHolder.player to MediaPlayer2.Idle, PlayerHolder.player to MediaPlayer2.Open), seen.take(2))
    }
}
