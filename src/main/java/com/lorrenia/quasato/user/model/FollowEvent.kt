/*
 * Event carrying a user ID, a follow state and a tag, exposed as public fields.
 */
package com.lorrenia.quasato.user.model

class FollowEvent(@JvmField var userID: String, @JvmField var isFollow: Boolean, @JvmField var tag: String)
