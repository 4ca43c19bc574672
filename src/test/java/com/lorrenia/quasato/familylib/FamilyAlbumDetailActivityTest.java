package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorrenia.quasato.familylib.adapter2.AlbumPhotoAdapter.FamilyAlbumPhotoItem;
import com.lorrenia.quasato.familylib.ui.FamilyPhotoPreviewFragment;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.Collections;

/**
 * An album opened from the family's album list shows its detail as the album request returns it; back closes it. Its
 * photo preview follows its photo list when the list is cleared.
 */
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

    @Test
    public void thePhotoPreviewTakesAClearedPhotoList() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        FamilyAlbumDetailActivity album = Robolectric.buildActivity(FamilyAlbumDetailActivity.class,
                new Intent(app, FamilyAlbumDetailActivity.class).putExtra("id", "9")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // as a tapped photo opens its preview over the album
        FamilyAlbumPhotoItem photo = new FamilyAlbumPhotoItem("1", null, null, "Trip", null, 0L, false);
        FamilyPhotoPreviewFragment preview = new FamilyPhotoPreviewFragment();
        preview.showPhotos(Collections.singletonList(photo), null, photo, "Trip");
        album.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview, "preview").commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = preview.getView().findViewById(R.id.viewpager);
        assertEquals(1, pager.getChildCount());

        // the photos are cleared: the pager drops the page and lays out again
        preview.getAdapter().setItems(null);
        pager.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getChildCount());
    }
}
