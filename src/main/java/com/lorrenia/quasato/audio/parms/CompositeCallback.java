package com.lorrenia.quasato.audio.parms;

/**
 * 聚合多种回调接口
 */
public interface CompositeCallback extends ResetIOCallback, LongResultCallback, ServerResultCallback {
    /**
     * 重置IO完成回调
     * */
    @Override
    default void onResetIOComplete(SMAudioResult<Void> result) {
        //默认不做处理
    }
}
