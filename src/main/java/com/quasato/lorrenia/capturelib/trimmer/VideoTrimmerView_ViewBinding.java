/*
 * Connects a VideoTrimmerView to its child views. The constructor looks up each required view by
 * id inside the source view, casts it to the field's type and stores it in the target's field, and
 * unbind later drops all those references. A lookup fails if a view is missing or has the wrong
 * type, and the quoted field name appears in the error message.
 */
package com.quasato.lorrenia.capturelib.trimmer;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quasato.lorrenia.capturelib.R;
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView;

public class VideoTrimmerView_ViewBinding implements Unbinder {
  private VideoTrimmerView target;

  /**
   * Uses the target itself as the view to search, so its own layout must contain every id.
   */
  public VideoTrimmerView_ViewBinding(VideoTrimmerView target) {
    this(target, target);
  }

  public VideoTrimmerView_ViewBinding(VideoTrimmerView target, View source) {
    this.target = target;

    target.mRangeSeekBarView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.timeLineBar, "field 'mRangeSeekBarView'", RangeSeekBarView.class);
    target.mLinearVideo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_surface_view, "field 'mLinearVideo'", RelativeLayout.class);
    target.mVideoView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.video_loader, "field 'mVideoView'", SMRecordingPreviewView.class);
    target.mPlayView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_video_play, "field 'mPlayView'", ImageView.class);
    target.videoThumbListView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.video_thumb_listview, "field 'videoThumbListView'", RecyclerView.class);
    target.videoShootTip = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.video_shoot_tip, "field 'videoShootTip'", TextView.class);
    target.videoStartTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.video_start_time, "field 'videoStartTime'", TextView.class);
    target.videoEndTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.video_end_time, "field 'videoEndTime'", TextView.class);
    // The trimmer_handlerTop view is bound as a plain SeekBar, separate from the range bar bound
    // above.
    target.mSeekBarView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.trimmer_handlerTop, "field 'mSeekBarView'", SeekBar.class);
  }

  @Override
  public void unbind() {
    // Clears the target reference before nulling the fields, so a second call fails the check and
    // throws instead of touching a detached view.
    VideoTrimmerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRangeSeekBarView = null;
    target.mLinearVideo = null;
    target.mVideoView = null;
    target.mPlayView = null;
    target.videoThumbListView = null;
    target.videoShootTip = null;
    target.videoStartTime = null;
    target.videoEndTime = null;
    target.mSeekBarView = null;
  }
}
