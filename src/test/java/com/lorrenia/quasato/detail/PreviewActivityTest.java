package com.lorrenia.quasato.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorrenia.framework.utils.Gsons;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.tweet.TweetBean;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;
import java.util.List;

/** A tweet's pictures, opened as the feed's image card opens them, show from the tapped one and count on as the pager turns. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PreviewActivityTest {

    @Test
    public void showsTheTappedPictureAndCountsTheTurnedPage() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        List<String> urls = Arrays.asList("http://img.example/1.jpg", "http://img.example/2.jpg", "http://img.example/3.jpg");
        TweetBean tweet = Gsons.defaultGson().fromJson("{\"sm_id\":\"t1\",\"user_id\":\"7\",\"sm_type\":\"image\","
                + "\"user\":{\"stage_name\":\"Ann\"},\"images\":[{\"url\":\"" + urls.get(0) + "\"},{\"url\":\"" + urls.get(1)
                + "\"},{\"url\":\"" + urls.get(2) + "\"}]}", TweetBean.class);
        // as TweetImageActionHandler opens the tapped picture
        PreviewActivity.Companion.start(first, urls, 1, "Ann", tweet, null);
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView indicator = preview.findViewById(R.id.tv_indicator);
        assertEquals(preview.getString(R.string.photopreview_indicator, 2, 3), indicator.getText().toString());
        assertEquals("Ann", ((TextView) preview.findViewById(R.id.tv_username)).getText().toString());
        ViewPager pager = preview.findViewById(R.id.vp_preview);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(preview.getString(R.string.photopreview_indicator, 3, 3), indicator.getText().toString());
    }
}
