/*
 * Provides the database access for TweetDraft rows through DBFlow: listing the current user's
 * pending or failed drafts newest first, lookup by id, deletion and state changes. The two list
 * functions drop any draft that a running publish job from SendJobManager is still sending. Such a
 * job is matched by comparing the draft id held by each TweetMediaPublishJob or TweetPublishJob.
 * The file-level JvmName fixes the class name that Java callers use.
 */
@file:JvmName("TweetDraftDaoKt")

package com.lorrenia.quasato.tweet.dao

import com.raizlabs.android.dbflow.kotlinextensions.eq
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.lorrenia.quasato.general.publish.SendJobManager
import com.lorrenia.quasato.general.publish.job.BaseJob
import com.lorrenia.quasato.tweet.publish.job.TweetMediaPublishJob
import com.lorrenia.quasato.tweet.publish.job.TweetPublishJob
import com.lorrenia.quasato.user.UserManager

/**
 * Drafts of the current user in the pending state, ordered by time descending.
 */
private fun queryPendingDrafts(): MutableList<TweetDraft>? {
    // Reads the current user id at call time, so drafts of other accounts never show up.
    return (SQLite.select() from TweetDraft::class)
            .where(TweetDraft_Table.UID.eq(UserManager.instance.currentUserId))
            .and(TweetDraft_Table.SEND_STATE.eq(TweetDraft.DRAFT_STATE_PENDING_INT))
            .orderBy(TweetDraft_Table.CREATE_TIME, false)
            .queryList()
}

/**
 * Drafts of the current user in the failed state, ordered by time descending.
 */
private fun queryFailedDrafts(): MutableList<TweetDraft>? {
    return (SQLite.select() from TweetDraft::class)
            .where(TweetDraft_Table.UID.eq(UserManager.instance.currentUserId))
            .and(TweetDraft_Table.SEND_STATE.eq(TweetDraft.DRAFT_STATE_FAILED_INT))
            .orderBy(TweetDraft_Table.CREATE_TIME, false)
            .queryList()
}

/**
 * Pending drafts, without those whose publish job is running.
 */
fun getPendingDrafts(): List<TweetDraft>? {
    // Keeps a draft when no job matches it or the matching job reports it is not running.
    return queryPendingDrafts()?.filter {
        val job = findPublishTaskByDraftId(it.draftId)
        return@filter (job == null || !job.isRunning)
    }
}

/**
 * Failed drafts, without those whose publish job is running.
 */
fun getFailedDrafts(): List<TweetDraft>? {
    return queryFailedDrafts()?.filter {
        val job = findPublishTaskByDraftId(it.draftId)
        return@filter (job == null || !job.isRunning)
    }
}

@Synchronized
private fun findPublishTaskByDraftId(draftId: Long): BaseJob? {
    return SendJobManager.getRunningJobs().firstOrNull {
        when (it) {
            is TweetMediaPublishJob -> it.draft.draftId == draftId
            is TweetPublishJob -> it.draft.draftId == draftId
            else -> false
        }
    }
}

fun getDraftById(id: Long): TweetDraft? {
    // Looks up one row by the ID column; no row gives null.
    return (SQLite.select() from TweetDraft::class where (TweetDraft_Table.ID eq id)).singleOrNull()
}

/**
 * The async path hands the delete to DBFlow and returns before the row is gone; pass false when
 * the caller reads the table straight afterwards.
 */
fun deleteDraft(id: Long, async: Boolean = true) {
    if (async) {
        SQLite.delete(TweetDraft::class.java)
                .where(TweetDraft_Table.ID.eq(id))
                .async()
                .execute()
    } else {
        SQLite.delete(TweetDraft::class.java)
                .where(TweetDraft_Table.ID.eq(id))
                .execute()
    }
}

/**
 * Writes the state without checking it, so callers should pass one of the two TweetDraft state
 * constants.
 */
fun updateDraftState(id: Long, state: Int) {
    SQLite.update(TweetDraft::class.java)
            .set(TweetDraft_Table.SEND_STATE.eq(state))
            .where(TweetDraft_Table.ID.eq(id))
            .execute()
}
