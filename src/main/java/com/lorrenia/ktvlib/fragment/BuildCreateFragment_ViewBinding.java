/*
 * Connects the fragment's views and click handlers from an inflated layout, and clears them again
 * in unbind. The constructor looks up each required view by id and stores it in the fragment's
 * fields. For each tappable view it also keeps the view in a field of its own and attaches a
 * debouncing listener that forwards to the matching click method. The cover image and the cover
 * layout both forward to clickSelectPicture, and the language row is bound only for its click,
 * with no field on the fragment. unbind nulls every fragment view field and removes each stored
 * listener, and a second call throws IllegalStateException.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class BuildCreateFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the bindings as already cleared.
   */
  private BuildCreateFragment target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View viewBackward;
  private View viewRight;
  private View viewRenew;
  private View viewCover;
  private View viewName;
  private View viewJoinRule;
  private View viewSingRule;
  private View viewRoomMode;
  private View viewLanguage;

  public BuildCreateFragment_ViewBinding(final BuildCreateFragment target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when a required view is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'mImgBackward' and method 'clickBack'");
    target.mImgBackward = Utils.castView(view, R.id.back_iv, "field 'mImgBackward'", ImageView.class);
    viewBackward = view;
    // A debouncing listener drops taps that come in quick succession, so for example a double tap
    // on the back icon does not call clickBack twice in a row.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.clickBack(v);
          }
        });
    target.mImgSearch = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mImgSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'mTxtRight' and method 'clickRight'");
    target.mTxtRight = Utils.castView(view, R.id.right_tv, "field 'mTxtRight'", TextView.class);
    viewRight = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.clickRight(v);
          }
        });
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTxtTitle'", TextView.class);
    target.mImgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'mImgCover'", ImageView.class);
    view =
        Utils.findRequiredView(
            source, R.id.img_renew, "field 'mImgRenew' and method 'clickSelectPicture'");
    target.mImgRenew = Utils.castView(view, R.id.img_renew, "field 'mImgRenew'", ImageView.class);
    viewRenew = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.clickSelectPicture(v);
          }
        });
    // The cover layout and the renew icon share clickSelectPicture, so either one opens the cover
    // picker.
    view = Utils.findRequiredView(source, R.id.lyt_cover, "field 'mLytCover' and method 'clickSelectPicture'");
    target.mLytCover = view;
    viewCover = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.clickSelectPicture(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.lyt_name, "field 'mLytName' and method 'clickName'");
    target.mLytName = view;
    viewName = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.clickName(v);
          }
        });
    target.mTxtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'mTxtName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lyt_joinrule, "field 'mLytJoinRule' and method 'clickJoinRule'");
    target.mLytJoinRule = view;
    viewJoinRule = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.clickJoinRule(v);
          }
        });
    target.mTxtJoinRule = Utils.findRequiredViewAsType(source, R.id.txt_joinrule, "field 'mTxtJoinRule'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lyt_singrule, "field 'mLytSingRule' and method 'clickSingRule'");
    target.mLytSingRule = view;
    viewSingRule = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.clickSingRule(v);
          }
        });
    target.mTxtSingRule = Utils.findRequiredViewAsType(source, R.id.txt_singrule, "field 'mTxtSingRule'", TextView.class);
    target.mTxtLanguage = Utils.findRequiredViewAsType(source, R.id.txt_lanaguage_text, "field 'mTxtLanguage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lyt_room_mode, "field 'mLytRoomMode' and method 'clickRoomMode'");
    target.mLytRoomMode = view;
    viewRoomMode = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.clickRoomMode(v);
          }
        });
    target.mTxtRoomModeType = Utils.findRequiredViewAsType(source, R.id.txt_room_mode_type, "field 'mTxtRoomModeType'", TextView.class);
    // The language row has no fragment field; it is looked up only to attach the clickLanguage
    // listener.
    view = Utils.findRequiredView(source, R.id.lyt_language, "method 'clickLanguage'");
    viewLanguage = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.clickLanguage(v);
          }
        });
  }

  @Override
  public void unbind() {
    BuildCreateFragment target = this.target;
    // Stops a second unbind once the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment fields drops its references to the view tree.
    target.mImgBackward = null;
    target.mImgSearch = null;
    target.mTxtRight = null;
    target.mTxtTitle = null;
    target.mImgCover = null;
    target.mImgRenew = null;
    target.mLytCover = null;
    target.mLytName = null;
    target.mTxtName = null;
    target.mLytJoinRule = null;
    target.mTxtJoinRule = null;
    target.mLytSingRule = null;
    target.mTxtSingRule = null;
    target.mTxtLanguage = null;
    target.mLytRoomMode = null;
    target.mTxtRoomModeType = null;

    // Removing the listeners means the views no longer hold the anonymous classes that capture the
    // fragment.
    viewBackward.setOnClickListener(null);
    viewBackward = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewRenew.setOnClickListener(null);
    viewRenew = null;
    viewCover.setOnClickListener(null);
    viewCover = null;
    viewName.setOnClickListener(null);
    viewName = null;
    viewJoinRule.setOnClickListener(null);
    viewJoinRule = null;
    viewSingRule.setOnClickListener(null);
    viewSingRule = null;
    viewRoomMode.setOnClickListener(null);
    viewRoomMode = null;
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
  }
}
