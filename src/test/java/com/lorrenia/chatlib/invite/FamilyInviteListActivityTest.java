package com.lorrenia.chatlib.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.bean.FamilyInviteInfoBean;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The family invites, opened as the inbox's invite entry opens them: the list shows the invites the API gives, and a tap opens the invite. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyInviteListActivityTest {

    @Test
    public void theListShowsTheInvitesAndATapOpensOne() throws Exception {
        Application app = StartApp.createApplication();
        android.app.Activity main = StartApp.launch(app);
        // an invite the API stand-in keeps under the invites path and gives back to the list
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/family/invite",
                "{\"invite_id\":5,\"text\":\"Come sing with the Larks\",\"user\":{\"user_id\":\"2002\",\"name\":\"Ann\"},\"family\":{\"id\":\"31\"}}");
        while (shadowOf(app).getNextStartedActivity() != null) { }

        FamilyInviteListActivity.Companion.start(main, "7");
        Intent open = shadowOf(app).getNextStartedActivity();
        FamilyInviteListActivity screen = Robolectric.buildActivity(FamilyInviteListActivity.class, open).setup().get();
        View row = null;
        for (int i = 0; i < 300 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            RecyclerView list = screen.findViewById(R.id.content_lyt);
            for (int c = 0; list != null && c < list.getChildCount(); c++) {
                if (StartApp.texts(list.getChildAt(c)).contains("Come sing with the Larks")) row = list.getChildAt(c);
            }
        }
        assertNotNull("the list shows no invite", row);

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyInviteDetailActivity.class.getName(), detail.getComponent().getClassName());
        detail.setExtrasClassLoader(FamilyInviteInfoBean.class.getClassLoader());
        assertEquals(5L, (long) ((FamilyInviteInfoBean) detail.getParcelableExtra("key_data")).getInviteId());
    }
}
