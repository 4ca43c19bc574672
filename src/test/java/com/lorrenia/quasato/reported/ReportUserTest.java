package com.lorrenia.quasato.reported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** Reporting a user through the app's report route opens the report screen for them, which wants a reason. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ReportUserTest {

    @Test
    public void aUsersReportOpensForThatUserAndWantsAReason() {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // as a party room's member card reports its user (ktvlib's ActivityJumpUtil.openTryPage)
        AppRouter.jumpToReport(first, 5, "1002");
        shadowOf(Looper.getMainLooper()).idle();

        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(5, report.getIntExtra("report_type", 0));
        assertEquals("1002", report.getStringExtra("id"));
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        screen.findViewById(R.id.tv_report_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(
                com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast);
        assertEquals(screen.getString(R.string.Please_select_reasons), toast.getText().toString());
        assertFalse(screen.isFinishing());
    }
}
