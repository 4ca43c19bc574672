package com.lorrenia.livelib.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.quasato.live.model.LiveModel;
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


/** The live room's admin list, as the room's drawer opens it: it lists the admins the server has for the room and counts them against the cap of five. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LiveAdminListActivityTest {

    @Test
    public void listsTheRoomsAdminsAndCountsThem() throws Exception {
        Application app = StartApp.createApplication();
        Activity room = Robolectric.setupActivity(Activity.class);
        // the room's one admin, as the server has it
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/live/role/list?room_id=5",
                "{\"user_id\":3003,\"stage_name\":\"Mira Vale\"}");

        LiveModel live = new LiveModel();
        live.roomId = 5;
        LiveNavigator.jumpToAdminList(room, live, live.roomId);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveAdminListActivity.class.getName(), opened.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(LiveAdminListActivity.class, opened).setup().get();
        TextView count = list.findViewById(R.id.tv_admin_count);
        View screen = list.getWindow().getDecorView();
        for (int i = 0; i < 300 && !"1/5".equals(count.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("1/5", count.getText().toString());
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        TextView name = list.findViewById(R.id.tv_username);
        assertEquals("Mira Vale", name.getText().toString());
    }
}
