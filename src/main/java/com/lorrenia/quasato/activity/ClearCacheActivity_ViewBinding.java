/*
 * Connects ClearCacheActivity's title, search icon, four clickable rows and their four size labels
 * to its fields. It routes clicks on the rows and on the back icon to clickVideoAndAudio,
 * clickAccompany, clickPlayCache, clickDrafts and clearBack. Every lookup is required, so a
 * missing id throws during construction. unbind() nulls the activity fields, detaches all five
 * listeners, and throws if it is called again.
 */
package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class ClearCacheActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), and that null doubles as the marker that the bindings are already
     * cleared.
     */
    private ClearCacheActivity target;
    /**
     * The row and back views are kept only so that unbind() can remove their listeners.
     */
    private View viewVideoAndAudio;
    private View viewAccompany;
    private View viewPlayCache;
    private View viewDrafts;
    private View viewBack;

    public ClearCacheActivity_ViewBinding(ClearCacheActivity target) {
        // Uses the decor view, so it must run after setContentView. ClearCacheActivity binds right
        // after setting its layout.
        this(target, target.getWindow().getDecorView());
    }

    public ClearCacheActivity_ViewBinding(final ClearCacheActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTvTitle'", TextView.class);
        target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mIvSearch'", ImageView.class);
        // findRequiredView checks that the view exists, then castView checks its type, and each
        // failure names the field in its message.
        view = Utils.findRequiredView(source, R.id.rl_videoandaudio_activity_clear_cache, "field 'mRlVideoAndAudio' and method 'clickVideoAndAudio'");
        target.mRlVideoAndAudio = Utils.castView(view, R.id.rl_videoandaudio_activity_clear_cache, "field 'mRlVideoAndAudio'", RelativeLayout.class);
        viewVideoAndAudio = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to the
        // activity method, so a quick double tap does not stack confirm dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickVideoAndAudio();
            }
        });
        target.mTvVideoAndAudioNum = Utils.findRequiredViewAsType(source, R.id.tv_num_videoandaudio_activity_clear_cache, "field 'mTvVideoAndAudioNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_accompany_activity_clear_cache, "field 'mRlAccompany' and method 'clickAccompany'");
        target.mRlAccompany = Utils.castView(view, R.id.rl_accompany_activity_clear_cache, "field 'mRlAccompany'", RelativeLayout.class);
        viewAccompany = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAccompany();
            }
        });
        target.mTvAccompanyNum = Utils.findRequiredViewAsType(source, R.id.tv_num_accompany_activity_clear_cache, "field 'mTvAccompanyNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_playcache_activity_clear_cache, "field 'mRlPlayCache' and method 'clickPlayCache'");
        target.mRlPlayCache = Utils.castView(view, R.id.rl_playcache_activity_clear_cache, "field 'mRlPlayCache'", RelativeLayout.class);
        viewPlayCache = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayCache();
            }
        });
        target.mTvPlayCacheNum = Utils.findRequiredViewAsType(source, R.id.tv_num_playcache_activity_clear_cache, "field 'mTvPlayCacheNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_drafts_activity_clear_cache, "field 'mRlDrafts' and method 'clickDrafts'");
        target.mRlDrafts = Utils.castView(view, R.id.rl_drafts_activity_clear_cache, "field 'mRlDrafts'", RelativeLayout.class);
        viewDrafts = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDrafts();
            }
        });
        target.mTvDraftsNum = Utils.findRequiredViewAsType(source, R.id.tv_num_drafts_activity_clear_cache, "field 'mTvDraftsNum'", TextView.class);
        // The back icon has a click method but no field in the activity, so no cast or field
        // assignment is made for it.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'clearBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearBack();
            }
        });
    }

    @Override
    public void unbind() {
        ClearCacheActivity target = this.target;
        // A second unbind() throws instead of silently passing.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;
        target.mTvTitle = null;
        target.mIvSearch = null;
        target.mRlVideoAndAudio = null;
        target.mTvVideoAndAudioNum = null;
        target.mRlAccompany = null;
        target.mTvAccompanyNum = null;
        target.mRlPlayCache = null;
        target.mTvPlayCacheNum = null;
        target.mRlDrafts = null;
        target.mTvDraftsNum = null;

        // Detaching the listeners stops the views from holding the activity through the anonymous
        // listener classes.
        viewVideoAndAudio.setOnClickListener(null);
        viewVideoAndAudio = null;
        viewAccompany.setOnClickListener(null);
        viewAccompany = null;
        viewPlayCache.setOnClickListener(null);
        viewPlayCache = null;
        viewDrafts.setOnClickListener(null);
        viewDrafts = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
