package com.lorrenia.imsdk.enummap

import com.lorrenia.imsdk.api.model.ContactModel
import com.lorrenia.imsdk.api.model.MissiveModel
import com.lorrenia.imsdk.entity.Category2
import com.lorrenia.imsdk.entity.MessageDirection
import com.lorrenia.imsdk.entity.UploadStatus
import com.lorrenia.imsdk.entity.UserEntity
import com.lorrenia.imsdk.entity.content.ContentEntity
import com.lorrenia.imsdk.entity.content.ImageContentEntity
import com.lorrenia.imsdk.entity.content.KickUserContentEntity
import com.lorrenia.imsdk.entity.content.TextContentEntity
import com.lorrenia.imsdk.entity.content.UnknownContentEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * How server missives become entities, and how contents are told apart on the wire.
 */
class EntityConvertersTest {

    private fun model(targetId: Long, senderId: Long) =
        MissiveModel(5L, 6L, targetId, ContactModel(senderId, "Ann", null), "text", TextContentEntity("hi").encode(), null, null, 1L, 2L)

    @Test
    fun theSessionOfAMissiveDependsOnWhoSentIt() {
        val mine = model(targetId = 42L, senderId = 7L).toEntity(myId = 7L, category = Category2.SINGLE)
        assertEquals(42L, mine.targetId)
        assertEquals(MessageDirection.SEND, mine.purposed)
        assertEquals(UploadStatus.SUCCEED, mine.sendStatus)

        val theirs = model(targetId = 7L, senderId = 42L).toEntity(myId = 7L, category = Category2.SINGLE)
        assertEquals(42L, theirs.targetId)
        assertEquals(MessageDirection.RECV, theirs.purposed)
        assertEquals(TextContentEntity("hi"), theirs.content)

        val group = model(targetId = 300L, senderId = 42L).toEntity(myId = 7L, category = Category2.GROUP)
        assertEquals(300L, group.targetId)
        assertEquals(MessageDirection.RECV, group.purposed)
    }

    @Test
    fun contentsComeBackFromTheirBytesByType() {
        val kick = KickUserContentEntity(300L, "Bob was removed", UserEntity(42L, "Bob", ""))
        val kickBack = MessageContentParser.parse("kick_user", kick.encode()) as KickUserContentEntity
        assertEquals(300L, kickBack.groupId)
        assertEquals("Bob", kickBack.user?.title)

        val image = ImageContentEntity("https://cdn/a.jpg", null, 12L, 10, 20, "https://cdn/t.jpg")
        assertEquals(image, MessageContentParser.parse("image", image.encode()))

        assertTrue(MessageContentParser.parse("sticker", byteArrayOf(1, 2)) is UnknownContentEntity)
        assertTrue(MessageContentParser.parse("kick_user", byteArrayOf(-1, -1, -1)) is UnknownContentEntity)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aContentClassWithoutItsTypeCannotBeRegistered() {
        MessageContentParser.register(UntypedContent::class.java)
    }

    private class UntypedContent : ContentEntity() {
        override fun writeToParcel(dest: android.os.Parcel, flags: Int) {}
    }
}
