package com.quasato.lorrenia.capturelib.pickbgm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;
import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.pickbgm.ui.BgmSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The background music search, opened as the picker's search bar opens it: a blank search is refused, a typed keyword searches and lists what the server found. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class BgmSearchActivityTest {

    @Test
    public void aTypedKeywordListsTheSongsFound() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        // the page of recordings the API stand-in keeps under the search path and gives back to a search for "Moon"
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/bgm/search-recordings?keyword=Moon",
                "{\"items\":[{\"recording\":{\"sm_id\":\"41\",\"media_type\":\"audio\",\"duration\":95},\"user\":{\"stage_name\":\"Ann\"},\"song\":{\"title\":\"Moon River\"}}]}");

        // as PickBgmFragment's search bar opens it
        BgmSearchActivity screen = Robolectric.buildActivity(BgmSearchActivity.class, new Intent(app, BgmSearchActivity.class)).setup().get();
        EditText field = screen.findViewById(R.id.searchView);
        TextView button = screen.findViewById(R.id.tv_cancel);

        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(
                com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast);
        assertEquals(app.getString(R.string.capture_bgm_input_text_empty), toast.getText().toString());

        field.setText("Moon");
        for (int i = 0; i < 100 && !app.getString(R.string.capture_bgm_search).contentEquals(button.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(app.getString(R.string.capture_bgm_search), button.getText().toString());
        button.performClick();
        StandInLists.awaitText(screen, "Moon River");
    }
}
