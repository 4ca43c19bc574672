package com.lorrenia.quasato.share.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.detail.StandVideoActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The WhatsApp button of a video post (WhatsApp installed) opens the share menu; its "share the
 * link" item shares the post's link, from the share info the API stand-in answers, to WhatsApp.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ShareMenuDialogTest {

    @Test
    public void shareTheLinkSendsThePostsLink() throws Exception {
        // guards: the share-info callback read the menu's activity after dismiss (null), so the link share never started
        Application app = StartApp.createApplication();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = app.getString(R.string.common_share_type_whatsapp);
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/detail?sm_id=52",
                "{\"container_type\":\"sm\",\"sm\":{\"sm_id\":\"52\",\"sm_type\":\"video\",\"valid\":true,\"user_id\":\"9\","
                        + "\"user\":{\"id\":\"9\",\"stage_name\":\"Mira\"},\"text\":\"Harbour song\",\"videos\":[{\"width\":720,\"height\":1280}]}}");
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/share-info",
                "{\"sm_id\":\"52\",\"h5_url\":\"https://songs.example/p/52\"}");

        ShadowChoreographer.setPaused(true); // the page's cover spins for as long as it shows
        FragmentActivity video = Robolectric.buildActivity(StandVideoActivity.class,
                new Intent(first, StandVideoActivity.class).putExtra("sm_id", "52")).setup().get();
        StandInLists.awaitText(video, "Harbour song");

        video.findViewById(R.id.lyt_whatsapp).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShareMenuDialog menu = (ShareMenuDialog) video.getSupportFragmentManager().findFragmentById(R.id.fm_stand_video)
                .getChildFragmentManager().findFragmentByTag("ShareMenuDialog");
        menu.requireView().findViewById(R.id.tv_share_video_link).performClick();

        Intent sent = null;
        for (int i = 0; i < 300 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            sent = next != null && Intent.ACTION_SEND.equals(next.getAction()) ? next : null;
        }
        assertNotNull(sent);
    }
}
