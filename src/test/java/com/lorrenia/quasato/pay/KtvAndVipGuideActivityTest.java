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

import com.lorrenia.ktvlib.HistoryActivity;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;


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
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/live-go-service-v1/ktv/get-guide-room",
                ("{\"room\":{\"title\":\"Sing it in a party\",\"list\":[{\"room_id\":901,\"room_name\":\"Night Owls\"}],"
                    + "\"more\":{\"title\":\"All parties\",\"deep_link\":\"sm://parties/frequent\"}}}"));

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
