package com.lorrenia.imsdk.enummap

import com.lorrenia.imsdk.entity.content.AcknowContentEntity
import com.lorrenia.imsdk.entity.content.AudioContentEntity
import com.lorrenia.imsdk.entity.content.CommandContentEntity
import com.lorrenia.imsdk.entity.content.ContentEntity
import com.lorrenia.imsdk.entity.content.ContentType
import com.lorrenia.imsdk.entity.content.CreateGroupContentEntity
import com.lorrenia.imsdk.entity.content.ErrorContentEntity
import com.lorrenia.imsdk.entity.content.FarewellContentEntity
import com.lorrenia.imsdk.entity.content.ImageContentEntity
import com.lorrenia.imsdk.entity.content.JoinGroupContentEntity
import com.lorrenia.imsdk.entity.content.KickUserContentEntity
import com.lorrenia.imsdk.entity.content.LeaveGroupContentEntity
import com.lorrenia.imsdk.entity.content.NotifyContentEntity
import com.lorrenia.imsdk.entity.content.TextContentEntity
import com.lorrenia.imsdk.entity.content.UnknownContentEntity
import com.lorrenia.imsdk.entity.content.UpdateGroupContentEntity
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

/**
 * Turns the type and bytes of a missive into its ContentEntity, by the @ContentType of the
 * registered classes. A class is rebuilt through its (ByteArray) constructor, or else from the
 * JSON that ContentEntity.encode() writes. An unknown type or bytes that do not decode give
 * UnknownContentEntity.
 */
object MessageContentParser {

    private val types = ConcurrentHashMap<String, Class<out ContentEntity>>()

    private val gson = Gson()

    init {
        listOf(TextContentEntity::class.java, ImageContentEntity::class.java, AudioContentEntity::class.java,
            NotifyContentEntity::class.java, CreateGroupContentEntity::class.java, JoinGroupContentEntity::class.java,
            UpdateGroupContentEntity::class.java, LeaveGroupContentEntity::class.java, KickUserContentEntity::class.java,
            AcknowContentEntity::class.java, ErrorContentEntity::class.java, FarewellContentEntity::class.java,
            CommandContentEntity::class.java).forEach { register(it) }
    }

    /**
     * A class without @ContentType cannot be told apart on the wire and is refused.
     */
    fun register(type: Class<out ContentEntity>) {
        val name = type.getAnnotation(ContentType::class.java)?.value
            ?: throw IllegalArgumentException("${type.name} has no @ContentType")
        types[name] = type
    }

    fun parse(type: String, bytes: ByteArray): ContentEntity {
        val cls = types[type] ?: return UnknownContentEntity()
        return try {
            val byBytes = cls.constructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(ByteArray::class.java)) }
            if (byBytes != null) byBytes.newInstance(bytes) as ContentEntity else gson.fromJson(String(bytes), cls)
        } catch (e: Exception) {
            UnknownContentEntity()
        } ?: UnknownContentEntity()
    }
}
