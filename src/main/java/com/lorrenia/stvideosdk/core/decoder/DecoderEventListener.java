package com.lorrenia.stvideosdk.core.decoder;

import com.lorrenia.stvideosdk.core.exception.STVideoException;

/**
 * 视频解码事件监听器
 */

public interface DecoderEventListener {
    /**
     * 状态
     */
    void onStatus(int mDecoder);

    /**
     * 出现错误
     */
    void onError(STVideoException error);

    /**
     * 解码结束
     */
    void onFinished(boolean aborted);
}
