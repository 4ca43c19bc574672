package com.lorrenia.quasato.trend.following;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.event.TweetItemWrapper;
import com.lorrenia.quasato.newdetail.ContentActivity;
import com.lorrenia.quasato.user.UserHelper;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * A followed user's video post shows in the Following list as its card, with its text and its cover (the server's
 * picture, taller than wide), and a tap on the card opens the post's page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class VideoPostCardTest {

    @Test
    public void aFollowedUsersVideoPostShowsItsCardAndOpensItsPage() throws Exception {
        Application app = StartApp.createApplication();
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        StartApp.launch(app);
        String ann = StandInLists.await(new EmailRegisterPresenter().register("ann@example.org", "emailed-token", "pw")).user.userID;
        ByteArrayOutputStream cover = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB), "png", cover);
        String coverUrl = AppPreferences2.INSTANCE.getTestUrl() + "/covers/sunset.png";
        StandInLists.put(coverUrl, cover.toByteArray());
        // Ann's video post, as the server keeps it once published
        String post = StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/publish/video", "{\"text\":\"Sunset by the sea\",\"is_public\":\"1\","
                + "\"videos\":[{\"cover_path\":\"" + coverUrl + "\",\"media_path\":\"" + coverUrl + ".mp4\",\"width\":64,\"height\":96}]}");
        String smId = post.replaceAll(".*\"sm_id\":\"(\\d+)\".*", "$1");

        StandInLists.await(new EmailRegisterPresenter().register("ben@example.org", "emailed-token", "pw"));
        StandInLists.await(UserHelper.Companion.followUser2("profile", ann));
        CacheManager.getInstance().remove(TweetItemWrapper.class);
        Activity home = StartApp.launch(app);
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(0).view.performClick();
        StandInLists.awaitText(home, "Following");
        StandInLists.click(home, "Following");
        StandInLists.awaitDrawn(home, "Sunset by the sea");

        ImageView shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (ImageView view : StandInLists.views(home.getWindow().getDecorView(), ImageView.class)) {
                Drawable drawn = view.getDrawable();
                if (view.isShown() && (view.getId() == R.id.iv_image_real || view.getId() == R.id.iv_cover_video)
                        && drawn != null && drawn.getIntrinsicHeight() > drawn.getIntrinsicWidth()) shown = view;
            }
        }
        assertTrue("the cover shows", shown != null);

        View card = shown;
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        assertTrue(card.performClick());
        Intent page = StandInLists.awaitStarted(app, ContentActivity.class);
        assertEquals(ContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(smId, page.getStringExtra("sm_id"));
    }
}
