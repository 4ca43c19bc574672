/*
 * Single callback that receives an SMAudioResult wrapping a Long value.
 */
package com.lorrenia.quasato.audio.parms;

public interface LongResultCallback {

    /**
     * 结果处理完成
     * */
    void onLongResult(SMAudioResult<Long> result);
}
