package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.entity.Category2
import com.lorrenia.imsdk.entity.MessageDirection
import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.imsdk.entity.ReadStatus
import com.lorrenia.imsdk.entity.UploadStatus
import com.lorrenia.imsdk.entity.UserEntity
import com.lorrenia.imsdk.entity.content.TextContentEntity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The store's rules: one copy per server id, unread counts, session order.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MissiveStoreTest {

    private val store = MissiveStore(RuntimeEnvironment.getApplication(), null)

    private fun received(serverId: Long, from: Long, stamp: Long) = MissiveEntity(serverId, 0L, from, Category2.SINGLE, 7L,
        MessageDirection.RECV, UserEntity(from, "u$from", null), "text", TextContentEntity("m$serverId"),
        clientStamp = stamp, serverStamp = stamp, sendStatus = UploadStatus.UNKNOWN, readStatus = ReadStatus(0))

    @Test
    fun aMissiveFromTheServerIsStoredOnce() {
        val first = store.insert(received(11L, 42L, 100L))
        assertEquals(first.id, store.insert(received(11L, 42L, 100L)).id)
        assertEquals(1, store.list(42L, Category2.SINGLE).size)
        assertEquals(1, store.session(42L, Category2.SINGLE)!!.unread)
    }

    @Test
    fun readingLowersTheUnreadCountOnce() {
        val a = store.insert(received(11L, 42L, 100L))
        store.insert(received(12L, 42L, 101L))
        store.insert(MissiveEntity(42L, Category2.SINGLE, null, "text", TextContentEntity("mine")))
        assertEquals(2, store.session(42L, Category2.SINGLE)!!.unread)

        store.markRead(a.id!!)
        store.markRead(a.id!!)
        assertEquals(1, store.session(42L, Category2.SINGLE)!!.unread)
        assertEquals(1, store.unreadTotal())
    }

    @Test
    fun stickedSessionsComeFirstThenTheNewest() {
        store.insert(received(11L, 1L, 100L))
        store.insert(received(12L, 2L, 300L))
        store.insert(received(13L, 3L, 200L))
        store.putSession(store.session(1L, Category2.SINGLE)!!.apply { sticked = true })
        assertEquals(listOf(1L, 2L, 3L), store.sessions().map { it.targetId })

        store.insert(received(14L, 3L, 400L))
        assertEquals(listOf(1L, 3L, 2L), store.sessions().map { it.targetId })
        assertEquals("u3", store.session(3L, Category2.SINGLE)!!.title)
    }
}
