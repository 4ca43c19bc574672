package com.lorrenia.chatlib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.chatlib.R;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec;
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
import java.util.ArrayList;
import java.util.List;

/** A private chat opened by the app's chat link: a typed text sent with the send button shows in the chat list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ChatActivityTest {

    @Test
    public void aSentTextShowsInTheChat() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        StandInLists.signIn("1001");
        // as the app does on coming to the foreground: with a signed-in user the chat connects to the IM service
        com.lorrenia.quasato.chatinterfacelib.ChatManager.INSTANCE.initChat(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://chat/?chatType=1&targetId=" + UserIdCodec.encodeUserId("1002"), null));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        idle(); // the chat loads its stored messages first

        ((EditText) chat.findViewById(R.id.message_edit)).setText("hello there");
        ((ViewGroup) chat.findViewById(R.id.send_button)).getChildAt(1).performClick();
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        idle();
        assertTrue(texts(list).contains("hello there"));
        assertEquals("", ((EditText) chat.findViewById(R.id.message_edit)).getText().toString());
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_message);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }
}
