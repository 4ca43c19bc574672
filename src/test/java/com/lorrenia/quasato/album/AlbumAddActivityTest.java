package com.lorrenia.quasato.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.RecordingBean;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** The add-photo screen, opened as the recording's cover change opens it, offers its choices under the caller's title; "from album" opens one's own album to pick from. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AlbumAddActivityTest {

    @Test
    public void fromAlbumOpensOnesOwnAlbum() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ActivityJumpUtil.openAlbumAdd(first, new AlbumCoverChanger(new RecordingBean(), null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumAddActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(AlbumAddActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        View decor = options.getWindow().getDecorView();
        assertNotNull(find(decor, app.getString(R.string.change_my_cover)));
        find(decor, app.getString(R.string.choose_from_album)).performClick();

        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
