/*
 * Callback that receives an SMAudioResult carrying an AudioServerApi.Status2 once the server has
 * been created and started.
 */
package com.lorrenia.quasato.audio.parms;

import com.lorrenia.quasato.audio.server.AudioServerApi;

public interface ServerResultCallback {
    /**
     * 服务创建完成并设置启动后的结果
     *
     * */
    void onServerResult(SMAudioResult<AudioServerApi.Status2> result);
}
