package com.lorrenia.quasato.ktv.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.lorrenia.quasato.general.bean.SearchSong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomSearchSongAdapterTest {

    @Test
    public void aSongThatCannotBeSungGetsTheUnavailableRowAndOthersTheAddableOne() {
        SearchSong unavailable = new SearchSong();
        unavailable.status = 1;
        SearchSong available = new SearchSong();
        available.status = 2;
        SearchSong noStatus = new SearchSong();
        RoomSearchSongAdapter adapter = new RoomSearchSongAdapter(null, "song", 0, null);
        adapter.setSongs(new ArrayList<>(Arrays.asList(unavailable, available, noStatus)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)) instanceof RoomSearchSongAdapter.ViewHolderNoCopyRight);
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)) instanceof RoomSearchSongAdapter.ViewHolderDefault);
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(2)) instanceof RoomSearchSongAdapter.ViewHolderDefault);
    }
}
