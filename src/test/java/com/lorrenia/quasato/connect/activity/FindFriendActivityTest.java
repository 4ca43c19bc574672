package com.lorrenia.quasato.connect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.framework.utils.DeepLinkHandler;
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

import java.util.function.Supplier;

/** sm://findfriend lists the people the server recommends, and following one marks the row as followed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class, qualifiers = "w360dp-h3000dp") // all the rows in view
public class FindFriendActivityTest {

    @Test
    public void listsTheRecommendedPeopleAndFollowsOne() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        Activity from = Robolectric.setupActivity(Activity.class); // the screen the link is followed from
        // the recommended people, as the server has them: one page of one, the next page empty
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/friends/recommend",
                "{\"id\":\"2002\",\"stage_name\":\"Bea\",\"recommend_reason\":\"Sings your songs\",\"is_follow\":false,\"page\":1}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(from, "sm://findfriend", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FindFriendActivity.class.getName(), opened.getComponent().getClassName());
        FindFriendActivity screen = Robolectric.buildActivity(FindFriendActivity.class, opened).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_find_friend);
        Supplier<View> row = () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (StartApp.texts(list.getChildAt(i)).contains("Bea")) {
                    return list.getChildAt(i);
                }
            }
            return null;
        };
        for (int i = 0; i < 300 && row.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull(row.get());
        assertTrue(StartApp.texts(row.get()).contains("Sings your songs"));

        row.get().findViewById(com.lorrenia.quasato.user.R.id.btn_follower_follow).performClick();
        for (int i = 0; i < 100; i++) { // the follow's answer, and the row's rebind
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        QuasaToButton follow = row.get().findViewById(com.lorrenia.quasato.user.R.id.btn_follower_follow);
        assertFalse(follow.isClickAble());
        assertTrue(StartApp.texts(row.get()).contains(screen.getString(R.string.FOLLOWING)));
    }
}
