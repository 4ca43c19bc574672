package com.lorrenia.live.module.emoji.dialog.listener;

import android.view.View;

import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity;

/**
 * Emoji被点击的监听事件
 */
public interface EmojiClickListener {
    /**
     * 点击事件
     */
    void onEmojiClick(View view, EmojiInfoEntity item);
}
