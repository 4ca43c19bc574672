package com.quavarex.lego.factory;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.user.adapter.LanguageAdapter;
import com.quavarex.lego.LegoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserLegoFactoryTest {

    private final List<String> events = new ArrayList<>();

    private LegoAdapter languageList() {
        // Registered as UserRouteHandler.load registers it.
        com.quavarex.lego.c.f(a.class);
        LegoAdapter adapter = new LegoAdapter();
        adapter.f(new LanguageAdapter(new LanguageAdapter.LanguageListener() {
            @Override
            public void onLanguageClick(String code) {
            }

            @Override
            public void onLanguageChecked(boolean selected, String code, String name) {
            }
        }));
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

    private static LanguageAdapter.LanguageModel language(String code, boolean selected) {
        return new LanguageAdapter.LanguageModel(code, code + " name", null, code, false, selected);
    }

    @Test
    public void languagesAreKeyedByCodeAndRedrawnWhenTheirSelectionChanges() {
        LegoAdapter adapter = languageList();
        adapter.c(Arrays.asList(language("en", false), language("id", false)));
        events.clear();

        // Same codes, the second now selected: that row is redrawn in place.
        adapter.c(Arrays.asList(language("en", false), language("id", true)));
        assertEquals(Arrays.asList("changed 1"), events);

        // An equal list changes nothing; another code replaces the row.
        events.clear();
        adapter.c(Arrays.asList(language("en", false), language("id", true)));
        assertEquals(new ArrayList<String>(), events);
        adapter.c(Arrays.asList(language("en", false), language("th", true)));
        assertEquals(2, events.size());
        assertEquals(2, adapter.getItemCount());
    }
}
