package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.ktvlib.fragment.PartyFragment;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * The "my rooms" link shows the rooms the server says one holds; a click on one's own room opens it,
 * and the room runs its party page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// a tall phone: the screen's placeholder layout stacks all its views, and its lists share what is left
@Config(shadows = StartApp.BeforeOnCreate.class, qualifiers = "h1600dp")
public class RoomsActivityTest {

    @Test
    public void theMyRoomLinkShowsOnesRoomsAndAClickOpensTheRoom() throws Exception {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        String none = "{\"rooms\":[]}";
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/user/myroom",
                "{\"owner_room\":{\"rooms\":[{\"room_id\":5,\"room_name\":\"My stage\"}]},\"co_owner_room\":" + none
                        + ",\"admin_room\":" + none + ",\"lead_room\":" + none + "}");

        DeepLinkHandler.INSTANCE.openUrl(first, "sm://parties/myroom", null); // as the party lobby's quick entry links it
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RoomsActivity.class.getName(), started.getComponent().getClassName());
        Activity rooms = Robolectric.buildActivity(RoomsActivity.class, started).setup().get();

        StandInLists.awaitText(rooms, "My stage");
        StandInLists.click(rooms, "My stage");
        shadowOf(Looper.getMainLooper()).idle();

        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(PartyActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(5L, room.<RoomBean>getParcelableExtra("ktv_room_bean").id);

        // the room runs its party page, whose KtvPlayerManager loads the audio engine as it starts
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            PartyActivity party = Robolectric.buildActivity(PartyActivity.class, room).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(party.isFinishing());
            Fragment content = party.getSupportFragmentManager().findFragmentById(R.id.party_content);
            assertTrue(content.getChildFragmentManager().findFragmentById(R.id.root_content_ktv) instanceof PartyFragment);
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("UnsatisfiedLinkError"));
    }
}
