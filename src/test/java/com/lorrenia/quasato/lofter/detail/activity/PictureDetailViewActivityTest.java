package com.lorrenia.quasato.lofter.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.FileOutputStream;

/** The picture viewer, opened by the app's /launchImageViewer call on a local picture, shows it large and a tap closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PictureDetailViewActivityTest {

    @Test
    public void showsTheLocalPictureAndATapCloses() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        File picture = new File(app.getCacheDir(), "shown.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        // as a chat's picture message opens it (ChatMessageHelper)
        AppRouter.launchImageViewer(main, Uri.fromFile(picture));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureDetailViewActivity.class.getName(), opened.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(PictureDetailViewActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(viewer.isFinishing());
        View scale = viewer.findViewById(R.id.scale_iv);
        assertEquals(View.VISIBLE, scale.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.lyt_gif).getVisibility());

        scale.performClick();
        assertTrue(viewer.isFinishing());
    }
}
