package com.lorrenia.quasato.controller;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.server.BgmEditAudioServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayControllerTest {

    /** The audio server, telling which of its volumes was set (setPitch sets the vocal's, setGain the accompaniment's). */
    private static class VolumeServer extends BgmEditAudioServer {
        final List<String> volumes = new ArrayList<>();

        VolumeServer() throws SMAudioException {
        }

        @Override
        public void setPitch(int volume) {
            volumes.add("vocal " + volume);
        }

        @Override
        public void setGain(int volume) {
            volumes.add("accompaniment " + volume);
        }
    }

    @Test
    public void eachVolumeGoesToItsOwnTrack() throws Exception {
        AudioPlayController controller = new AudioPlayController();
        VolumeServer server = new VolumeServer();
        Field audioServer = AudioPlayController.class.getDeclaredField("audioServer");
        audioServer.setAccessible(true);
        audioServer.set(controller, server);

        controller.setVocalVolume(80);
        controller.setAccompanimentVolume(30);

        assertEquals(List.of("vocal 80", "accompaniment 30"), server.volumes);
    }
}
