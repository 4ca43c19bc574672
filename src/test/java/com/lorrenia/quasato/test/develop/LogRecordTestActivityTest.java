package com.lorrenia.quasato.test.develop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.framework.db.DaoManager;
import com.lorrenia.quasato.PlayRecord;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The log viewer, opened from the developer screen's Log Record row, lists the user's stored logs and deletes them all. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LogRecordTestActivityTest {

    @Test
    public void listsTheUsersLogsAndDeletesThemAll() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        UserModel user = new UserModel();
        user.userID = "1001";
        UserManager.instance.setCurrentUser(user);
        DaoManager.INSTANCE.logsDao().insert(new PlayRecord(null, "mine", "1001", 1L));
        DaoManager.INSTANCE.logsDao().insert(new PlayRecord(null, "another's", "1002", 2L));

        // as the Log Record row starts it
        Activity viewer = Robolectric.buildActivity(LogRecordTestActivity.class).setup().get();
        assertEquals("[mine\n\n]", logText(viewer).getText().toString());

        row(viewer.getWindow().getDecorView(), "DELETE ALL").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[]", logText(viewer).getText().toString());
        assertEquals(0, DaoManager.INSTANCE.logsDao().count());
    }

    private static TextView logText(Activity viewer) {
        return (TextView) ((ViewGroup) find(viewer.getWindow().getDecorView(), "Log 数据").getParent()).getChildAt(1);
    }

    private static View row(View view, String title) {
        View row = find(view, title);
        while (!(row instanceof SwitchItemView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
