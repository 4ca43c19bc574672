/*
 * Assigns the view's three child-view fields by resource id and clears them again on unbind. The
 * one-argument constructor looks the children up inside the view itself, and
 * findRequiredViewAsType fails when an id is missing or has the wrong type.
 */
package com.lorrenia.chatlib.voice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrenia.chatlib.R;

public class VoiceRecordView_ViewBinding implements Unbinder {
  private VoiceRecordView target;

  public VoiceRecordView_ViewBinding(VoiceRecordView target) {
    this(target, target);
  }

  public VoiceRecordView_ViewBinding(VoiceRecordView target, View source) {
    this.target = target;

    target.mTextContainer = Utils.findRequiredViewAsType(source, R.id.slide_cancel_text_container, "field 'mTextContainer'", ViewGroup.class);
    target.mSlideRecord = Utils.findRequiredViewAsType(source, R.id.slide_record_text, "field 'mSlideRecord'", TextView.class);
    target.mAnimationView = Utils.findRequiredViewAsType(source, R.id.slide_animation, "field 'mAnimationView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    VoiceRecordView target = this.target;
    // unbind works once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextContainer = null;
    target.mSlideRecord = null;
    target.mAnimationView = null;
  }
}
