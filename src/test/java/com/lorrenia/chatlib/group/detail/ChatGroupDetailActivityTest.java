package com.lorrenia.chatlib.group.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.chatlib.R;
import com.lorrenia.quasato.reported.ReportActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A group chat's detail screen, opened as the group chat opens it, reports the group from its Report row. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ChatGroupDetailActivityTest {

    @Test
    public void reportOpensTheReportScreenForTheGroup() {
        Application app = StartApp.createApplication(); // the report screen is the app's route
        Activity chat = Robolectric.setupActivity(Activity.class);
        ChatGroupDetailActivity.Companion.start(chat, "555"); // as GroupChatPresenter2 opens it
        Intent open = shadowOf(chat).getNextStartedActivity();
        ChatGroupDetailActivity detail = Robolectric.buildActivity(ChatGroupDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        detail.findViewById(R.id.tv_report).performClick();

        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(4, report.getIntExtra("report_type", 0));
        assertEquals("555", report.getStringExtra("id"));
    }
}
