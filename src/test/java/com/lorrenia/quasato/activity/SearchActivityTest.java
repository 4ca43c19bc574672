package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.lorrenia.quasato.search.fragment.SearchHotAndHistoryFragment;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Search, opened as startFromSource opens it from the library: the hot words and history page
 * shows, and the search key on an empty box, with no hot word to fall back to, searches nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SearchActivityTest {

    @Test
    public void showsHotWordsAndHistoryAndAnEmptyBoxSearchesNothing() {
        StartApp.createApplication();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SearchHotAndHistoryFragment && f.isAdded()));

        search.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(search.getSupportFragmentManager().findFragmentByTag("SearchResultFragment"));
    }
}
