/*
 * Renders the header row of the party room ranking list, showing the top three rooms in three
 * fixed slots. The adapter callbacks delegate to createHolder and bind, and bind passes the bean's
 * room list to RankHeadHolder.bindRooms. bindRooms fills each slot and logs a show event for it.
 * Each slot gets a listener that forwards a click to the shared ActionCallback and then logs a
 * click event with the same rank index. All logging goes through EventLogger.
 */
package com.lorrenia.ktvlib.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.view.PartyTopRoomItemHeadView
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.ktv.bean.PartyRankingHeadBean
import com.lorrenia.quasato.ktv.bean.feed.PartyRankTopRoomBean
import java.util.HashMap

class PartyRankHeadBinder(val clickListener: ActionCallback?) : ItemViewBinder<PartyRankingHeadBean, PartyRankHeadBinder.RankHeadHolder>() {
    override fun onCreateViewHolder2(inflater: LayoutInflater, group: ViewGroup): RankHeadHolder {
        return createHolder(inflater, group)
    }

    override fun onBindViewHolder2(holder: RankHeadHolder, t: PartyRankingHeadBean) {
        bind(holder, t)
    }

    protected open fun createHolder(inflater: LayoutInflater, parent: ViewGroup): RankHeadHolder {
        val view = inflater.inflate(R.layout.party_top_room_rank_head_lay, null)
        context = inflater.context
        return RankHeadHolder(view)
    }

    protected open fun bind(holder: RankHeadHolder, headBean: PartyRankingHeadBean) {
        holder.bindRooms(headBean.datas)
    }

    private var context: Context? = null

    inner class RankHeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val firstItem: PartyTopRoomItemHeadView = itemView.findViewById(R.id.rank_first_item)
        private val secondItem: PartyTopRoomItemHeadView = itemView.findViewById(R.id.rank_second_item)
        private val thirdItem: PartyTopRoomItemHeadView = itemView.findViewById(R.id.rank_third_item)

        /**
         * Takes the entries in list order, so the first three become ranks 1, 2 and 3. With five
         * rooms, the fourth and fifth are skipped. A null list, or one with fewer than three
         * rooms, leaves the unfilled slots as they were.
         */
        fun bindRooms(datas: List<PartyRankTopRoomBean.RoomData>?) {
            var first: PartyRankTopRoomBean.RoomData? = null
            var second: PartyRankTopRoomBean.RoomData? = null
            var third: PartyRankTopRoomBean.RoomData? = null
            // The loop still walks the rest of the list once all three slots are filled, but each
            // later entry matches no branch and is ignored.
            datas?.forEach {
                if (first == null) {
                    first = it
                } else if (second == null) {
                    second = it
                } else if (third == null) {
                    third = it
                }
            }
            // A show event is logged on every bind, not once per room, so a rebind of the same
            // header logs the rooms again.
            first?.let {
                logShow(it, 1)
                firstItem.bindRoomData(it, 1)
                firstItem.setOnClickListener(RankFirstClickListener(it, this))
            }
            second?.let {
                logShow(it, 2)
                secondItem.bindRoomData(it, 2)
                secondItem.setOnClickListener(RankSecondClickListener(it, this))
            }
            third?.let {
                logShow(it, 3)
                thirdItem.bindRoomData(it, 3)
                thirdItem.setOnClickListener(RankThirdClickListener(it, this))
            }
        }


        /**
         * The three listener classes differ only in the rank index they log. The callback gets
         * data.roomInfo, which may be null, and is skipped when no clickListener was given.
         */
        inner class RankFirstClickListener(private val data: PartyRankTopRoomBean.RoomData,
                                           private val holder: RankHeadHolder) : View.OnClickListener {
            override fun onClick(view: View) {
                clickListener?.onItemClick(view, data.roomInfo)
                holder.logClick(data, 1)
            }
        }

        inner class RankSecondClickListener(private val data: PartyRankTopRoomBean.RoomData,
                                            private val holder: RankHeadHolder) : View.OnClickListener {
            override fun onClick(view: View) {
                clickListener?.onItemClick(view, data.roomInfo)
                holder.logClick(data, 2)
            }
        }

        inner class RankThirdClickListener(private val data: PartyRankTopRoomBean.RoomData,
                                           private val holder: RankHeadHolder) : View.OnClickListener {
            override fun onClick(view: View) {
                clickListener?.onItemClick(view, data.roomInfo)
                holder.logClick(data, 3)
            }
        }

        private fun logShow(roomData: PartyRankTopRoomBean.RoomData, index: Int) {
            val params = HashMap<String, Any?>()
            // A missing roomInfo is logged as room_id -1, so events are still sent for rooms
            // without info.
            params["room_id"] = roomData.roomInfo?.roomId ?: -1
            params["index"] = index
            EventLogger.getInstance().logEvent("ranking:toproooms", "room", null, params)
        }

        /**
         * Uses the same event name and parameters as logShow, but reports through logClickEvent so
         * show and click events stay apart.
         */
        private fun logClick(roomData: PartyRankTopRoomBean.RoomData, index: Int) {
            val params = HashMap<String, Any?>()
            params["room_id"] = roomData.roomInfo?.roomId ?: -1
            params["index"] = index
            EventLogger.getInstance().logClickEvent("ranking:toproooms", "room", null, params)
        }
    }
}
