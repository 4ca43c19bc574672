/*
 * Binds the header and list views of PublishFailedActivity from its window or from a given root,
 * and releases them once on unbind.
 */
package com.lorrenia.quasato.publish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.quasato.R;

public class PublishFailedActivity_ViewBinding implements Unbinder {
  private PublishFailedActivity target;

  public PublishFailedActivity_ViewBinding(PublishFailedActivity target) {
    // Uses the activity's decor view as the root, so the ids are found only after setContentView;
    // the activity binds in onContentChanged, which runs after it.
    this(target, target.getWindow().getDecorView());
  }

  public PublishFailedActivity_ViewBinding(PublishFailedActivity target, View source) {
    this.target = target;

    // Every id is required, and a missing view or a wrong type stops binding with the quoted field
    // name in the message.
    target.mTxtBackward = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'mTxtBackward'", ImageView.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTxtTitle'", TextView.class);
    target.mTxtForward = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mTxtForward'", ImageView.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", ContentContainer.class);
    target.mRccRecordings = Utils.findRequiredViewAsType(source, R.id.rcc_recordings, "field 'mRccRecordings'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PublishFailedActivity target = this.target;
    // Clearing twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtBackward = null;
    target.mTxtTitle = null;
    target.mTxtForward = null;
    target.mContentContainer = null;
    target.mRccRecordings = null;
  }
}
