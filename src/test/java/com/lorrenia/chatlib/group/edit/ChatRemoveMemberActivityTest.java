package com.lorrenia.chatlib.group.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.chatlib.R;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.App;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The group detail's remove-members screen lists the members it is given; a picked one enables Done, which asks to confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRemoveMemberActivityTest {

    @Test
    public void aPickedMemberEnablesDoneWhichAsksToConfirm() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        Activity detail = Robolectric.setupActivity(Activity.class);
        ArrayList<ChatUserBean> members = new ArrayList<>();
        members.add(member("11", "Amy"));
        members.add(member("12", "Ben"));
        ChatRemoveMemberActivity.Companion.start(detail, "g7", members, false);
        Intent open = shadowOf(detail).getNextStartedActivity();
        ChatRemoveMemberActivity screen = Robolectric.buildActivity(ChatRemoveMemberActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.contentcontainer_content);
        TextView done = screen.findViewById(R.id.tv_done);
        settle(() -> list.getChildCount() == 2);
        ViewGroup container = screen.findViewById(R.id.content_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            assertFalse(container.getChildAt(i) instanceof STLoadingView && container.getChildAt(i).isShown()); // the members show, not the loading state
        }
        assertEquals("Amy", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Ben", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertFalse(done.isEnabled());

        list.getChildAt(1).performClick();
        settle(done::isEnabled);
        done.performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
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
