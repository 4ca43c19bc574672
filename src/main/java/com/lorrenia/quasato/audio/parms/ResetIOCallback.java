/*
 * Callback that receives a payload-free SMAudioResult when an IO reset completes.
 */
package com.lorrenia.quasato.audio.parms;

/**
 * 设置切换音源等操作后的回调
 */
public interface ResetIOCallback {
    void onResetIOComplete(SMAudioResult<Void> result);
}
