package com.lorrenia.imsdk.converter

import com.lorrenia.imsdk.entity.UserEntity
import com.lorrenia.imsdk.proto.UserInfo2

/**
 * Proto strings cannot be null, so a null title or avatar travels as "" and comes back as "".
 */
fun UserEntity.toProto(): UserInfo2 = UserInfo2.newBuilder()
        .setId(contactId)
        .setName(title ?: "")
        .setAvatar(avatar ?: "")
        .build()

fun UserInfo2.toUserEntity(): UserEntity = UserEntity(id, name, avatar)
