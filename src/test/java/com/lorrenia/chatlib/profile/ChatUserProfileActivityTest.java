package com.lorrenia.chatlib.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.bean.ChatTargetProfileBean;
import com.lorrenia.chatlib.create.CreateConversationActivity;
import com.lorrenia.framework.App;
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.standin.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A private chat's profile card shows the chat partner; "create group" starts a new conversation with them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatUserProfileActivityTest {

    @Test
    public void showsThePartnerAndStartsAGroupWithThem() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        StandInServers.start(App.INSTANCE);
        Activity chat = Robolectric.setupActivity(Activity.class);
        // as the private chat's header opens it (PrivateChatPresenter)
        ChatUserProfileActivity.Companion.start(chat, new ChatTargetProfileBean(UserIdCodec.encodeUserId("22"), "", "Ben", 1, "", "", ""));
        Intent open = shadowOf(chat).getNextStartedActivity();
        ChatUserProfileActivity profile = Robolectric.buildActivity(ChatUserProfileActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ben", ((Toolbar) profile.findViewById(R.id.toolbar)).getTitle().toString());

        profile.findViewById(R.id.tv_create_group).performClick();

        Intent create = shadowOf(profile).getNextStartedActivity();
        assertEquals(CreateConversationActivity.class.getName(), create.getComponent().getClassName());
        ArrayList<UserModel> users = create.getParcelableArrayListExtra("CREATE_CONVERSATION_SELECTED_USER");
        assertEquals(1, users.size());
        assertEquals("22", users.get(0).userID);
        assertEquals("Ben", users.get(0).stageName);
    }
}
