package com.lorrenia.chatlib.inbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorrenia.chatlib.R;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.chatinterfacelib.ChatManager;
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The chat inbox under the home screen's message tab lists the user's chats, also when it loads them again. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class InboxFragmentTest {

    @Test
    public void theInboxStillListsItsChatsWhenLoadedAgain() throws Exception {
        Application app = StartApp.createApplication();
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        StandInLists.signIn("1001");
        ChatManager.INSTANCE.initChat(app); // signed in, the chat connects to the IM service
        while (shadowOf(app).getNextStartedActivity() != null) { }
        idle();
        RongIMClient.getInstance().sendMessage(Message.obtain(UserIdCodec.encodeUserId("1002"),
                Conversation.ConversationType.PRIVATE, TextMessage.obtain("hello there")), null, null, null);

        TabLayout tabs = main.findViewById(com.lorrenia.quasato.R.id.main_tabs);
        tabs.getTabAt(3).view.performClick();
        idle();
        RecyclerView list = main.findViewById(com.lorrenia.quasato.R.id.chat_inbox_container).findViewById(R.id.recycler_view);
        assertTrue(StartApp.texts(list).contains("hello there"));

        ((InboxFragment) FragmentManager.findFragment(list)).setLoading(true); // its first page loaded again
        idle();
        assertTrue(StartApp.texts(list).contains("hello there"));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
