package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;


/** sm://playlistsong opens a playlist's songs under its title and lists what the server holds for it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PlaylistSongsActivityTest {

    @Test
    public void theRouteListsThePlaylistsSongs() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/smd/" + CommonUtils.getLanguage()
                + "/phone/" + CommonUtils.getTimeZone() + "/playlists/55/songs",
                "{\"id\":\"302\",\"title\":\"Long Road\",\"artist\":\"Omar\"}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://playlistsong?id=55&actionTitle=Road%20Trip", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PlaylistSongsActivity.class.getName(), opened.getComponent().getClassName());
        Activity playlist = Robolectric.buildActivity(PlaylistSongsActivity.class, opened).setup().get();
        assertEquals("Road Trip", ((TextView) playlist.findViewById(R.id.title_tv)).getText().toString());

        View screen = playlist.getWindow().getDecorView();
        for (int i = 0; i < 300 && screen.findViewById(R.id.common_song_item_author) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Thread.sleep(20);
        }
        assertEquals("Omar", ((TextView) screen.findViewById(R.id.common_song_item_author)).getText().toString());
    }
}
