package com.lorrenia.quasato.general.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class RecordingsTest {

    private static Recordings recordings(String id, int likes, boolean liked) {
        Recordings r = new Recordings();
        r.recording = new RecordingBean();
        r.recording.id = id;
        r.recording.likes = likes;
        r.recording.has_liked = liked;
        return r;
    }

    @Test
    public void aLikeChangeMovesTheCountOnceOnEveryMatchingEntryAndNeverBelowZero() {
        Recordings first = recordings("7", 3, false);
        Recordings copy = recordings("7", 0, true);
        Recordings other = recordings("8", 5, false);
        List<Recordings> list = Arrays.asList(first, copy, other);

        Recordings.updateListLike("7", list, true);
        Recordings.updateListLike("7", list, true);
        assertEquals(4, first.recording.likes);
        assertEquals(0, copy.recording.likes);
        assertEquals(5, other.recording.likes);

        Recordings.updateListLike("7", list, false);
        assertEquals(3, first.recording.likes);
        assertEquals(0, copy.recording.likes);
        assertFalse(copy.recording.has_liked);
    }

    @Test
    public void mediaTypesAndTheLyricStartFollowTheRecording() {
        Recordings hook = recordings("1", 0, false);
        hook.recording.media_type = "hook";
        hook.song = new SongBean();
        hook.song.hookStart = 42000;
        assertTrue(hook.isVideo());
        assertFalse(hook.isAudio());
        assertEquals(42000, hook.getLyricStartOffsetTime());

        hook.recording.lyricStartTime = 1500;
        assertEquals(1500, hook.getLyricStartOffsetTime());
        assertTrue(Recordings.isAudioType("audio_collab_join"));
        assertFalse(Recordings.isSameRecord("", hook));
    }

    @Test
    public void aRecordingWithoutMediaTypeOrUserIsNeitherVideoNorMineAndCopiesShareOneSetEntry() {
        Recordings bare = recordings("9", 0, false);
        assertFalse(bare.isVideo());
        assertFalse(bare.isMyRecording());
        assertEquals(1, new HashSet<>(Arrays.asList(bare, recordings("9", 2, true))).size());
    }
}
