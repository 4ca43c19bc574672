package com.lorrenia.quasato.general.view.recyclerview.multitype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.general.view.recyclerview.LoadMoreFooter;
import com.lorrenia.quasato.general.view.recyclerview.RefreshHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiTypeAdapterTest {

    static class TextBinder extends ItemViewBinder<String, RecyclerView.ViewHolder> {
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        protected void onBindViewHolder2(RecyclerView.ViewHolder holder, String item) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    @Test
    public void eachRowGoesToTheBinderOfItsItemsClassBetweenHeaderAndFooter() {
        Context context = RuntimeEnvironment.getApplication();
        TypeRecyclerView recyclerView = new TypeRecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        MultiTypeAdapter adapter = new MultiTypeAdapter(new ArrayList<>(Arrays.asList("a", "b")));
        adapter.register(String.class, new TextBinder());
        recyclerView.setAdapter(adapter);

        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(0)).itemView instanceof RefreshHeader);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(2));
        adapter.onBindViewHolder(holder, 2, Collections.emptyList());
        assertEquals("b", ((TextView) holder.itemView).getText().toString());
        assertTrue(adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(3)).itemView instanceof LoadMoreFooter);
        // The header row shifts data positions by one.
        assertEquals(1, adapter.getDataPosition(2));
        assertEquals(2, adapter.toAdapterPosition(1));
    }

    @Test(expected = BinderNotFoundException.class)
    public void anItemOfAnUnregisteredClassFails() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(new ArrayList<>(Arrays.asList(1L)), false, false);
        adapter.register(String.class, new TextBinder());
        adapter.getItemViewType(0);
    }

    @Test
    public void groupedItemsFollowTheOrderTheGroupsWereRegisteredIn() {
        GroupedItemPool<String> pool = new GroupedItemPool<>();
        pool.recycle("top");
        pool.recycle("list");
        pool.update("list", Arrays.asList(1, 2));
        pool.update("top", Arrays.asList(0));
        assertEquals(Arrays.asList(0, 1, 2), pool.getItemList());
        assertEquals(1, pool.getViewType("list"));
        pool.bind("top");
        assertEquals(0, pool.getViewType("list"));
    }
}
