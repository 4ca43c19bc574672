/*
 * Static helpers for the message list. The two image loaders push a URL through GlideSdk into an
 * ImageView, with a singer or song placeholder shown while loading and on error. The span builder
 * swaps a placeholder for target text and styles only that range. The playback helper hands a song
 * id and logging labels to PlayerFacade, and the count helper snaps larger counts to fixed steps.
 */
package com.lorrenia.quasato.message.case_;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.PlayerFacade;

/**
 * [MessageHelper] .
 *
 * @desc 只是简单的帮助和工具类.
 */
public class MessageHelper {

  /**
   * Animation is turned off, and the same singer placeholder covers both the loading and the
   * failed state.
   */
  public static void loadSingerImage(ImageView iv, String url) {
    GlideSdk.getRequestManager(iv.getContext())
        .load(url)
        .dontAnimate()
        .placeholder(R.drawable.singer_place_holder)
        .error(R.drawable.singer_place_holder)
        .into(iv);

  }

  /**
   * Unlike the singer loader, this keeps the default animation and rounds the corners by 1.5dp
   * converted to pixels.
   */
  public static void loadSongImage(ImageView iv, String url) {
    GlideSdk.getRequestManager(iv.getContext()).load(url)
        .placeholder(R.drawable.song_place_holder)
        .error(R.drawable.song_place_holder)
        .transform(new RoundedCorners(DimenUtils.dpToPx(1.5f)))
        .into(iv);

  }

  /**
   * Returns null when any of the three texts is empty. The range comes from the first placeholder
   * and is found before replacing, since the placeholder is gone afterwards. For example, "Hi
   * {n}!" with "{n}" and "Ann" gives start 3, end 6 and the text "Hi Ann!" with "Ann" styled.
   * replace swaps every occurrence, but only the first is styled.
   */
  public static SpannableStringBuilder highlightText(String sourceText, String placeHldrText, CharSequence targetText,
      int sourceTextColor, int targetTextColor, ClickableSpan clickSpan, int targetTextSize) {
    if (TextUtils.isEmpty(sourceText) || TextUtils.isEmpty(placeHldrText) || TextUtils.isEmpty(targetText))
      return null;
    int start = sourceText.indexOf(placeHldrText);
    int end = start + targetText.length();
    sourceText = sourceText.replace(placeHldrText, targetText);
    SpannableStringBuilder span = StringUtils.applyColor(sourceText, start, end, sourceTextColor);
    span = StringUtils.applyClickSpan(span, start, end, clickSpan);
    span = StringUtils.applyTargetColor(span, start, end, targetTextColor);
    span = StringUtils.applyTextSize(span, start, end, targetTextSize);
    return span;
  }

  /**
   * Does nothing for an empty song id. Otherwise it wraps the page and source in a log record and
   * opens the player with the label "source_message".
   */
  public static void playMessageAudio(Context context, String songId, String logPage, String logSource) {
    if (TextUtils.isEmpty(songId)) return;
    PlayOptions playOptions = PlayOptions
        .createFromLog(new LogRecordBean(logPage, logSource, -1));
    PlayerFacade.launchPlayer(context, songId, playOptions, "source_message");
  }

  /**
   * 凑满指定数目：超过15时取25、50或100
   */
  public static int roundUpCount(int num) {
    // For example, 16 becomes 25, 40 becomes 50, and anything above 50, including 500, becomes
    // 100. Values of 15 or less, zero and negatives are returned as they are.
    if (num <= 15) {
      return num;
    } else if (num <= 25) {
      return 25;
    } else if (num <= 50) {
      return 50;
    } else {
      return 100;
    }
  }

}
