package com.lorrenia.chatlib.group.detail;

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

import com.lorrenia.chatlib.R;
import com.lorrenia.framework.App;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** A family group chat's detail card, opened as the group chat opens it, shows the members the server gives for the family. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyChatGroupDetailActivityTest {

    @Test
    public void theFamilysMembersFromTheServerAreShown() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        StandInServers.start(App.INSTANCE);
        // the family's board, as the server has it
        StandInLists.post("family/info", "{\"user\":{\"id\":\"21\",\"stage_name\":\"Amy\"}}");
        StandInLists.post("family/info", "{\"user\":{\"id\":\"22\",\"stage_name\":\"Ben\"}}");
        Activity chat = Robolectric.setupActivity(Activity.class);
        FamilyChatGroupDetailActivity.Launcher.start(chat, "f3", "555"); // as GroupChatPresenter2 opens it
        Intent open = shadowOf(chat).getNextStartedActivity();
        FamilyChatGroupDetailActivity detail = Robolectric.buildActivity(FamilyChatGroupDetailActivity.class, open).setup().get();
        RecyclerView members = detail.findViewById(R.id.rcy_members);
        settle(() -> {
            // the placeholder card is taller than the test screen: the grid is laid out on its own
            members.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            members.layout(0, 0, 1080, 400);
            return members.getChildCount() == 2;
        });
        assertEquals("Amy", ((TextView) members.getChildAt(0).findViewById(R.id.txt_info)).getText().toString());
        assertEquals("Ben", ((TextView) members.getChildAt(1).findViewById(R.id.txt_info)).getText().toString());
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
