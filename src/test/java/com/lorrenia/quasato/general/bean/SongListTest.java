package com.lorrenia.quasato.general.bean;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongListTest {
    @Test
    public void aCopiedSongKeepsItsCorrectionArtistShowAndPageData() {
        SongBean song = new SongBean();
        song.id = "12";
        song.correctionLyricUrl = "http://example.com/12.lrc";
        song.dictBinUrl = "http://example.com/12.bin";
        song.artistId = "7";
        song.showType = 2;
        song.showDesc = "New";
        song.setPage(3);

        SongList.Song copy = SongList.readFromSongBean(song);

        assertEquals("http://example.com/12.lrc", copy.correctionLyricUrl);
        assertEquals("http://example.com/12.bin", copy.dictBinUrl);
        assertEquals("7", copy.artistId);
        assertEquals(2, copy.showType);
        assertEquals("New", copy.showDesc);
        assertEquals(3, copy.getPage());
    }
}
