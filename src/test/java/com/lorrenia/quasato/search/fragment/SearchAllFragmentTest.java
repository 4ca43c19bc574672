package com.lorrenia.quasato.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.quasato.search.adapter.SearchAdapter;
import com.lorrenia.quasato.search.model.SearchAllEmptyViewModel;
import com.lorrenia.quasato.search.model.SearchBestSongModel;
import com.lorrenia.quasato.search.model.SearchSongModel;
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

/**
 * A keyword typed in the search screen, as startFromSource opens it from the library, and searched
 * with the keyboard's search key: the all-results page fills its list with what the API stand-in
 * answered (nothing matched, so the "no results" row).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SearchAllFragmentTest {

    @Test
    public void aTypedKeywordFillsTheAllResultsList() throws Exception {
        StartApp.createApplication();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText box = search.findViewById(R.id.search_view);
        box.setText("moon river");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = null;
        for (int i = 0; i < 300 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            list = search.findViewById(R.id.all_list);
        }
        assertTrue(list != null && list.getAdapter() != null);
        assertTrue(((SearchAdapter) list.getAdapter()).getData().stream().anyMatch(m -> m instanceof SearchAllEmptyViewModel));
    }

    @Test
    public void theServersSectionsShowInItsOrder() throws Exception {
        StartApp.createApplication();
        // what a server answers for a keyword that matches: the sections to show, in order, and their items
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/search/union",
                "{\"keyword\":\"waltz\",\"best\":{\"type\":\"song\",\"score\":96,\"song\":{\"id\":\"s9\",\"title\":\"The Waltz\"}},\"order_list\":[\"songs\"],\"songs\":[{\"id\":\"s8\",\"title\":\"Moon River Waltz\"}]}");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText box = search.findViewById(R.id.search_view);
        box.setText("waltz");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInLists.awaitText(search, "The Waltz"); // the best match, above the sections
        RecyclerView list = search.findViewById(R.id.all_list);
        java.util.List<?> rows = ((SearchAdapter) list.getAdapter()).getData();
        int song = rows.indexOf(rows.stream().filter(m -> m instanceof SearchSongModel).findFirst().orElse(null));
        assertTrue(song > rows.indexOf(rows.stream().filter(m -> m instanceof SearchBestSongModel).findFirst().orElse(null)));
        list.scrollToPosition(song);
        StandInLists.awaitText(search, "Moon River Waltz");
    }

    @Test
    public void eachResultRowShowsOnceAfterLeavingAndReturningToTheAllTab() throws Exception {
        // guards: each return to the All tab (setUserVisibleHint(true)) appended another copy of every result row
        StartApp.createApplication();
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/search/union",
                "{\"keyword\":\"lullaby\",\"order_list\":[\"songs\"],\"songs\":[{\"id\":\"s21\",\"title\":\"Lullaby Lane\"}]}");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText box = search.findViewById(R.id.search_view);
        box.setText("lullaby");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInLists.awaitText(search, "Lullaby Lane");
        StandInLists.click(search, "Search title songs"); // the Songs tab, above the list's own songs header
        StandInLists.click(search, "Search title all");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        RecyclerView list = search.findViewById(R.id.all_list);
        assertEquals(1, ((SearchAdapter) list.getAdapter()).getData().stream().filter(m -> m instanceof SearchSongModel).count());
    }
}
