/*
 * Supplies an RxJava ObservableTransformer, applied with compose(), that fills in each emitted
 * SongList's per-song cache flag and readable instrumental size before passing the same list on.
 */
package com.lorrenia.quasato.common.rx;

import android.text.TextUtils;

import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.break_.launch.SongDataCache;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Locale;

public class SongListTransformer {


    /**
     * Mapping keeps the emitted list object; its songs are changed in place rather than copied.
     */
    public static final ObservableTransformer<SongList, SongList> songListTransformer = songSingle -> buildSongListSource(songSingle);

    private static ObservableSource buildSongListSource(Observable songSingle) {
        return songSingle.map(new Function<SongList, SongList>() {
            @Override
            public SongList apply(SongList songList) throws Exception {
                return processSongList(songList);
            }
        });
    }

    // Marks songs that are already cached and fills in the instrumental size in MB.
    private static SongList processSongList(SongList songList) throws Exception {
        // A null list or song list returns null instead of a SongList.
        if (songList == null || songList.song_list == null) {
            return null;
        }
        for (SongList.Song song : songList.song_list) {
            // Songs without an id are left untouched: no cache lookup and no size string.
            if (song == null || TextUtils.isEmpty(song.id)) continue;
            song.mHaveCache = SongDataCache.INSTANCE.hasSongFiles(song.id);
            // Bytes become megabytes, e.g. 5,767,168 / 1024 = 5632, / 1024.0 = 5.5, giving "5.5M";
            // the default locale may print the decimal as "5,5M".
            float instrumentalSizeMB = song.instrumental_filesize / 1024 / 1024.0F;
            song.mInstrumentalSize = String.format(Locale.getDefault(), "%.1f", instrumentalSizeMB) + "M";
        }
        return songList;
    }
}
