/*
 * Multi-image row with a gift grid; it registers itself as the listener for clicks on its images.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;

import butterknife.BindView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.case_.MessageHelper;
import com.lorrenia.quasato.message.case_.NotificationTracker;
import com.lorrenia.quasato.message.view.MessageGiftGridLayout;

public class MessageMultiGiftHolder extends MessageMultiImageHolder implements MessageMultiImageHolder.ImageClickListener {

  @BindView(R.id.gift_container)
  public MessageGiftGridLayout messageGiftContainer;

  public MessageMultiGiftHolder(View view) {
    super(view);
    setImageClickListener(this);
  }

  @Override
  public void onImageClick(String objectPic) {
    // The clicked image's value is passed as the song id, with the tracker's category and source
    // as the log page and source.
    MessageHelper.playMessageAudio(itemView.getContext(), objectPic, NotificationTracker.INSTANCE.getCategory(), NotificationTracker.INSTANCE.getSource());
    // The click is then reported with the code 10002.
    NotificationTracker.INSTANCE.trackCoverClick(10002);
  }
}
