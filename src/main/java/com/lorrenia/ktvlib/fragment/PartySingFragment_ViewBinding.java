package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.baserecord.view.RecordScoreView;
import com.lorrenia.baserecord.view.intonation.IntonationView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.element.PartyGiftChallengeProgressElement;
import com.lorrenia.quasato.general.recorder.ui.lyric.PlayLyricView;
import com.lorrenia.quasato.general.recorder.ui.lyric.RecordLyricView;
import com.lorrenia.quasato.online.view.SingerPKLayout;

/**
 * Binds the views of PartySingFragment and its four click handlers, as its @BindView and @OnClick
 * annotations name them.
 */
public class PartySingFragment_ViewBinding implements Unbinder {
    private PartySingFragment target;

    private View viewRoot;
    private View viewFinish;
    private View viewSwitcher;
    private View viewCloseTips;

    public PartySingFragment_ViewBinding(final PartySingFragment target, View source) {
        this.target = target;

        target.chorusTipsLayout = Utils.findRequiredViewAsType(source, R.id.layout_chorus_tips, "field 'chorusTipsLayout'", LinearLayout.class);
        target.lyricView = Utils.findRequiredViewAsType(source, R.id.lyric_view, "field 'lyricView'", RecordLyricView.class);
        target.singleLyricView = Utils.findRequiredViewAsType(source, R.id.single_lyric_view, "field 'singleLyricView'", PlayLyricView.class);
        target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
        target.lytGiftChallengeProgress = Utils.findRequiredViewAsType(source, R.id.lyt_gift_challenge_progress, "field 'lytGiftChallengeProgress'", PartyGiftChallengeProgressElement.class);
        target.lytRecordScoreRealtime = Utils.findRequiredViewAsType(source, R.id.lyt_record_score_realtime, "field 'lytRecordScoreRealtime'", ViewGroup.class);
        target.rsvRecordScoreTotalize = Utils.findRequiredViewAsType(source, R.id.rsv_record_score_totalize, "field 'rsvRecordScoreTotalize'", RecordScoreView.class);
        target.rsvRecordScoreRealtime = Utils.findRequiredViewAsType(source, R.id.rsv_record_score_realtime, "field 'rsvRecordScoreRealtime'", IntonationView.class);
        target.imbRecordScoreSwitcher = Utils.findRequiredViewAsType(source, R.id.imb_record_score_switcher, "field 'imbRecordScoreSwitcher'", ImageButton.class);
        target.lytHeaderRegion = Utils.findRequiredViewAsType(source, R.id.lyt_header_region, "field 'lytHeaderRegion'", ViewGroup.class);
        target.singerPKLayout = Utils.findRequiredViewAsType(source, R.id.view_chorus_singer_pk_layout, "field 'singerPKLayout'", SingerPKLayout.class);
        target.singDurationTextView = Utils.findRequiredViewAsType(source, R.id.tv_sing_duration, "field 'singDurationTextView'", TextView.class);

        viewRoot = Utils.findRequiredView(source, R.id.party_sing_root, "method 'clickRootView'");
        viewRoot.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickRootView(view);
            }
        });
        viewFinish = Utils.findRequiredView(source, R.id.btn_finish_sing, "method 'finishSing'");
        viewFinish.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.finishSing();
            }
        });
        viewSwitcher = target.imbRecordScoreSwitcher;
        viewSwitcher.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToggleRecordScoreLayouts();
            }
        });
        viewCloseTips = Utils.findRequiredView(source, R.id.iv_close_chorus_tips, "method 'closeChorusTips'");
        viewCloseTips.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.closeChorusTips();
            }
        });
    }

    @Override
    public void unbind() {
        PartySingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.chorusTipsLayout = null;
        target.lyricView = null;
        target.singleLyricView = null;
        target.imgCover = null;
        target.lytGiftChallengeProgress = null;
        target.lytRecordScoreRealtime = null;
        target.rsvRecordScoreTotalize = null;
        target.rsvRecordScoreRealtime = null;
        target.imbRecordScoreSwitcher = null;
        target.lytHeaderRegion = null;
        target.singerPKLayout = null;
        target.singDurationTextView = null;

        viewRoot.setOnClickListener(null);
        viewRoot = null;
        viewFinish.setOnClickListener(null);
        viewFinish = null;
        viewSwitcher.setOnClickListener(null);
        viewSwitcher = null;
        viewCloseTips.setOnClickListener(null);
        viewCloseTips = null;
    }
}
