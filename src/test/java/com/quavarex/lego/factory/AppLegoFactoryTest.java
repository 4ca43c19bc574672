package com.quavarex.lego.factory;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter;
import com.lorrenia.quasato.share.ShareItemComponent;
import com.lorrenia.standin.StartApp;
import com.quavarex.lego.LegoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's start registers LegoFactory, so its list models are kept in place by key and redrawn when their content changes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AppLegoFactoryTest {

    private final List<String> events = new ArrayList<>();
    private LegoAdapter adapter;

    @Before
    public void startApp() {
        StartApp.launch(StartApp.createApplication());
        adapter = new LegoAdapter();
        adapter.f(new ShareItemComponent());
        adapter.f(new CreateEntranceAdapter(false));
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
    }

    private List<String> show(Object model) {
        events.clear();
        adapter.c(Collections.singletonList(model));
        return new ArrayList<>(events);
    }

    @Test
    public void shareTargetsAreKeyedByTheirTypeAndRedrawnForANewIcon() {
        show(new ShareItemComponent.ShareItemModel(3, "Facebook", 10));
        assertEquals(Collections.emptyList(), show(new ShareItemComponent.ShareItemModel(3, "Facebook", 10)));
        assertEquals(Collections.singletonList("changed 0"), show(new ShareItemComponent.ShareItemModel(3, "Facebook", 11)));
        assertEquals(2, show(new ShareItemComponent.ShareItemModel(4, "Facebook", 11)).size());
    }

    @Test
    public void createEntrancesAreKeyedByIndexAndComparedByNameImageAndLink() {
        show(new CreateEntranceAdapter.CreateEntranceModel2(0, 1L, "a.png", "Solo", "sm://solo", null));
        assertEquals(Collections.emptyList(),
                show(new CreateEntranceAdapter.CreateEntranceModel2(0, 1L, "a.png", "Solo", "sm://solo", null)));
        assertEquals(Collections.singletonList("changed 0"),
                show(new CreateEntranceAdapter.CreateEntranceModel2(0, 1L, "a.png", "Duet", "sm://solo", null)));
        assertEquals(Collections.singletonList("changed 0"),
                show(new CreateEntranceAdapter.CreateEntranceModel2(0, 1L, "a.png", "Duet", "sm://duet", null)));
    }
}
