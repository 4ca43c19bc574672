/*
 * Message row with a grid of images whose width is capped to the space beside the avatar. The
 * constructor computes that cap once from the screen width, root padding, avatar size and content
 * text margins. Images and a click listener are then passed through to the grid.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageImageGridLayout;

import java.util.List;

public class MessageMultiImageHolder extends MessageEmptyHolder {

  @BindView(R.id.gl_container)
  /* default */MessageImageGridLayout mImageGridLayout;
  @BindView(R.id.root)
  /* default */ RelativeLayout mRoot;

  public MessageMultiImageHolder(View view) {
    super(view);
    ButterKnife.bind(this, view);
    //setup imageGridLayout max width  = screen - horizontal padding - avatarWidth - content margins
    int screenWidth = ScreenUtils.getScreenWidth();
    int rootLayoutPadding = mRoot.getPaddingLeft() + mRoot.getPaddingRight();
    int avatarWidth = (int) view.getContext().getResources().getDimension(R.dimen.message_user_avatar);
    // The cast requires contentTxt to sit in a RelativeLayout; otherwise the constructor throws
    // ClassCastException.
    RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentTxt.getLayoutParams();
    int marginRight = contentParams.rightMargin;
    int marginLeft = contentParams.leftMargin;
    int maxContentWidth = screenWidth - rootLayoutPadding - avatarWidth - marginRight - marginLeft;
    mImageGridLayout.setContainerWidth(maxContentWidth);
  }

  public void setImages(List<String> mulAca, List<String> recId) {
    mImageGridLayout.setImages(mulAca, recId);
  }

  public void setImageClickListener(ImageClickListener clickListener) {
    mImageGridLayout.setMultiImageItemClickListener(clickListener);
  }


  /**
   * Receives the clicked image's string, as MessageMultiGiftHolder does.
   */
  public interface ImageClickListener {
    void onImageClick(String objectPic);
  }

}
