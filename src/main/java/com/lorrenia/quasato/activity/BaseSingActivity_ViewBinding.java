/*
 * Binds the back icon, title text and search icon of a BaseSingActivity into its fields, and
 * routes clicks on the two icons to its back() and search() methods. The constructor does all
 * lookups at once. unbind() reverses them and can run only once, because a second call finds the
 * target already null and throws.
 */
package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class BaseSingActivity_ViewBinding implements Unbinder {
    private BaseSingActivity target;
    private View viewBack;
    private View viewSearch;

    public BaseSingActivity_ViewBinding(BaseSingActivity target) {
        // Binds against the window's decor view, so the activity's layout must already be set or
        // the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public BaseSingActivity_ViewBinding(final BaseSingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and its message names the field and
        // method given in the description string.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'back'");
        target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.search_iv, "field 'searchIv' and method 'search'");
        target.searchIv = Utils.castView(view, R.id.search_iv, "field 'searchIv'", ImageView.class);
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
    }

    @Override
    public void unbind() {
        BaseSingActivity target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;
        target.backIv = null;
        target.titleTv = null;
        target.searchIv = null;
        // The stored view references exist only so these listeners can be detached here.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
    }
}
