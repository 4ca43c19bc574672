/*
 * Looks up the views of a save-and-post screen inside a given root view, stores them in the
 * activity's fields, and attaches click handlers that call the activity's click methods. The
 * constructor binds everything in one pass, and unbind undoes it by nulling the same fields and
 * detaching the same listeners. The nine private View fields are the state the two share: they
 * keep the clickable views so unbind can still reach them after the activity fields are cleared.
 * unbind can succeed only once per binding.
 */
package com.lorrenia.quasato.publish;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.recorder.ui.lyric.PlayLyricView;
import com.lorrenia.quasato.view.VideoPlayView;
import com.lorrenia.quasato.view.animView.LoadingView;

public class SaveLocalPostActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private SaveLocalPostActivity target;

  /**
   * Each of these nine fields keeps a view that was given a click listener, so unbind can remove
   * that listener after the matching activity field is set to null.
   */
  private View viewIvBack;

  private View viewIvOpration;

  private View viewErlPlayArea;

  private View viewAbtnUploadMv;

  private View viewTbtnAudioPlay;

  private View viewTbtnVideoPlay;

  private View viewAivCover;

  private View viewAbtnReRecord;

  private View viewAbtnPost;

  /**
   * Binds against the window's decor view, so every looked-up ID must already be in the activity's
   * content hierarchy when this runs, or the first missing lookup throws.
   */
  public SaveLocalPostActivity_ViewBinding(SaveLocalPostActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the ID is absent from source, and each cast throws if the found
   * view is not of the expected class. The quoted strings name the field and method for those
   * error messages. Lookups run in a fixed order, so an exception leaves earlier fields bound and
   * later ones unset.
   */
  public SaveLocalPostActivity_ViewBinding(final SaveLocalPostActivity target, View source) {
    this.target = target;

    View view;
    target.mRLTitleBar = Utils.findRequiredViewAsType(source, R.id.ll_title_activity_savelocal_post, "field 'mRLTitleBar'", RelativeLayout.class);
    // Views that also carry a click method are found once as a plain View and then cast, so the
    // same reference can take the listener and be saved for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back_activity_savelocal_post, "field 'mIvBack' and method 'clickBack'");
    target.mIvBack = Utils.castView(view, R.id.iv_back_activity_savelocal_post, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener drops further taps on any debounced view until it re-enables itself
    // on the main thread, so a fast double tap calls clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_opration_activity_savelocal_post, "field 'mIvOpration' and method 'clickOpration'");
    target.mIvOpration = Utils.castView(view, R.id.iv_opration_activity_savelocal_post, "field 'mIvOpration'", ImageView.class);
    viewIvOpration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOpration();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_activity_savelocal_post, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.erl_playarea_activity_savelocal_post, "field 'mErlPlayArea' and method 'clickPreview'");
    target.mErlPlayArea = Utils.castView(view, R.id.erl_playarea_activity_savelocal_post, "field 'mErlPlayArea'", EnhancedRelativeLayout.class);
    viewErlPlayArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPreview();
      }
    });
    target.mRlAudioPlayArea = Utils.findRequiredViewAsType(source, R.id.rl_playarea_audio_activity_savelocal_post, "field 'mRlAudioPlayArea'", RelativeLayout.class);
    target.mIvAudioPlayAreaBg = Utils.findRequiredViewAsType(source, R.id.iv_playarea_background_activity_savelocal_post, "field 'mIvAudioPlayAreaBg'", ImageView.class);
    target.mAivAudioPlayCover = Utils.findRequiredViewAsType(source, R.id.aiv_cover_audio_activity_savelocal_post, "field 'mAivAudioPlayCover'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.abtn_uploadmv_activity_savelocal_post, "field 'mAbtnUploadMv' and method 'clickUploadMv'");
    // Cast to TextView, so the layout may use any TextView subclass for this button.
    target.mAbtnUploadMv = Utils.castView(view, R.id.abtn_uploadmv_activity_savelocal_post, "field 'mAbtnUploadMv'", TextView.class);
    viewAbtnUploadMv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUploadMv();
      }
    });
    view = Utils.findRequiredView(source, R.id.tbtn_play_audio_activity_savelocal_post, "field 'mTbtnAudioPlay' and method 'clickAudioPlay'");
    // CompoundButton flips the toggle's checked state in performClick before the listener runs, so
    // clickAudioPlay sees the new state.
    target.mTbtnAudioPlay = Utils.castView(view, R.id.tbtn_play_audio_activity_savelocal_post, "field 'mTbtnAudioPlay'", ToggleButton.class);
    viewTbtnAudioPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAudioPlay();
      }
    });
    // Bound as a plain View with no cast, so any view type in the layout is accepted here.
    target.mVPlayAreaShadow = Utils.findRequiredView(source, R.id.v_shadow_playarea_activity_savelocal_post, "field 'mVPlayAreaShadow'");
    target.mRlVideoPlayArea = Utils.findRequiredViewAsType(source, R.id.rl_playarea_video_activity_savelocal_post, "field 'mRlVideoPlayArea'", RelativeLayout.class);
    target.mVpvVideo = Utils.findRequiredViewAsType(source, R.id.vpv_video_activity_savelocal_post, "field 'mVpvVideo'", VideoPlayView.class);
    target.mAivVideoCover = Utils.findRequiredViewAsType(source, R.id.aiv_cover_video_activity_savelocal_post, "field 'mAivVideoCover'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.tbtn_play_video_activity_savelocal_post, "field 'mTbtnVideoPlay' and method 'clickVideoPlay'");
    target.mTbtnVideoPlay = Utils.castView(view, R.id.tbtn_play_video_activity_savelocal_post, "field 'mTbtnVideoPlay'", ToggleButton.class);
    viewTbtnVideoPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickVideoPlay();
      }
    });
    // The lyric view, seek bar and progress bars get fields only and no handlers.
    target.mNlvLyric = Utils.findRequiredViewAsType(source, R.id.nlv_activity_savelocal_post, "field 'mNlvLyric'", PlayLyricView.class);
    target.mRlSeekbar = Utils.findRequiredViewAsType(source, R.id.rl_seekbar_activity_savelocal_post, "field 'mRlSeekbar'", RelativeLayout.class);
    target.mAtvCurrentTime = Utils.findRequiredViewAsType(source, R.id.atv_current_activity_savelocal_post, "field 'mAtvCurrentTime'", AppCompatTextView.class);
    target.mAtvDurationTime = Utils.findRequiredViewAsType(source, R.id.atv_duration_activity_savelocal_post, "field 'mAtvDurationTime'", AppCompatTextView.class);
    target.mSbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress_activity_savelocal_post, "field 'mSbProgress'", SeekBar.class);
    target.mPbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress_activity_savelocal_post, "field 'mPbProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.aiv_cover_activity_savelocal_post, "field 'mAivCover' and method 'clickCover'");
    target.mAivCover = Utils.castView(view, R.id.aiv_cover_activity_savelocal_post, "field 'mAivCover'", AppCompatImageView.class);
    viewAivCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCover();
      }
    });
    target.mAetDesc = Utils.findRequiredViewAsType(source, R.id.aet_desc_activity_savelocal_post, "field 'mAetDesc'", EditText.class);
    view = Utils.findRequiredView(source, R.id.abtn_rerecord_activity_savelocal_post, "field 'mAbtnReRecord' and method 'clickReRecord'");
    target.mAbtnReRecord = Utils.castView(view, R.id.abtn_rerecord_activity_savelocal_post, "field 'mAbtnReRecord'", AppCompatButton.class);
    viewAbtnReRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickReRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.abtn_post_activity_savelocal_post, "field 'mAbtnPost' and method 'clickPost'");
    target.mAbtnPost = Utils.castView(view, R.id.abtn_post_activity_savelocal_post, "field 'mAbtnPost'", AppCompatButton.class);
    viewAbtnPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPost();
      }
    });
    // The last lookup has no click handler and so no entry among the private View fields.
    target.mLvLoading = Utils.findRequiredViewAsType(source, R.id.lv_loading_activity_savelocal_post, "field 'mLvLoading'", LoadingView.class);
  }

  @Override
  public void unbind() {
    // Copies and clears target before any other work, so a second call sees null and throws
    // instead of running the clearing again.
    SaveLocalPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field the constructor assigned, so the activity keeps no view references after
    // unbinding.
    target.mRLTitleBar = null;
    target.mIvBack = null;
    target.mIvOpration = null;
    target.mTvTitle = null;
    target.mErlPlayArea = null;
    target.mRlAudioPlayArea = null;
    target.mIvAudioPlayAreaBg = null;
    target.mAivAudioPlayCover = null;
    target.mAbtnUploadMv = null;
    target.mTbtnAudioPlay = null;
    target.mVPlayAreaShadow = null;
    target.mRlVideoPlayArea = null;
    target.mVpvVideo = null;
    target.mAivVideoCover = null;
    target.mTbtnVideoPlay = null;
    target.mNlvLyric = null;
    target.mRlSeekbar = null;
    target.mAtvCurrentTime = null;
    target.mAtvDurationTime = null;
    target.mSbProgress = null;
    target.mPbProgress = null;
    target.mAivCover = null;
    target.mAetDesc = null;
    target.mAbtnReRecord = null;
    target.mAbtnPost = null;
    target.mLvLoading = null;

    // Listeners are removed through the saved views, since the activity fields are already null
    // here. Removing them also drops each listener's captured reference to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvOpration.setOnClickListener(null);
    viewIvOpration = null;
    viewErlPlayArea.setOnClickListener(null);
    viewErlPlayArea = null;
    viewAbtnUploadMv.setOnClickListener(null);
    viewAbtnUploadMv = null;
    viewTbtnAudioPlay.setOnClickListener(null);
    viewTbtnAudioPlay = null;
    viewTbtnVideoPlay.setOnClickListener(null);
    viewTbtnVideoPlay = null;
    viewAivCover.setOnClickListener(null);
    viewAivCover = null;
    viewAbtnReRecord.setOnClickListener(null);
    viewAbtnReRecord = null;
    viewAbtnPost.setOnClickListener(null);
    viewAbtnPost = null;
  }
}
