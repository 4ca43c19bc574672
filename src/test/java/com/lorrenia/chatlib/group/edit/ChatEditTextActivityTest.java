package com.lorrenia.chatlib.group.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.chatlib.R;
import com.lorrenia.framework.App;
import com.lorrenia.standin.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** The group name editor, as the group detail's name row starts it: a new name is saved and handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatEditTextActivityTest {

    @Test
    public void aNewGroupNameIsSavedAndHandedBack() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        StandInServers.start(App.INSTANCE);
        Activity detail = Robolectric.setupActivity(Activity.class);
        ChatEditTextActivity.Companion.startSingleLine(detail, "g7", "Old name");
        Intent open = shadowOf(detail).getNextStartedActivity();
        ChatEditTextActivity edit = Robolectric.buildActivity(ChatEditTextActivity.class, open).setup().get();
        EditText input = edit.findViewById(R.id.input_text);
        TextView save = edit.findViewById(R.id.tv_save);
        assertEquals("Old name", input.getText().toString());
        assertEquals(false, save.isEnabled());

        input.setText("New name");
        assertTrue(save.isEnabled());
        save.performClick();

        settle(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("New name", shadowOf(edit).getResultIntent().getStringExtra("edit_result"));
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
