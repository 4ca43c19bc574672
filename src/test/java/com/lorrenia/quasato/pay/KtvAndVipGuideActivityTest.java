package com.lorrenia.quasato.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.network.interceptor.PlaceholderInterceptor;
import com.lorrenia.ktvlib.HistoryActivity;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The guide shown before a VIP song (KtvAndVipGuideActivity.launch, as SongPlayGuard opens it)
 * offers the party rooms the server suggests, and its "see more" follows the server's link and
 * closes the guide.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class KtvAndVipGuideActivityTest {

    @Test
    public void offersTheRoomsAndSeeMoreFollowsTheLink() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = Robolectric.setupActivity(Activity.class);
        // the guide's rooms, as the server has them
        URL guide = new URL(PlaceholderInterceptor.replacePlaceholders(StandInServers.start(app).api.url()
                + "/api/v17/android/smd/%7Blanguage%7D/phone/%7Bdensity%7D/live-go-service-v1/ktv/get-guide-room"));
        HttpURLConnection post = (HttpURLConnection) guide.openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"room\":{\"title\":\"Sing it in a party\",\"list\":[{\"room_id\":901,\"room_name\":\"Night Owls\"}],"
                    + "\"more\":{\"title\":\"All parties\",\"deep_link\":\"sm://parties/frequent\"}}}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());

        KtvAndVipGuideActivity.Launcher.launch(from, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        KtvAndVipGuideActivity screen = Robolectric.buildActivity(KtvAndVipGuideActivity.class, opened).setup().visible().get();
        TextView title = screen.findViewById(R.id.ktv_guide_title);
        for (int i = 0; i < 300 && !"Sing it in a party".contentEquals(title.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("Sing it in a party", title.getText().toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.ktv_list)).getAdapter().getItemCount());
        TextView seeMore = screen.findViewById(R.id.see_more);
        assertEquals("All parties>", seeMore.getText().toString());

        seeMore.performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
