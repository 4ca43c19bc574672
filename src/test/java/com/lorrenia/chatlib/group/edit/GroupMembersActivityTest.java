package com.lorrenia.chatlib.group.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.userinfo.ChatInfoRepository;
import com.lorrenia.framework.App;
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

/** The group detail's member list shows the loaded group's members; a tap on Follow follows one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupMembersActivityTest {

    @Test
    public void theGroupsMembersAreListedAndOneIsFollowed() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        StandInServers.start(App.INSTANCE);
        StandInLists.signIn("42");
        GroupDetailBean group = new GroupDetailBean();
        group.groupId = "g7";
        group.memberCount = 2;
        group.maxMemberCount = 50;
        group.members = new ArrayList<>();
        group.members.add(member("21", "Amy"));
        group.members.add(member("22", "Ben"));
        // as the group detail's load keeps the group (ChatInfoRepository.fetchGroup), then opens the list
        ChatInfoRepository.Companion.getInstance().cacheGroup(group);
        Activity detail = Robolectric.setupActivity(Activity.class);
        GroupMembersActivity.Companion.launch(detail, group);
        Intent open = shadowOf(detail).getNextStartedActivity();
        GroupMembersActivity screen = Robolectric.buildActivity(GroupMembersActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        settle(() -> list.getChildCount() == 2);
        assertTrue(StartApp.texts(list.getChildAt(0)).contains("Amy"));
        assertTrue(StartApp.texts(list.getChildAt(1)).contains("Ben"));
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString().endsWith("( 2/50 )"));

        TextView follow = list.getChildAt(1).findViewById(R.id.btn_follower_follow);
        assertEquals(App.INSTANCE.getString(com.lorrenia.quasato.user.R.string.FOLLOW), follow.getText().toString());
        follow.performClick();

        String following = App.INSTANCE.getString(com.lorrenia.quasato.user.R.string.FOLLOWING);
        settle(() -> following.equals(((TextView) list.getChildAt(1).findViewById(R.id.btn_follower_follow)).getText().toString()));
    }

    private static ChatUserBean member(String id, String name) {
        ChatUserBean bean = new ChatUserBean();
        bean.setId(id);
        bean.setStageName(name);
        return bean;
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
