/*
 * Database helpers for PushRecord rows, built on DBFlow query chains: a check by unique id,
 * per-user lookups of unshown and triggered records, marking a record shown, and purging old rows.
 */
@file:JvmName("NotificationDao")

package com.lorrenia.quasato.push.database

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers


fun isStored(bean: PushRecord): Boolean {
    return SQLite.c().f(PushRecord::class.java)
            .f(NotificationQueueAdapter.idColumn.f(bean.uniqueId))
            .z() > 0
}

/**
 * 拉取所有未展示的通知
 */
fun queryUnshown(): MutableList<PushRecord> {
    return SQLite.select().from(PushRecord::class.java)
            .where(NotificationQueueAdapter.uidColumn.f(UserManager.instance.getCurrentUserId()))
            .f(NotificationQueueAdapter.statusColumn.f(0))
            .queryList().apply {
                // Sorted by PushRecord.compareTo: ascending priority, then later startTime first.
                sort()
            }
}

fun PushRecord.markShown() {
    apply {
        shownCount = 1
    }.update()
}

fun deleteExpired() {
    // Queued on the IO scheduler, so the caller gets no result or completion signal.
    Schedulers.io().scheduleDirect {
        // 7天前（秒）
        val validTime = System.currentTimeMillis() / 1000 - 604800
        SQLite.f().f(PushRecord::class.java)
                .f(NotificationQueueAdapter.startTimeColumn.c(validTime))
                .y()
    }
}

fun observeTriggered(): Observable<MutableList<PushRecord>> {
    return Observable.create<MutableList<PushRecord>> {
        val uid = UserManager.instance.getCurrentUserId()
        val triggerList = SQLite.select().from(PushRecord::class.java)
                .where(NotificationQueueAdapter.uidColumn.f(uid))
                .f(NotificationQueueAdapter.triggerTypeColumn.e())
                .f(NotificationQueueAdapter.statusColumn.f(2))
                .queryList().apply {
                    sort()
                }
        // Skips emitting when the subscriber has already disposed; the query itself runs on the IO
        // scheduler.
        if (it.isDisposed) return@create
        it.onNext(triggerList)
    }.subscribeOn(Schedulers.io())
}
