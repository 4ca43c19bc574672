/*
 * RxJava Function that turns a friend list into a pair of lists by delegating to
 * ShareHelper.splitFriends; apply and filterFriends return the same result.
 */
package com.lorrenia.quasato.share

import androidx.core.util.Pair
import com.lorrenia.quasato.share.model.FriendModel
import io.reactivex.functions.Function

object FriendListMapper : Function<List<FriendModel>, Pair<List<FriendModel>, List<FriendModel>>> {
    override fun apply(t: List<FriendModel>): Pair<List<FriendModel>, List<FriendModel>> {
        return filterFriends(t)
    }

    fun filterFriends(friendModels: List<FriendModel>): Pair<List<FriendModel>, List<FriendModel>> {
        return ShareHelper.splitFriends(friendModels)
    }
}
