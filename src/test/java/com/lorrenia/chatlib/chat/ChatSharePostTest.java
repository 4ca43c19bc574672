package com.lorrenia.chatlib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lorrenia.chatlib.R;
import com.lorrenia.quasato.chat.post.SendPostActivity;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.login.EmailLoginPresenter;
import com.lorrenia.quasato.user.model.LoginResultModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Ana shares her post into her chat with Bob: the chat's post button opens the picker of her posts, and the
 * one she sends is listed in the chat as its card, with its text and her name.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ChatSharePostTest {

    @Test
    public void aPostSentFromTheChatsPostButtonIsListedAsItsCard() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.post("config", "{\"enableChat\":true}");
        Activity main = StartApp.launch(app);
        String bob = JsonParser.parseString(StandInLists.post("sm/register", "{\"email\":\"bob@example.com\",\"password\":\"pw\"}"))
                .getAsJsonObject().getAsJsonObject("auth").get("user_id").getAsString();
        StandInLists.post("sm/register", "{\"email\":\"ana@example.com\",\"password\":\"pw\"}");
        StandInLists.post("users/profile/edit", "{\"stage_name\":\"Ana\"}");
        StandInLists.post("sm/publish/text", "{\"text\":\"Sunday jam\",\"is_public\":\"1\"}");
        LoginResultModel login = StandInLists.await(new EmailLoginPresenter().verifyEmail("ana@example.com", "pw"));
        assertTrue(UserManager.INSTANCE.processLoginResult(login, 0)); // signed in as the email sign-in screen does it

        ActivityJumpUtil.openProfile(main, bob, null);
        Activity profile = StartApp.follow(app, main);
        profile.findViewById(com.lorrenia.quasato.R.id.ll_message_fragment_profile).performClick();
        Activity chat = StartApp.follow(app, profile);
        chat.findViewById(R.id.more_button).performClick();
        assertTrue(chat.findViewById(R.id.post_button).performClick());
        Activity picker = StartApp.follow(app, chat);
        assertEquals(SendPostActivity.class, picker.getClass());
        StandInLists.awaitText(picker, "Sunday jam");

        picker.findViewById(com.lorrenia.quasato.R.id.btn_send).performClick();
        assertEquals(chat, StartApp.follow(app, picker));
        StandInLists.awaitText(chat, "Sunday jam");
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartApp.texts(list.getChildAt(i)).contains("Sunday jam")) card = list.getChildAt(i);
        }
        assertTrue(StartApp.texts(card).contains("Ana"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.message_container).getVisibility());
    }
}
