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
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;


/** sm://genres lists the playlists the server gives, a tap opens that playlist's songs, and a pull loads the list again. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PlaylistActivityTest {

    @Test
    public void listsTheServersPlaylistsAndATapOpensOne() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/smd/" + CommonUtils.getLanguage()
                + "/phone/" + CommonUtils.getTimeZone() + "/playlists",
                "{\"text\":\"Road Trip\",\"value\":\"12\",\"url\":\"http://example.invalid/playlists/55\"}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://genres", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), opened.getComponent().getClassName());
        Activity genres = Robolectric.buildActivity(PlaylistActivity.class, opened).setup().get();
        assertEquals(app.getString(R.string.genres), ((TextView) genres.findViewById(R.id.title_tv)).getText().toString());

        View screen = genres.getWindow().getDecorView();
        layOutUntil(screen, () -> screen.findViewById(R.id.itemPlaylistName) != null);
        TextView name = screen.findViewById(R.id.itemPlaylistName);
        assertEquals("Road Trip", name.getText().toString());

        ((View) name.getParent()).performClick();
        Intent songs = shadowOf(app).getNextStartedActivity();
        assertEquals(PlaylistSongsActivity.class.getName(), songs.getComponent().getClassName());
        assertEquals("http://example.invalid/playlists/55", songs.getStringExtra("actionUrl"));

        StandInLists.post("/api/v17/android/smd/" + CommonUtils.getLanguage()
                + "/phone/" + CommonUtils.getTimeZone() + "/playlists",
                "{\"text\":\"Night Drive\",\"value\":\"13\",\"url\":\"http://example.invalid/playlists/56\"}");
        ((XRecyclerView) genres.findViewById(R.id.playlistPullRecycleView)).refresh();
        layOutUntil(screen, () -> StartApp.texts(screen).contains("Night Drive"));
        assertTrue(StartApp.texts(screen).contains("Night Drive"));
    }

    /** Runs the app, laying the screen out in a 1080 x 1920 window, until the condition holds. */
    private static void layOutUntil(View screen, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Thread.sleep(20);
        }
    }
}
