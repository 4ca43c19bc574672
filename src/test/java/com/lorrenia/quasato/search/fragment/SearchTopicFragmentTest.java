package com.lorrenia.quasato.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SearchActivity;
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
import java.util.Collections;

/**
 * A keyword searched in the search screen, as the library opens it, whose result has a topics tab:
 * the topics tab lists the topics the API stand-in answered for the keyword.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SearchTopicFragmentTest {

    @Test
    public void eachTopicShowsOnceAfterLeavingAndReturningToTheTopicsTab() throws Exception {
        // guards: each return to the tab re-ran the query and its topics were added to the ones shown (SearchTopicPresenter kept old topics, SearchTopicFragment appended)
        StartApp.createApplication();
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/search/union",
                "{\"keyword\":\"lakeside\",\"order_list\":[\"topics\"]}");
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/search/topics",
                "{\"keyword\":\"lakeside\",\"items\":[{\"topic_id\":\"t7\",\"name\":\"Lakeside Walk\"}]}");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText box = search.findViewById(R.id.search_view);
        box.setText("lakeside");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInLists.awaitText(search, "Topic section title"); // the topics tab
        StandInLists.click(search, "Topic section title");
        StandInLists.awaitText(search, "Topic template Lakeside Walk");
        StandInLists.click(search, "Search title songs");
        StandInLists.click(search, "Topic section title");

        Fragment results = search.getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
        View topics = results.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchTopicFragment).findFirst().get().requireView();
        for (int i = 0; i < 300 && topics.findViewById(R.id.pb_loading).getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, Collections.frequency(StartApp.texts(topics), "Topic template Lakeside Walk"));
    }
}
