/*
 * Wires SingArtistFragment's view fields and click handler to a view tree and undoes that wiring.
 * The constructor looks up each id in the source view, failing if a view is missing or of the
 * wrong type, and assigns it to the fragment's field. For the four clickable views it also keeps
 * its own reference and attaches a listener that forwards to the fragment's onClick. unbind clears
 * the fragment's fields and then those listeners, and works only once.
 */
package com.lorrenia.quasato.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SingArtistFragment_ViewBinding implements Unbinder {
    private SingArtistFragment target;

    /**
     * Kept apart from the fragment's fields because unbind nulls those first and still needs these
     * views to remove their listeners.
     */
    private View viewTvMore;

    private View viewIvRank2;

    private View viewIvRank1;

    private View viewIvRank3;

    public SingArtistFragment_ViewBinding(final SingArtistFragment target, View source) {
        this.target = target;

        target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
        target.rvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'rvRecommend'", RecyclerView.class);
        target.tvHot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tvHot'", TextView.class);
        View view;
        // Looked up as a plain View first so the same reference can be both cast into the field
        // and given the listener; the message names both the field and the method for the failure
        // case.
        view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onClick'");
        target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
        viewTvMore = view;
        // ButterKnife's debouncing listener drops clicks that follow too closely on a previous
        // one, then passes the clicked view on so onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_rank_2, "field 'ivRank2' and method 'onClick'");
        target.ivRank2 = Utils.castView(view, R.id.iv_rank_2, "field 'ivRank2'", CircleImageView.class);
        viewIvRank2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvRank2 = Utils.findRequiredViewAsType(source, R.id.tv_rank_2, "field 'tvRank2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_rank_1, "field 'ivRank1' and method 'onClick'");
        target.ivRank1 = Utils.castView(view, R.id.iv_rank_1, "field 'ivRank1'", CircleImageView.class);
        viewIvRank1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvRank1 = Utils.findRequiredViewAsType(source, R.id.tv_rank_1, "field 'tvRank1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_rank_3, "field 'ivRank3' and method 'onClick'");
        target.ivRank3 = Utils.castView(view, R.id.iv_rank_3, "field 'ivRank3'", CircleImageView.class);
        viewIvRank3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvRank3 = Utils.findRequiredViewAsType(source, R.id.tv_rank_3, "field 'tvRank3'", TextView.class);
        target.rvArtistLabelList = Utils.findRequiredViewAsType(source, R.id.rv_artist_label_list, "field 'rvArtistLabelList'", RecyclerView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ContentContainer.class);
    }

    @Override
    public void unbind() {
        SingArtistFragment target = this.target;
        // A second call throws; clearing target first marks the binding as used before any field
        // is touched.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRecommend = null;
        target.rvRecommend = null;
        target.tvHot = null;
        target.tvMore = null;
        target.ivRank2 = null;
        target.tvRank2 = null;
        target.ivRank1 = null;
        target.tvRank1 = null;
        target.ivRank3 = null;
        target.tvRank3 = null;
        target.rvArtistLabelList = null;
        target.mContainer = null;

        // Removing the listeners means the views can no longer reach the fragment through onClick.
        viewTvMore.setOnClickListener(null);
        viewTvMore = null;
        viewIvRank2.setOnClickListener(null);
        viewIvRank2 = null;
        viewIvRank1.setOnClickListener(null);
        viewIvRank1 = null;
        viewIvRank3.setOnClickListener(null);
        viewIvRank3 = null;
    }
}
