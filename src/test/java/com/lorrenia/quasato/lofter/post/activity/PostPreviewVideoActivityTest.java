package com.lorrenia.quasato.lofter.post.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lorrenia.photoalbum.internal.model.VideoItem;
import com.lorrenia.photoalbum.internal.ui.VideoPreviewFragment;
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

/** The post's video preview plays the picked video and its close icon closes it; without a video it closes at once. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PostPreviewVideoActivityTest {

    @Test
    public void previewsThePickedVideoAndCloses() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        // nothing in the app starts it (nor did the first commit): opened with the video under the key it reads
        Intent preview = new Intent(app, PostPreviewVideoActivity.class)
                .putExtra("key_video_item", new VideoItem(new File(app.getCacheDir(), "picked.mp4").getPath(), 3000));
        FragmentActivity shown = Robolectric.buildActivity(PostPreviewVideoActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isFinishing());
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.preview_container) instanceof VideoPreviewFragment);
        shown.findViewById(R.id.iv_close).performClick();
        assertTrue(shown.isFinishing());

        FragmentActivity none = Robolectric.buildActivity(PostPreviewVideoActivity.class, new Intent(app, PostPreviewVideoActivity.class)).setup().get();
        assertTrue(none.isFinishing());
    }
}
