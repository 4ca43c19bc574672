package com.lorrenia.chatlib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.chatlib.R;
import com.lorrenia.framework.App;
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean;
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The group chat's mention picker lists the members the server gives and hands back the one tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectGroupMemberActivityTest {

    @Test
    public void theServersMembersAreListedAndATappedOneIsHandedBack() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        // the group's members, as the server has them
        StandInServers.start(App.INSTANCE);
        StandInLists.post("family/members/mini", "{\"user\":{\"id\":\"21\",\"stage_name\":\"Amy\"}}");
        StandInLists.post("family/members/mini", "{\"user\":{\"id\":\"22\",\"stage_name\":\"Ben\"}}");
        Activity chat = Robolectric.setupActivity(Activity.class);
        GroupDetailBean group = new GroupDetailBean();
        group.groupId = "g7";
        group.ownerUserId = "99"; // someone else's group: no "all" entry
        group.members = new ArrayList<>();
        group.members.add(new ChatUserBean());
        SelectGroupMemberActivity.Companion.start(chat, group, 1113); // as ChatActivity does on an "@"
        Intent open = shadowOf(chat).getNextStartedActivity();
        SelectGroupMemberActivity picker = Robolectric.buildActivity(SelectGroupMemberActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_list);
        settle(() -> list.getChildCount() == 2);
        assertTrue(StartApp.texts(list.getChildAt(0)).contains("Amy"));
        assertTrue(StartApp.texts(list.getChildAt(1)).contains("Ben"));

        list.getChildAt(1).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(UserIdCodec.encodeUserId("22"), shadowOf(picker).getResultIntent().getStringExtra("id"));
        assertEquals("Ben", shadowOf(picker).getResultIntent().getStringExtra("name"));
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
