package com.lorrenia.quasato.lofter.post.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

/** The post's image preview, opened as the post editor opens it on a tapped image: it starts there, counts the pages and closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PostPreviewImageActivityTest {

    @Test
    public void thePreviewStartsAtTheTappedImageCountsPagesAndCloses() {
        Application app = StartApp.createApplication();
        Activity editor = StartApp.launch(app);
        // as CapturePostActivity opens it when the second of three images is tapped
        PostPreviewImageActivity.Companion.start(editor, List.of("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"), 1);
        Intent opened = shadowOf(editor).getNextStartedActivity();
        PostPreviewImageActivity preview = Robolectric.buildActivity(PostPreviewImageActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView indicator = preview.findViewById(R.id.tv_indicator);
        assertEquals(preview.getString(R.string.photopreview_indicator, 2, 3), indicator.getText().toString());
        ViewPager pager = preview.findViewById(R.id.vp_preview);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(preview.getString(R.string.photopreview_indicator, 3, 3), indicator.getText().toString());

        preview.findViewById(R.id.iv_close).performClick();
        assertTrue(preview.isFinishing());
    }
}
