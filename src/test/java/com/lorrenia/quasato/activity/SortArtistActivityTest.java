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

import com.lorrenia.framework.utils.cache.DataCache;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.Artist;
import com.lorrenia.quasato.bean.ArtistList;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;

/** The sorted artist list, opened as the artists page opens it, shows the artists kept for its url under its title. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SortArtistActivityTest {

    @Test
    public void showsTheKeptArtistsUnderItsTitle() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        String url = StandInServers.start(app).api.url() + "/artists/sorted";
        Artist artist = new Artist();
        artist.id = "77";
        artist.name = "Nadia";
        ArtistList kept = new ArtistList();
        kept.artistList = new ArrayList<>();
        kept.artistList.add(artist);
        DataCache.getInstance().saveAsync(url, kept).blockingFirst();

        ActivityJumpUtil.openSortArtist(first, "All artists", url);
        Intent opened = shadowOf(app).getNextStartedActivity();
        Activity artists = Robolectric.buildActivity(SortArtistActivity.class, opened).setup().get();
        assertEquals("All artists", ((TextView) artists.findViewById(R.id.title_tv)).getText().toString());

        View screen = artists.getWindow().getDecorView();
        for (int i = 0; i < 300 && screen.findViewById(R.id.artist_name) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Thread.sleep(20);
        }
        assertEquals("Nadia", ((TextView) screen.findViewById(R.id.artist_name)).getText().toString());

        artists.findViewById(R.id.search_iv).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
