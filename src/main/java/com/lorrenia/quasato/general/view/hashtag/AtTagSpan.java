/*
 * A clickable span for an @-mention: it holds the mentioned user's AtTag, and a tap passes that
 * user's id to its listener; HashTagHelper.toPlainText reads atTag back to rebuild the mention
 * markup.
 */
package com.lorrenia.quasato.general.view.hashtag;

import android.view.View;

import com.lorrenia.quasato.general.view.hashtag.model.AtTag;

public class AtTagSpan extends BaseTagSpan {

    private OnAtTagClickListener listener;
    public AtTag atTag;

    /**
     * Builds a span with no tag and no listener, so a tap does nothing and toPlainText leaves its
     * text unchanged.
     */
    public AtTagSpan(){
        this(null, null, HashTagHelper.normalTextColor, HashTagHelper.pressedTextColor);
    }

    public AtTagSpan(AtTag atTag, OnAtTagClickListener listener, int normalColor, int pressedColor) {
        super(normalColor, pressedColor);
        this.atTag = atTag;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Both the listener and the tag must be set for a tap to report anything.
        if (listener != null && atTag != null) {
            listener.onAtTagClick(view, atTag.userId);
        }
    }

    public interface OnAtTagClickListener {
        void onAtTagClick(View widget, String userID);
    }
}
