/*
 * Each throttling setting is fetched from RemoteConfigManager on first access and then cached in
 * this object for the rest of the process.
 */
package com.lorrenia.framework.network.kit

import com.lorrenia.framework.prefs.RemoteConfigManager

/**
 * 接口限流设置
 * 1. 开关
 * 2. 延迟多久
 * 3. 进入延迟的次数
 * 4. 恢复正常的次数
 */
object ThrottlingControl {

    /**
     * 是否开启接口限流功能
     */
    val enable by lazy {
        // Because of lazy, a remote config value that changes after this first read is not seen
        // here.
        RemoteConfigManager.config
                .getBoolean("throttling_control_enable")
    }


    /**
     * 如果被限流，还是要发送请求，但是需要延迟的时间
     */
    val expired by lazy {
        RemoteConfigManager.config
                .getLong("throttling_control_expired_time")
    }

    /**
     * 在正常状态下，接口连续出现多少次错误后，进入限流保护状态
     */
    val enterCount by lazy {
        RemoteConfigManager.config
                .getLong("throttling_control_enter_error_count")
    }

    /**
     * 在限流保护状态下，接口连续出现多少次正确返回后，恢复正常状态
     */
    val outCount by lazy {
        RemoteConfigManager.config
                .getLong("throttling_control_out_error_count")
    }
}
