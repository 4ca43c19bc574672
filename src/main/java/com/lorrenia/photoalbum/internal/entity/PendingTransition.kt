/*
 * Holds four animation resource ids for opening and closing an activity, exposed as plain Java
 * fields.
 */
package com.lorrenia.photoalbum.internal.entity

data class PendingTransition(@JvmField val activityOpenEnterAnimationResId: Int,
                             @JvmField val activityOpenExitAnimationResId: Int,
                             @JvmField val activityCloseEnterAnimationResId: Int,
                             @JvmField val activityCloseExitAnimationResId: Int)
