/*
 * Holds a nullable group name, image refresh flag and description as plain Java fields.
 */
package com.lorrenia.chatlib.bean.request

data class UpdateGroupInfoRequest(@JvmField val groupName: String?, @JvmField val refreshImage: Boolean?, @JvmField val description: String?)
