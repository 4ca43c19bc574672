package com.lorrenia.quasato.publish.edit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** The recording's post screen refuses a description over its 280 characters and names the limit. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class EditRecordInfoActivityTest {

    @Test
    public void aTooLongDescriptionIsRefused() {
        android.app.Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        EditRecordInfoActivity.Launcher.start(from, false, new PublishRecordBean());
        Intent opened = shadowOf(from).getNextStartedActivity();
        EditRecordInfoActivity screen = Robolectric.buildActivity(EditRecordInfoActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText text = firstEditText(screen.findViewById(R.id.content_panel));
        assertNotNull("the post screen shows no text field", text);
        text.setText(new String(new char[281]).replace('\0', 'a'));
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        android.widget.Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast names the limit", toast);
        String shown = toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast();
        assertTrue(shown, shown.contains("280"));
    }

    private static String texts(View view) {
        if (view instanceof android.widget.TextView) return String.valueOf(((android.widget.TextView) view).getText());
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
