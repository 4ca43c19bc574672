package com.lorrenia.chatlib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.chatlib.R;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec;
import com.lorrenia.quasato.chatinterfacelib.ChatManager;
import com.lorrenia.quasato.player.PlayerHolder;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

/** The pick-messages screen (as a report of a chat opens it) lists the chat's messages and hands back the ones ticked. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ChatMessageSelectActivityTest {

    @Test
    public void aTickedMessageIsHandedBack() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        StandInLists.signIn("1001");
        ChatManager.INSTANCE.initChat(app); // signed in, the chat connects to the IM service
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // a chat with one message in it, sent as ChatActivityTest sends it
        String target = UserIdCodec.encodeUserId("1002");
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://chat/?chatType=1&targetId=" + target, null));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        ((EditText) chat.findViewById(R.id.message_edit)).setText("hello there");
        ((ViewGroup) chat.findViewById(R.id.send_button)).getChildAt(1).performClick();
        idle();

        ChatMessageSelectActivity.Companion.startChat(chat, target, Conversation.ConversationType.PRIVATE, 1, "", "");
        Intent open = shadowOf(chat).getNextStartedActivity();
        ChatMessageSelectActivity select = Robolectric.buildActivity(ChatMessageSelectActivity.class, open).setup().get();
        idle();
        RecyclerView list = select.findViewById(R.id.rv_chat);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartApp.texts(list.getChildAt(i)).contains("hello there")) row = list.getChildAt(i);
        }
        assertTrue(row != null);

        checkBoxIn(row).setChecked(true);
        select.findViewById(R.id.btn_confirm).performClick();

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        List<?> picked = (List<?>) shadowOf(select).getResultIntent().getSerializableExtra("select_history_result_key");
        assertEquals(1, picked.size());
    }

    @Test
    public void tappingTheCurrentVoiceMessagePausesAndResumesIt() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        StandInLists.signIn("1001");
        ChatManager.INSTANCE.initChat(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        idle();
        // a chat holding one voice message of mine, a clip of a minute
        String target = UserIdCodec.encodeUserId("1002");
        File clip = File.createTempFile("voice", ".m4a");
        Files.write(clip.toPath(), ByteBuffer.allocate(28).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(60_000).array());
        RongIMClient.getInstance().sendMessage(Message.obtain(target, Conversation.ConversationType.PRIVATE,
                VoiceMessage.obtain(Uri.fromFile(clip), 60)), null, null, null);

        ChatMessageSelectActivity.Companion.startChat(main, target, Conversation.ConversationType.PRIVATE, 1, "", "");
        ChatMessageSelectActivity select = Robolectric.buildActivity(ChatMessageSelectActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = select.findViewById(R.id.rv_chat);
        voiceIn(list).performClick(); // plays it
        idle();
        assertTrue(PlayerHolder.getPlayer().isPlaybackRunning());

        list.getAdapter().notifyDataSetChanged(); // the row redrawn shows it playing
        idle();
        voiceIn(list).performClick();
        idle();
        assertFalse(PlayerHolder.getPlayer().isPlaybackRunning()); // paused

        list.getAdapter().notifyDataSetChanged();
        idle();
        voiceIn(list).performClick();
        idle();
        assertTrue(PlayerHolder.getPlayer().isPlaybackRunning()); // going on again
    }

    private static View voiceIn(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View voice = list.getChildAt(i).findViewById(R.id.voice_container);
            if (voice != null) return voice;
        }
        throw new AssertionError("no voice message shown");
    }

    private static CompoundButton checkBoxIn(View view) {
        if (view instanceof CompoundButton) return (CompoundButton) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = checkBoxIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
