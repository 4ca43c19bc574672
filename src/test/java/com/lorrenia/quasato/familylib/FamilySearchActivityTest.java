package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.List;

/** Searching families: a search from the keyboard lists the families the search request returns. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilySearchActivityTest {

    @Test
    public void aKeyboardSearchListsTheFamiliesFound() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        // a family the API stand-in keeps under the search path and gives back to a search
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/family/search",
                "{\"family_id\":\"7\",\"family_name\":\"Singers of seven\"}");

        // as FamilySearchActivity.start opens it from the square's search button
        FamilySearchActivity search = Robolectric.buildActivity(FamilySearchActivity.class, new Intent(app, FamilySearchActivity.class)).setup().get();
        EditText field = search.findViewById(R.id.et_search);
        field.setText("Singers");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> texts = null;
        for (int i = 0; i < 40 && (texts == null || !texts.contains("Singers of seven")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            texts = StartApp.texts(search.getWindow().getDecorView());
        }
        assertTrue(String.valueOf(texts), texts.contains("Singers of seven"));
    }
}
