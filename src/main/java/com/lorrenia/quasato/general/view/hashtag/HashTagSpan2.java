/*
 * A clickable span for a hashtag: it draws with the base span's colors but never in fake bold, and
 * a tap hands its HashTag to the listener.
 */
package com.lorrenia.quasato.general.view.hashtag;

import android.text.TextPaint;
import android.view.View;

import com.lorrenia.quasato.general.view.hashtag.model.HashTag;

/**
 * HashTag的Span
 */
public class HashTagSpan2 extends BaseTagSpan {

    private HashTag hashTag;
    private OnHashTagClickListener listener;

    public HashTagSpan2(HashTag hashTag, OnHashTagClickListener listener, int normalColor, int pressedColor) {
        super(normalColor, pressedColor);
        this.hashTag = hashTag;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after the base styling, so it turns off any fake bold the base applied.
        ds.setFakeBoldText(false);
    }

    @Override
    public void onClick(View widget) {
        // The hashtag is passed even when null, so the listener must handle that, as
        // HashTagHelper's does.
        if (listener != null) {
            listener.onHashTagClick(widget, hashTag);
        }
    }


    public interface OnHashTagClickListener {
        void onHashTagClick(View widget, HashTag hashTag);
    }

}
