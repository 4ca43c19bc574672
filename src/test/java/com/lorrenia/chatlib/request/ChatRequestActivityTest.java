package com.lorrenia.chatlib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.RequestMessageStore;
import com.lorrenia.chatlib.bean.invite.ChatRequestMessageList;
import com.lorrenia.chatlib.request2.InboxMessageHandler;
import com.lorrenia.framework.App;
import com.lorrenia.quasato.RequestMessageEntity;
import com.lorrenia.quasato.chatinterfacelib.IChatService;
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRequestMessage;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.zeldaplugin.provider.ServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRequestActivityTest {

    @Test
    public void storedRequestsAreListedNewestFirstThenMarkedReadAndDeleted() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        StandInLists.signIn("42");
        // As ApplicationLoader starts the chat plug-in: ChatProvider.init registers the lego factory of its rows.
        ServiceProvider.ServiceManager.register(IChatService.class);
        String owner = UserIdCodec.encodeUserId("42");
        new InboxMessageHandler().handleInbox(new ChatRequestMessageList(2, Arrays.asList(
                request("amy", "hi", 1_000L, owner), request("ben", "hello", 2_000L, owner))));

        ChatRequestActivity screen = Robolectric.buildActivity(ChatRequestActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.inbox_conversation_list);
        settle(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("ben", text(list.getChildAt(0), R.id.conversation_user_name));
        assertEquals("hello", text(list.getChildAt(0), R.id.conversation_last_msg));
        assertEquals("amy", text(list.getChildAt(1), R.id.conversation_user_name));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.conversation_msg_dot).getVisibility());

        screen.findViewById(R.id.inbox_menu).performClick();
        settle(() -> latestPopup() != null);
        ListView menu = latestPopup().getContentView().findViewById(com.lorrenia.common.R.id.popup_view_listView);
        menu.performItemClick(null, 0, 0);
        settle(() -> list.getChildAt(1).findViewById(R.id.conversation_msg_dot).getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.conversation_msg_dot).getVisibility());
        assertEquals(0, RequestMessageStore.Companion.getInstance().countUnhandled(owner));

        list.getChildAt(0).performLongClick();
        PopupWindow menuWindow = latestPopup();
        settle(() -> latestPopup() != menuWindow);
        ((ViewGroup) latestPopup().getContentView()).getChildAt(0).performClick();
        settle(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("amy", text(list.getChildAt(0), R.id.conversation_user_name));
        List<RequestMessageEntity> stored = RequestMessageStore.Companion.getInstance().listByOwnerId(owner);
        assertEquals(1, stored.size());
        assertEquals("amy", stored.get(0).getTargetId());
    }

    private static ChatRequestMessage request(String from, String text, long time, String owner) {
        ChatUserBean sender = new ChatUserBean();
        sender.setImId(from);
        ChatUserBean receiver = new ChatUserBean();
        receiver.setImId(owner);
        ChatRequestMessage message = new ChatRequestMessage();
        message.setType("chat");
        message.setSender(sender);
        message.setReceiver(receiver);
        message.setMessage(text);
        message.setTime(time);
        return message;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The store is read on the io scheduler and answered on the main thread. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }
}
