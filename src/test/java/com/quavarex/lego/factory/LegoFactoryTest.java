package com.quavarex.lego.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.items.LoadingItemBinder;
import com.lorrenia.common.items.SectionItemBinder;
import com.quavarex.lego.LegoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegoFactoryTest {

    private final List<String> events = new ArrayList<>();

    private LegoAdapter adapter() {
        // Registered as the app's start registers it.
        com.quavarex.lego.c.f(d.class);
        LegoAdapter adapter = new LegoAdapter();
        adapter.f(new SectionItemBinder());
        adapter.f(new LoadingItemBinder(null));
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                events.add("changed " + start);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("removed " + start);
            }
        });
        return adapter;
    }

    @Test
    public void commonFactoryKeysSectionsByTextAndComparesTheirLook() {
        LegoAdapter adapter = adapter();
        adapter.c(Collections.singletonList(new SectionItemBinder.SectionModel("Songs", null, 8, 0)));
        events.clear();
        // Same key, other padding: the row is redrawn in place.
        adapter.c(Collections.singletonList(new SectionItemBinder.SectionModel("Songs", null, 16, 0)));
        assertEquals(Collections.singletonList("changed 0"), events);
        events.clear();
        // An equal section changes nothing.
        adapter.c(Collections.singletonList(new SectionItemBinder.SectionModel("Songs", null, 16, 0)));
        assertEquals(Collections.emptyList(), events);
        // Another text is another item.
        adapter.c(Collections.singletonList(new SectionItemBinder.SectionModel("Albums", null, 16, 0)));
        assertEquals(2, events.size());
    }

    @Test
    public void loadingRowsAreKeyedByInstanceNotByText() {
        LegoAdapter adapter = adapter();
        LoadingItemBinder.LoadingModel first = new LoadingItemBinder.LoadingModel("Loading");
        LoadingItemBinder.LoadingModel second = new LoadingItemBinder.LoadingModel("Loading");
        adapter.c(Collections.singletonList(first));
        events.clear();
        adapter.c(Collections.singletonList(second));
        assertEquals(2, events.size());
        adapter.c(Collections.singletonList(first));
        long firstId = adapter.getItemId(0);
        adapter.c(Collections.singletonList(second));
        assertNotEquals(firstId, adapter.getItemId(0));
    }
}
