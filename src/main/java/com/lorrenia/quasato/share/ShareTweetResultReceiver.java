/*
 * Listens for broadcasts and checks for the tweet composer's upload-success action, but does
 * nothing when it arrives.
 */
package com.lorrenia.quasato.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShareTweetResultReceiver extends BroadcastReceiver {
    public static int uploadSuccessCount;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Putting the constant first makes a null action simply fail to match.
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // 上传成功时不做处理
        }
    }
}
