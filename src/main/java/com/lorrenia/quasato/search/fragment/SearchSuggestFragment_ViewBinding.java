/*
 * Binds the fragment's listView to the RecyclerView with id list in the given root.
 * findRequiredViewAsType fails if that view is missing or of another type, and unbind clears the
 * field once, throwing if called again.
 */
package com.lorrenia.quasato.search.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class SearchSuggestFragment_ViewBinding implements Unbinder {
    private SearchSuggestFragment fragment;

    public SearchSuggestFragment_ViewBinding(SearchSuggestFragment fragment, View source) {
        this.fragment = fragment;
        fragment.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchSuggestFragment fragment = this.fragment;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.listView = null;
    }
}
