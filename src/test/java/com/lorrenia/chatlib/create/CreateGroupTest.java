package com.lorrenia.chatlib.create;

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
import com.lorrenia.chatlib.chat.ChatActivity;
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.login.EmailLoginPresenter;
import com.lorrenia.quasato.user.model.LoginResultModel;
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
 * A signed-in user picks two mutual followers in the new-conversation picker and taps Create: the new
 * group's chat opens, and a text sent there shows as sent and reaches both members.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CreateGroupTest {

    @Test
    public void twoPickedFollowersMakeAGroupWhoseChatCarriesAText() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        String amy = account("amy", "Amy");
        String ben = account("ben", "Ben");
        account("ann", "Ann");
        List<LoginResultModel> login = new ArrayList<>();
        new EmailLoginPresenter().verifyEmail("ann@example.com", "pw").subscribe(login::add);
        settle(() -> !login.isEmpty());
        assertTrue(UserManager.INSTANCE.processLoginResult(login.get(0), 0));
        StandInLists.post("users/mutual-followers", "{\"id\":\"" + amy + "\",\"stage_name\":\"Amy\"}");
        StandInLists.post("users/mutual-followers", "{\"id\":\"" + ben + "\",\"stage_name\":\"Ben\"}");

        CreateConversationActivity.Launcher.launch(main); // what the route chat/create/conversation opens
        Activity create = StartApp.follow(app, main);
        StandInLists.click(create, "Amy");
        StandInLists.click(create, "Ben");
        settle(() -> create.findViewById(R.id.btn_create).isEnabled());
        create.findViewById(R.id.btn_create).performClick();
        Activity chat = StartApp.follow(app, create);
        assertEquals(ChatActivity.class, chat.getClass());
        String group = chat.getIntent().getStringExtra("targetId");

        EditText input = chat.findViewById(R.id.message_edit);
        input.setText("Hello both");
        ((ViewGroup) chat.findViewById(R.id.send_button)).getChildAt(1).performClick();
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        settle(() -> row(messages, "Hello both") != null
                && row(messages, "Hello both").findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(messages, "Hello both").findViewById(R.id.iv_fail).getVisibility());

        for (String member : new String[] {amy, ben}) { // each member's IM, as it is when they sign in
            RongIMClient.connect(UserIdCodec.encodeUserId(member), null);
            List<Message> received = new ArrayList<>();
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, group, -1, 10,
                    new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> history) {
                            received.addAll(history);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
            assertEquals("Hello both", ((TextMessage) received.get(0).getContent()).getContent());
            assertEquals(Message.MessageDirection.RECEIVE, received.get(0).getMessageDirection());
        }
    }

    /** Registers an account by email, with the stage name it goes by; its user id. */
    private static String account(String name, String stageName) throws Exception {
        String id = JsonParser.parseString(StandInLists.post("sm/register", "{\"email\":\"" + name + "@example.com\",\"password\":\"pw\"}"))
                .getAsJsonObject().getAsJsonObject("auth").get("user_id").getAsString();
        StandInLists.post("users/profile/edit", "{\"stage_name\":\"" + stageName + "\"}"); // the account just registered
        return id;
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
