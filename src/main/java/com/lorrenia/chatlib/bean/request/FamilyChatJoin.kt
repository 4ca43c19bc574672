package com.lorrenia.chatlib.bean.request

import com.google.gson.annotations.SerializedName

/** Joins the group chat of the family. */
data class FamilyChatJoin(@SerializedName("family_id") val familyId: Int?)
