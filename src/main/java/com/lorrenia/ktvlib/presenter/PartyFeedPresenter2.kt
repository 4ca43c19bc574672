/*
 * Turns a feed response into a list of room entries ordered by feed position, relying on the
 * inherited assignRoomPositions to set those positions before sorting.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.ktvlib.comment2.MiscContract
import com.lorrenia.quasato.ktv.bean.feed.BasePartyFeedBean
import com.lorrenia.quasato.online.bean.PartyFeedRoomEntity
import java.util.Collections

class PartyFeedPresenter2(private val view: MiscContract.Presenter) : PartyFeedPresenter(view, 0) {

    override fun toFeedList(feedEntity: PartyFeedRoomEntity?): List<BasePartyFeedBean> {
        val feedList = mutableListOf<BasePartyFeedBean>()
        // A null response yields an empty list, and rooms are the only entries taken from a
        // response.
        if (feedEntity == null) {
            return feedList
        }
        if (feedEntity.roomList?.isNotEmpty() == true) {
            assignRoomPositions(feedEntity.roomList!!)
            feedList.addAll(feedEntity.roomList!!)
        }
        if (feedList.isNotEmpty()) {
            // Sorted ascending by feedPos, so rooms at positions 3, 1, 2 come out as 1, 2, 3.
            Collections.sort(feedList, FeedPosComparator)
        }
        return feedList
    }

    private object FeedPosComparator : Comparator<BasePartyFeedBean> {
        override fun compare(o1: BasePartyFeedBean?, o2: BasePartyFeedBean?): Int {
            return compareFeedPos(o1!!, o2!!)
        }

        private fun compareFeedPos(o1: BasePartyFeedBean, o2: BasePartyFeedBean): Int {
            return o1.feedPos - o2.feedPos
        }
    }
}
