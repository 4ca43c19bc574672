package com.lorrenia.chatlib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lorrenia.chatlib.R;
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.login.EmailLoginPresenter;
import com.lorrenia.quasato.user.model.LoginResultModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;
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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A signed-in user opens another's profile and taps Message: the chat with that user opens, a blank
 * text is not offered for sending, and a typed one shows in the list as sent and reaches the IM
 * stand-in for that user, carrying the sender's own id.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ChatActivityTest {

    @Test
    public void aTextSentFromAProfilesMessageButtonShowsAsSent() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.post("config", "{\"enableChat\":true}"); // the server's app config, which the app reads at its start
        Activity main = StartApp.launch(app);
        String anna = JsonParser.parseString(StandInLists.post("sm/register", "{\"email\":\"anna@example.com\",\"password\":\"pw\"}"))
                .getAsJsonObject().getAsJsonObject("auth").get("user_id").getAsString();
        String ben = JsonParser.parseString(StandInLists.post("sm/register", "{\"email\":\"ben@example.com\",\"password\":\"pw\"}"))
                .getAsJsonObject().getAsJsonObject("auth").get("user_id").getAsString();
        // signed in as the email sign-in screen does it; on the login event the app starts the chat
        List<LoginResultModel> login = new ArrayList<>();
        new EmailLoginPresenter().verifyEmail("ben@example.com", "pw").subscribe(login::add);
        settle(() -> !login.isEmpty());
        assertTrue(UserManager.INSTANCE.processLoginResult(login.get(0), 0));

        ActivityJumpUtil.openProfile(main, anna, null);
        Activity profile = StartApp.follow(app, main);
        View message = profile.findViewById(com.lorrenia.quasato.R.id.ll_message_fragment_profile);
        assertTrue(message.isShown());
        message.performClick();
        Activity chat = StartApp.follow(app, profile);
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals(View.GONE, chat.findViewById(R.id.pl_stranger_container).getVisibility()); // a chat, not a chat request

        EditText input = chat.findViewById(R.id.message_edit);
        View send = ((ViewGroup) chat.findViewById(R.id.send_button)).getChildAt(1);
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        input.setText("  ");
        assertEquals(View.GONE, send.getVisibility()); // a blank text: the button holds to talk, nothing to send
        input.setText("hello anna");
        assertTrue(send.isShown());
        send.performClick();
        settle(() -> row(list, "hello anna") != null
                && row(list, "hello anna").findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(list, "hello anna").findViewById(R.id.iv_fail).getVisibility());
        assertEquals("", input.getText().toString());

        List<Message> toAnna = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, UserIdCodec.encodeUserId(anna), -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        toAnna.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        assertEquals("hello anna", ((TextMessage) toAnna.get(0).getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, toAnna.get(0).getSentStatus());
        assertEquals(UserIdCodec.encodeUserId(ben), toAnna.get(0).getContent().getUserInfo().getUserId()); // the sender's own id, not anna's
    }

    /** The list's row that shows the text, if any. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_message);
            if (shown != null && text.equals(shown.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
