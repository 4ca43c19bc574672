/*
 * Binds LyricSelectFragment's view fields to views in its layout and routes clicks on four of them
 * to the fragment's handlers. The constructor looks up each required view, casts it to the field's
 * type and installs a debouncing click listener, keeping each clickable view so unbind can detach
 * it. unbind clears the fragment's fields and the listeners, and it may run only once per binding.
 */
package com.lorrenia.quasato.general.recorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.ui.lyric.PreviewChorusLyricView;

public final class LyricSelectFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind sees null and throws.
     */
    private LyricSelectFragment target;

    private View backImgView;
    private View pinkPartView;
    private View bluePartView;
    /**
     * The feedback button has no field in the fragment and is kept here only so its listener can
     * be removed.
     */
    private View feedbackView;

    public LyricSelectFragment_ViewBinding(final LyricSelectFragment target, View source) {
        this.target = target;

        // The quoted descriptions name the field or method in the error raised when a required
        // view is absent or of the wrong type.
        target.songNameTv = Utils.findRequiredViewAsType(source, R.id.song_name_tv, "field 'songNameTv'", TextView.class);
        target.songArtistTv = Utils.findRequiredViewAsType(source, R.id.song_artist_tv, "field 'songArtistTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'clickBack'");
        target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
        backImgView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a quick double tap calls clickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pink_part_tv, "field 'pinkPartTv' and method 'clickPinK'");
        target.pinkPartTv = Utils.castView(view, R.id.pink_part_tv, "field 'pinkPartTv'", TextView.class);
        pinkPartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPinK(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.blue_part_tv, "field 'bluePartTv' and method 'clickBlue'");
        target.bluePartTv = Utils.castView(view, R.id.blue_part_tv, "field 'bluePartTv'", TextView.class);
        bluePartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBlue(p0);
            }
        });
        target.lyricView = Utils.findRequiredViewAsType(source, R.id.lyric_view, "field 'lyricView'", PreviewChorusLyricView.class);
        view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'clickFeedback'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFeedback(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LyricSelectFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.songNameTv = null;
        target.songArtistTv = null;
        target.backImg = null;
        target.pinkPartTv = null;
        target.bluePartTv = null;
        target.lyricView = null;

        // Listeners are removed so the views no longer hold references back to the fragment.
        backImgView.setOnClickListener(null);
        backImgView = null;
        pinkPartView.setOnClickListener(null);
        pinkPartView = null;
        bluePartView.setOnClickListener(null);
        bluePartView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
    }
}
