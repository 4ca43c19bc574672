package com.lorrenia.quasato.general.publish.operation

import com.lorrenia.quasato.general.publish.JobException

/**
 * 表示一个操作执行完成后的结果包装。
 *
 * 对于调用此 Operation 的代码，getValue和getException大致互斥。
 */
class OperationResult<Result> {

    /**
     * 任务是否失败
     */
    var isFailed: Boolean = false

    /**
     * 任务失败时的异常
     */
    var exception: JobException? = null

    /**
     * 结果
     */
    var value: Result? = null
}
