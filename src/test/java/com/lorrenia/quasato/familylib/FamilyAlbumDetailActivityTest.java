package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** An album opened from the family's album list shows its detail as the album request returns it; back closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyAlbumDetailActivityTest {

    @Test
    public void showsTheAlbumAndBackCloses() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // as the album list's item click opens it
        FamilyAlbumDetailActivity.Companion.start(first, "9");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("9", opened.getStringExtra("id"));
        FamilyAlbumDetailActivity album = Robolectric.buildActivity(FamilyAlbumDetailActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the stand-in keeps no photos of this album: the detail shows none
        TextView amount = album.findViewById(R.id.txt_photos_amount);
        assertEquals(album.getString(R.string.family_album_photos_amount, 0), amount.getText().toString());
        album.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(album.isFinishing());
    }
}
