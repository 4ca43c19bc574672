/*
 * Binds the recording screen's views onto fields of SMRecordActivity and wires its clickable views
 * to the activity's single onClick(View) handler. The constructor resolves each view by resource
 * id and assigns it to the activity field, casting it to the expected class. For clickable views
 * it also keeps a private reference and installs a debouncing click listener that forwards to
 * target.onClick. unbind undoes both parts: it nulls the activity's fields, then removes each
 * listener through the kept references. Those references are needed because the back button's view
 * is never stored on the activity. Bind once, then unbind once; a second unbind throws.
 */
package com.lorrenia.recorder.recorderlib;

import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.baserecord.view.RecordScoreView;
import com.lorrenia.baserecord.view.intonation.IntonationSurfaceView;
import com.lorrenia.common.view.bubbleseekbar.BubbleSeekBar;
import com.lorrenia.framework.view.AutoScrollTextView;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.recorder.recorderlib.ui.view.ChorusPlayersBar;
import com.lorrenia.recorder.recorderlib.ui.view.RecordCountDownBoard;
import com.lorrenia.recorder.recorderlib.ui.view.RecordCountDownPoint;
import com.lorrenia.recorder.recorderlib.ui.view.RecordIndicator;
import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.quasato.general.recorder.ui.SMControlTrayView;
import com.lorrenia.quasato.general.recorder.ui.lyric.RecordLyricView;
import com.lorrenia.stvideosdk.core.surface.STSurfaceView;

public class SMRecordActivity_ViewBinding implements Unbinder {
    /**
     * Activity receiving the fields and click callbacks. It is null after unbind, which is what
     * the double-unbind check tests.
     */
    private SMRecordActivity target;

    /**
     * One reference per view that got a click listener. They are kept here so unbind can detach
     * every listener without relying on the activity's fields, which it clears first.
     */
    private View ivMenuView;
    private View ivMicrophoneChooseView;
    private View skipPreludeView;
    private View skipEndView;
    private View finishView;
    private View reverseCameraView;
    private View headphoneView;
    private View volumeView;
    private View guideView;
    private View audioEffectView;
    private View recordView;
    private View recordPitchView;
    private View llFilterView;
    private View llBeautyView;
    private View bottomOutsideAreaView;
    private View backView;

    public SMRecordActivity_ViewBinding(SMRecordActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set.
        // Otherwise each required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final so the anonymous listeners below can capture it. Each listener therefore
     * holds a reference to the activity until unbind removes it from its view.
     */
    public SMRecordActivity_ViewBinding(final SMRecordActivity target, View source) {
        this.target = target;

        // Reused scratch variable holding the view just found, for the clickable views that need
        // both a field and a listener.
        View view;
        // Clickable views take two steps. findRequiredView throws IllegalStateException if the id
        // is missing. castView throws if the view is not the expected class. The description
        // string only appears in those error messages.
        view = Utils.findRequiredView(source, R.id.iv_menu_activity_sm_record_performance, "field 'ivMenu' and method 'onClick'");
        target.ivMenu = Utils.castView(view, R.id.iv_menu_activity_sm_record_performance, "field 'ivMenu'", ImageView.class);
        ivMenuView = view;
        // DebouncingOnClickListener drops clicks that follow too quickly after a previous one and
        // calls doClick for the rest. Every listener in this class forwards to the same
        // target.onClick, so that method has to tell the buttons apart by the clicked view, for
        // example by its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_microphone_choose_activity_sm_record_performance, "field 'ivMicrophoneChoose' and method 'onClick'");
        target.ivMicrophoneChoose = Utils.castView(view, R.id.iv_microphone_choose_activity_sm_record_performance, "field 'ivMicrophoneChoose'", ImageView.class);
        ivMicrophoneChooseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Non-clickable views need only a typed lookup. findRequiredViewAsType throws when the id
        // is missing or the class is wrong.
        target.audioBgImg = Utils.findRequiredViewAsType(source, R.id.audio_bg_img, "field 'audioBgImg'", ImageView.class);
        target.titleLyt = Utils.findRequiredViewAsType(source, R.id.title_lyt, "field 'titleLyt'", LinearLayout.class);
        target.cbMediaType = Utils.findRequiredViewAsType(source, R.id.media_type_chb, "field 'cbMediaType'", CheckBox.class);
        target.songNameTv = Utils.findRequiredViewAsType(source, R.id.song_name_tv, "field 'songNameTv'", AutoScrollTextView.class);
        target.songArtistTv = Utils.findRequiredViewAsType(source, R.id.song_artist_tv, "field 'songArtistTv'", TextView.class);
        target.intonationView = Utils.findRequiredViewAsType(source, R.id.intonation_view, "field 'intonationView'", IntonationSurfaceView.class);
        // Looked up without a class, so only the view's presence is checked before it is assigned.
        target.slIntonationAndLyric = Utils.findRequiredView(source, R.id.intonation_and_record_lyt, "field 'slIntonationAndLyric'");
        target.recordLyt = Utils.findRequiredViewAsType(source, R.id.record_lyt, "field 'recordLyt'", RelativeLayout.class);
        target.cameraViewMask = Utils.findRequiredView(source, R.id.camera_view_mask, "field 'cameraViewMask'");
        view = Utils.findRequiredView(source, R.id.skip_prelude_tv, "field 'skipPreludeTv' and method 'onClick'");
        target.skipPreludeTv = Utils.castView(view, R.id.skip_prelude_tv, "field 'skipPreludeTv'", TextView.class);
        skipPreludeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.skip_end_tv, "field 'tvSkipEnd' and method 'onClick'");
        target.tvSkipEnd = Utils.castView(view, R.id.skip_end_tv, "field 'tvSkipEnd'", TextView.class);
        skipEndView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.finish_tv, "field 'finishTv' and method 'onClick'");
        target.finishTv = Utils.castView(view, R.id.finish_tv, "field 'finishTv'", TextView.class);
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.lyricLyt = Utils.findRequiredViewAsType(source, R.id.lyric_lyt, "field 'lyricLyt'", LinearLayout.class);
        target.lyricView = Utils.findRequiredViewAsType(source, R.id.lyric_view, "field 'lyricView'", RecordLyricView.class);
        target.videoLyt = Utils.findRequiredViewAsType(source, R.id.video_lyt, "field 'videoLyt'", EnhancedRelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.reverse_camera_img, "field 'ivReverseCamera' and method 'onClick'");
        target.ivReverseCamera = Utils.castView(view, R.id.reverse_camera_img, "field 'ivReverseCamera'", ImageView.class);
        reverseCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The camera surface is bound as STSurfaceView. A layout that declares a different class
        // for this id fails here with a cast error.
        target.cameraSurfaceView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraSurfaceView'", STSurfaceView.class);
        view = Utils.findRequiredView(source, R.id.iv_headphone, "field 'ivHeadphone' and method 'onClick'");
        target.ivHeadphone = Utils.castView(view, R.id.iv_headphone, "field 'ivHeadphone'", ImageView.class);
        headphoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.progressPb = Utils.findRequiredViewAsType(source, R.id.progress_pb, "field 'progressPb'", ProgressBar.class);
        target.recordIndicator = Utils.findRequiredViewAsType(source, R.id.record_indicator, "field 'recordIndicator'", RecordIndicator.class);
        target.recordTimeTv = Utils.findRequiredViewAsType(source, R.id.record_time_tv, "field 'recordTimeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.volume_btn, "field 'volumeBtn' and method 'onClick'");
        target.volumeBtn = Utils.castView(view, R.id.volume_btn, "field 'volumeBtn'", TextView.class);
        volumeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.guide_btn, "field 'guideBtn' and method 'onClick'");
        target.guideBtn = Utils.castView(view, R.id.guide_btn, "field 'guideBtn'", TextView.class);
        guideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.audio_effect_btn, "field 'audioEffectBtn' and method 'onClick'");
        target.audioEffectBtn = Utils.castView(view, R.id.audio_effect_btn, "field 'audioEffectBtn'", TextView.class);
        audioEffectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.record_btn, "field 'recordBtn' and method 'onClick'");
        // The record button is cast to PlayButton, not a plain TextView. Its listener still goes
        // through the shared onClick.
        target.recordBtn = Utils.castView(view, R.id.record_btn, "field 'recordBtn'", PlayButton.class);
        recordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.record_pitch_btn, "field 'recordPitchBtn' and method 'onClick'");
        target.recordPitchBtn = Utils.castView(view, R.id.record_pitch_btn, "field 'recordPitchBtn'", TextView.class);
        recordPitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.bottomControlLyt = Utils.findRequiredViewAsType(source, R.id.bottom_control_lyt, "field 'bottomControlLyt'", RelativeLayout.class);
        target.smControlTray = Utils.findRequiredViewAsType(source, R.id.sm_control_tray, "field 'smControlTray'", SMControlTrayView.class);
        target.recordCountDownBoard = Utils.findRequiredViewAsType(source, R.id.rcdb_countdown, "field 'recordCountDownBoard'", RecordCountDownBoard.class);
        target.recordCountDownPoint = Utils.findRequiredViewAsType(source, R.id.rcdp_countdown, "field 'recordCountDownPoint'", RecordCountDownPoint.class);
        target.audioChorusPlayersBar = Utils.findRequiredViewAsType(source, R.id.chorus_players_bar_audio, "field 'audioChorusPlayersBar'", ChorusPlayersBar.class);
        target.videoChorusPlayersBar = Utils.findRequiredViewAsType(source, R.id.chorus_players_bar_video, "field 'videoChorusPlayersBar'", ChorusPlayersBar.class);
        view = Utils.findRequiredView(source, R.id.ll_filter_recorderlib_activity_sm_record_performance, "field 'llFilter' and method 'onClick'");
        target.llFilter = Utils.castView(view, R.id.ll_filter_recorderlib_activity_sm_record_performance, "field 'llFilter'", LinearLayout.class);
        llFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_beauty_recorderlib_activity_sm_record_performance, "field 'llBeauty' and method 'onClick'");
        target.llBeauty = Utils.castView(view, R.id.ll_beauty_recorderlib_activity_sm_record_performance, "field 'llBeauty'", LinearLayout.class);
        llBeautyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.llBottomOutSideArea = Utils.findRequiredViewAsType(source, R.id.ll_bottom_outside_area_recorderlib_activity_sm_record_performance, "field 'llBottomOutSideArea'", LinearLayout.class);
        // Bound without a cast, so any view type is accepted for this id. It is still stored on
        // the activity and also kept locally for listener removal.
        view = Utils.findRequiredView(source, R.id.v_bottom_outside_area_recorderlib_activity_sm_record_performance, "field 'vBottomOutSideArea' and method 'onClick'");
        target.vBottomOutSideArea = view;
        bottomOutsideAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.bsbFilterLevel = Utils.findRequiredViewAsType(source, R.id.bsb_filter_level_recorderlib_activity_sm_record_performance, "field 'bsbFilterLevel'", BubbleSeekBar.class);
        target.recordScoreView = Utils.findRequiredViewAsType(source, R.id.rsv_scorecount_activity_sm_record_performance, "field 'recordScoreView'", RecordScoreView.class);
        // Bound as a ViewStub. The lookup only succeeds while the stub is still in the hierarchy,
        // which holds up to the point the stub is inflated.
        target.stubRecordVideoCollabTip = Utils.findRequiredViewAsType(source, R.id.stub_record_video_collab_tip, "field 'stubRecordVideoCollabTip'", ViewStub.class);
        target.stubGuide = Utils.findRequiredViewAsType(source, R.id.fmlt_guide, "field 'stubGuide'", FrameLayout.class);
        target.bottomControlContainer = Utils.findRequiredViewAsType(source, R.id.bottom_control_ly_container, "field 'bottomControlContainer'", RelativeLayout.class);
        // The back image has no field on the activity; only its click is bound. backView is
        // therefore the only reference unbind has for removing this listener.
        view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Local copy so this.target can be cleared before the fields are nulled.
        SMRecordActivity target = this.target;
        // Double-unbind guard. The first call leaves target null, so a repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every activity field assigned in the constructor is nulled so the activity stops holding
        // the layout's views. When a binding is added above, its field must also be cleared here.
        target.ivMenu = null;
        target.ivMicrophoneChoose = null;
        target.audioBgImg = null;
        target.titleLyt = null;
        target.cbMediaType = null;
        target.songNameTv = null;
        target.songArtistTv = null;
        target.intonationView = null;
        target.slIntonationAndLyric = null;
        target.recordLyt = null;
        target.cameraViewMask = null;
        target.skipPreludeTv = null;
        target.tvSkipEnd = null;
        target.finishTv = null;
        target.lyricLyt = null;
        target.lyricView = null;
        target.videoLyt = null;
        target.ivReverseCamera = null;
        target.cameraSurfaceView = null;
        target.ivHeadphone = null;
        target.progressPb = null;
        target.recordIndicator = null;
        target.recordTimeTv = null;
        target.volumeBtn = null;
        target.guideBtn = null;
        target.audioEffectBtn = null;
        target.recordBtn = null;
        target.recordPitchBtn = null;
        target.bottomControlLyt = null;
        target.smControlTray = null;
        target.recordCountDownBoard = null;
        target.recordCountDownPoint = null;
        target.audioChorusPlayersBar = null;
        target.videoChorusPlayersBar = null;
        target.llFilter = null;
        target.llBeauty = null;
        target.llBottomOutSideArea = null;
        target.vBottomOutSideArea = null;
        target.bsbFilterLevel = null;
        target.recordScoreView = null;
        target.stubRecordVideoCollabTip = null;
        target.stubGuide = null;
        target.bottomControlContainer = null;

        // Listeners are removed as a second step because each one captured the activity. Leaving
        // them set would keep the activity reachable from any view that outlives it. Each cached
        // reference is non-null here, since the constructor either set all of them or threw before
        // returning.
        ivMenuView.setOnClickListener(null);
        ivMenuView = null;
        ivMicrophoneChooseView.setOnClickListener(null);
        ivMicrophoneChooseView = null;
        skipPreludeView.setOnClickListener(null);
        skipPreludeView = null;
        skipEndView.setOnClickListener(null);
        skipEndView = null;
        finishView.setOnClickListener(null);
        finishView = null;
        reverseCameraView.setOnClickListener(null);
        reverseCameraView = null;
        headphoneView.setOnClickListener(null);
        headphoneView = null;
        volumeView.setOnClickListener(null);
        volumeView = null;
        guideView.setOnClickListener(null);
        guideView = null;
        audioEffectView.setOnClickListener(null);
        audioEffectView = null;
        recordView.setOnClickListener(null);
        recordView = null;
        recordPitchView.setOnClickListener(null);
        recordPitchView = null;
        llFilterView.setOnClickListener(null);
        llFilterView = null;
        llBeautyView.setOnClickListener(null);
        llBeautyView = null;
        bottomOutsideAreaView.setOnClickListener(null);
        bottomOutsideAreaView = null;
        // Last listener removal. After this the binding holds no views and no activity, and it
        // cannot be reused.
        backView.setOnClickListener(null);
        backView = null;
    }
}
