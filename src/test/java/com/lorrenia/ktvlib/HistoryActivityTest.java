package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.ktv.bean.RoomBean;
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

import java.util.function.BooleanSupplier;

/** The party rooms one's followees are in: sm://parties/frequent lists them, and a tap enters one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class HistoryActivityTest {

    @Test
    public void theFolloweesRoomsTheServerListsShowAndATapEntersTheRoom() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = Robolectric.setupActivity(Activity.class); // the screen the link is followed from
        // the lobby's friends list, as the server has it
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/recommend/feed",
                "{\"container_type\":\"friends_list\",\"friends_list\":[{\"room_id\":901,\"room_name\":\"Night Owls\",\"v_info\":{}}]}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://parties/frequent", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, opened).setup().get();
        View screen = history.getWindow().getDecorView();
        settle(() -> {
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            return screen.findViewById(R.id.txt_room_name) != null;
        });
        RecyclerView list = history.findViewById(R.id.rcc_list);
        assertEquals("Night Owls", ((TextView) list.findViewById(R.id.txt_room_name)).getText().toString());

        list.getLayoutManager().findViewByPosition(firstRoom(list)).performClick();
        Intent enter = shadowOf(app).getNextStartedActivity();
        assertEquals(PartyActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(901L, ((RoomBean) enter.getParcelableExtra("ktv_room_bean")).id);
    }

    private static int firstRoom(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.txt_room_name) != null) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        return -1;
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
