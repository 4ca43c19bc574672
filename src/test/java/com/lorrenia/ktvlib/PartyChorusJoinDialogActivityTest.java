package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.event.RoomIdHolder;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** The chorus invitation names the singer; declining it hands the room's id back to the room and closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PartyChorusJoinDialogActivityTest {

    @Test
    public void namesTheSingerAndDecliningHandsBackTheRoom() {
        Application app = StartApp.createApplication();
        List<RoomIdHolder> declined = new ArrayList<>();
        CacheManager.getInstance().observe(RoomIdHolder.class).subscribe(declined::add);

        Intent intent = new Intent(app, PartyChorusJoinDialogActivity.class)
                .putExtra("EXTRA_USER_NAME", "Mira").putExtra("EXTRA_ROOM_ID", 4242L);
        PartyChorusJoinDialogActivity dialog = Robolectric.buildActivity(PartyChorusJoinDialogActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.party_chorus_singer_ready_tips, "Mira"),
                ((TextView) dialog.findViewById(R.id.sing_tips)).getText().toString());

        dialog.findViewById(R.id.join_sing_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, declined.size());
        assertEquals(4242L, declined.get(0).getRoomId());
        assertTrue(dialog.isFinishing());
    }
}
