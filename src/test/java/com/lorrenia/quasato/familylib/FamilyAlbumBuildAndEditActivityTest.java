package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.common.view.dialog.LoadingDialog;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A new family album, opened as the albums' create row opens it: an empty name is refused, a named one is created and its album opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyAlbumBuildAndEditActivityTest {

    @Test
    public void refusesAnEmptyNameAndCreatesANamedAlbum() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        FamilyAlbumBuildAndEditActivity.Companion.start(main, null); // as FamilyAlbumCreateAdapter's create row does
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyAlbumBuildAndEditActivity.class.getName(), opened.getComponent().getClassName());
        Activity album = Robolectric.buildActivity(FamilyAlbumBuildAndEditActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.familylib_create_album_title), ((TextView) album.findViewById(R.id.title_tv)).getText().toString());

        TextView create = album.findViewById(R.id.create_button);
        create.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);

        ((EditText) album.findViewById(R.id.album_title)).setText("Summer trip");
        create.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the created album opens nothing", next);
        assertEquals(FamilyAlbumDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
