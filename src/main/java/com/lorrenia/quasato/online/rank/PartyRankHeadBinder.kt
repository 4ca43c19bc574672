/*
 * Renders the header row of a party ranking list, which shows the top three users as a podium of
 * three item views. The adapter calls onCreateViewHolder2 to inflate the layout and
 * onBindViewHolder2 to hand the bean's user list to the holder. The holder assigns the first three
 * entries to slots ranked 1, 2 and 3, fills each slot's view through a builder, and wires a click
 * that opens that user's profile. Exposure and click events share one event name, chosen from the
 * show type when the binder is built.
 */
package com.lorrenia.quasato.online.rank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.online.bean.PartyRankingUserModel
import com.lorrenia.quasato.online.fragment.rank.PartyHomeRankBaseFragment
import com.lorrenia.quasato.online.view.PartyRankItemHeadView
import com.lorrenia.quasato.onlinelib.R
import com.lorrenia.quasato.user.model.BaseUserModel
import java.util.HashMap

class PartyRankHeadBinder(
    mShowType: String,
    private var mContext: Context?,
    private val listener: PartyHomeRankBaseFragment.RankUserClickListener?
) : ItemViewBinder<PartyRankingList.MultiRankUserBean, PartyRankHeadBinder.HeadViewHolder>() {
    /**
     * Only the exact show type "party_tab_rank_topstars" gives "ranking:topstars"; any other
     * value, including an empty string, falls back to "ranking:gifters".
     */
    private val eventName = if (mShowType == "party_tab_rank_topstars") "ranking:topstars" else "ranking:gifters"

    /**
     * Rank labels shared by every binder instance; they can be read from outside but only set
     * here, and each value is used both as the slot's displayed rank and as the "index" in logged
     * events.
     */
    companion object {
        var firstRank = 1
            private set
        var secondRank = 2
            private set
        var thirdRank = 3
            private set
    }

    /**
     * The view is inflated with attachToRoot false because the RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): HeadViewHolder {
        val headView: View = inflater.inflate(R.layout.party_rank_item_head, parent, false)
        return HeadViewHolder(headView)
    }

    /**
     * The bean's datas may be null; bindRankUsers treats that as an empty podium.
     */
    override fun onBindViewHolder2(localHolder: HeadViewHolder, bean: PartyRankingList.MultiRankUserBean) {
        localHolder.bindRankUsers(bean.datas);
    }

    /**
     * An inner class, so its handlers can read the binder's mContext and eventName.
     */
    inner class HeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var firstItem: PartyRankItemHeadView = view.findViewById(R.id.rank_first_item)
        private var secondItem: PartyRankItemHeadView = view.findViewById(R.id.rank_second_item)
        private var thirdItem: PartyRankItemHeadView = view.findViewById(R.id.rank_third_item)


        /**
         * Every slot is always rebuilt and bound, whether or not a user exists for it, so a
         * recycled holder never keeps a previous bind's content unless the view itself retains it.
         */
        fun bindRankUsers(list: List<PartyRankingList.RankUserBean>?) {
            var firstBean: PartyRankingList.RankUserBean? = null;
            var secondBean: PartyRankingList.RankUserBean? = null;
            var thirdBean: PartyRankingList.RankUserBean? = null;
            // Fill the three podium slots with the first entries of the list
            list?.forEach { bean ->
                when {
                    // Fills slots in list order and ignores the rest: with five users, the fourth
                    // and fifth match no branch; with two users, thirdBean stays null.
                    firstBean == null -> firstBean = bean
                    secondBean == null -> secondBean = bean
                    thirdBean == null -> thirdBean = bean
                }
            }

            // The listener is cleared first because holders are recycled, and a stale listener
            // would otherwise open the profile of whoever held this slot before.
            PartyRankItemHeadView.Builder(firstItem).setRank(firstRank).also { builder ->
                firstItem.setOnClickListener(null)
                // When the slot has no bean or no userInfo, only the rank is set before bind(), so
                // the slot shows its rank without user data and ignores clicks.
                firstBean?.userInfo?.let { userInfo ->
                    firstItem.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The user is captured in the listener when it is created, so a click
                            // opens the user bound at that moment.
                            ModuleRouter.open("app", "/jump2ProfileActivity", mContext, userInfo.userID, null)
                            trackClick(userInfo, firstRank)
                        }
                    })
                    builder.setAvatarUrl(userInfo.avatar)
                            .setBadgeUrl(userInfo.portraitPendantInfo?.url)
                            .setNickName(userInfo.stageName)
                            .setStarNum(firstBean?.rankScore)
                            .setUser(userInfo)
                            .setBadgeLevel(userInfo.verifiedInfo?.verifiedType)
                            .setBadgeType(BaseUserModel.getPendantType(userInfo))
                            .setBadgeTag(BaseUserModel.getPendantWebpUrl(userInfo, true))
                    // Logged on every bind of a filled slot, so scrolling the header back into
                    // view logs the exposure again.
                    trackExposure(userInfo, firstRank)
                }
            }.bind()

            PartyRankItemHeadView.Builder(secondItem).setRank(secondRank).also { builder ->

                secondItem.setOnClickListener(null)
                // Same steps as the first slot, and it also stores the user ID as the view's tag.
                secondBean?.userInfo?.let { userInfo ->
                    secondItem.tag = userInfo.userID
                    secondItem.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ModuleRouter.open("app", "/jump2ProfileActivity", mContext, userInfo.userID, null)
                            trackClick(userInfo, secondRank)
                        }
                    })
                    builder.setAvatarUrl(userInfo.avatar)
                            .setBadgeUrl(userInfo.portraitPendantInfo?.url)
                            .setNickName(userInfo.stageName)
                            .setStarNum(secondBean?.rankScore)
                            .setUser(userInfo)
                            .setBadgeLevel(userInfo.verifiedInfo?.verifiedType)
                            .setBadgeType(BaseUserModel.getPendantType(userInfo))
                            .setBadgeTag(BaseUserModel.getPendantWebpUrl(userInfo))
                    trackExposure(userInfo, secondRank)
                }
            }.bind()

            // Same steps as the second slot, applied to the third bean and rank.
            PartyRankItemHeadView.Builder(thirdItem).setRank(thirdRank).also { builder ->
                thirdItem.setOnClickListener(null)
                thirdBean?.userInfo?.let { userInfo ->
                    thirdItem.tag = userInfo.userID
                    thirdItem.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ModuleRouter.open("app", "/jump2ProfileActivity", mContext, userInfo.userID, null)
                            trackClick(userInfo, thirdRank)
                        }
                    })
                    builder.setAvatarUrl(userInfo.avatar)
                            .setBadgeUrl(userInfo.portraitPendantInfo?.url)
                            .setNickName(userInfo.stageName)
                            .setStarNum(thirdBean?.rankScore)
                            .setUser(userInfo)
                            .setBadgeLevel(userInfo.verifiedInfo?.verifiedType)
                            .setBadgeType(BaseUserModel.getPendantType(userInfo))
                            .setBadgeTag(BaseUserModel.getPendantWebpUrl(userInfo))
                    trackExposure(userInfo, thirdRank)
                }
            }.bind()
        }

        /**
         * Records which user was shown and in which podium position, under the binder's eventName.
         */
        private fun trackExposure(model: PartyRankingUserModel, index: Int) {
            val exposureMap: MutableMap<String, Any> = HashMap()
            // The map holds non-null values, so a missing user ID is stored as an empty string.
            exposureMap["user_id"] = model.userID ?: ""
            exposureMap["index"] = index
            EventLogger.getInstance().logShow(eventName, "user", null, exposureMap)
        }

        /**
         * Uses the same keys as trackExposure, so click and exposure events for one slot carry
         * matching user_id and index.
         */
        private fun trackClick(model: PartyRankingUserModel, index: Int) {
            val eventLog: MutableMap<String, Any> = HashMap()
            eventLog["user_id"] = model.userID ?: ""
            eventLog["index"] = index

            EventLogger.getInstance().logClick(eventName, "user", null, eventLog)
        }
    }
}
