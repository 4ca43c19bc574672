package com.quasato.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetUserSongResponseTest {

    @Test
    public void theCachedSongFindsItsLyricOnlyWhenTheDownloadIsComplete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GetUserSongResponse song = GetUserSongResponse.fromJsonString(
                "{\"lyric_url\":\"https://cdn.example/l/abc.lrc\",\"lyric_size\":5,"
                        + "\"instrumental\":{\"url\":\"https://cdn.example/i/abc.data\"}}");
        song.setSongId("42");
        song.setDecodedInstrumentalPath("/x/decoded.wav");
        GetUserSongResponse cached = GetUserSongResponse.fromJsonString(song.toJsonString());

        assertEquals("/x/decoded.wav", cached.getDecodedInstrumentalPath());
        assertTrue(cached.getInstrumental_FileName().endsWith(".data"));
        File lyric = new File(cached.getInstrumentalPath(context)).getParentFile();
        lyric = new File(lyric, cached.getLyrics_FileName());
        Files.write(lyric.toPath(), "abc".getBytes());
        assertEquals("", cached.getLyricPath(context));
        Files.write(lyric.toPath(), "abcde".getBytes());
        assertEquals(lyric.getAbsolutePath(), cached.getLyricPath(context));
    }
}
