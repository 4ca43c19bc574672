package com.lorrenia.quasato.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The language picker, opened as the settings page opens it (SelectLanguageAct.start): with no
 * language saved the follow-system row is checked; a tap on French saves its codes and name and
 * restarts the app on MainActivity in a new task.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SelectLanguageActTest {

    @Test
    public void checksTheDefaultAndAppliesTheLanguageTapped() {
        Application app = StartApp.createApplication();
        SelectLanguageAct screen = Robolectric.buildActivity(SelectLanguageAct.class,
                new Intent(app, SelectLanguageAct.class)).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.activity_select_language_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertTrue(((RadioButton) first.itemView.findViewById(R.id.select_language_item_radio)).isChecked());

        String french = screen.getString(R.string.language_fr);
        RecyclerView.ViewHolder row = null;
        for (int i = 0; i < list.getAdapter().getItemCount() && row == null; i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && StartApp.texts(h.itemView).contains(french)) {
                row = h;
            }
        }
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fr", AppPreferences2.INSTANCE.getSelectLanguageCode2());
        assertEquals("FR", AppPreferences2.INSTANCE.getSelectCountryCode2());
        assertEquals(french, AppPreferences2.INSTANCE.getSettingLanguageShowName());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
