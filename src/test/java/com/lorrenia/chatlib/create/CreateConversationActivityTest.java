package com.lorrenia.chatlib.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.chat.ChatActivity;
import com.lorrenia.framework.App;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** The new-conversation picker lists one's mutual followers; picking one enables Create, which opens the chat with them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateConversationActivityTest {

    @Test
    public void aPickedFollowerIsChattedWith() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        StandInServers.start(App.INSTANCE);
        // one's mutual followers, as the server has them
        StandInLists.post("users/mutual-followers", "{\"id\":\"21\",\"stage_name\":\"Amy\"}");
        StandInLists.post("users/mutual-followers", "{\"id\":\"22\",\"stage_name\":\"Ben\"}");
        Activity inbox = Robolectric.setupActivity(Activity.class);
        CreateConversationActivity.Launcher.launch(inbox); // what the route chat/create/conversation opens
        Intent open = shadowOf(inbox).getNextStartedActivity();
        CreateConversationActivity create = Robolectric.buildActivity(CreateConversationActivity.class, open).setup().get();
        RecyclerView list = create.findViewById(R.id.contentcontainer_content);
        TextView createButton = create.findViewById(R.id.btn_create);
        settle(() -> list.getChildCount() == 2);
        assertTrue(StartApp.texts(list).contains("Amy"));
        assertTrue(StartApp.texts(list).contains("Ben"));
        assertFalse(createButton.isEnabled());

        rowOf(list, "Amy").performClick();
        settle(createButton::isEnabled);
        createButton.performClick();

        settle(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    private static android.view.View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartApp.texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
