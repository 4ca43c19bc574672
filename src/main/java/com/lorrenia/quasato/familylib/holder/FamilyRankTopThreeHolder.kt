/*
 * Fills the three podium slots of the family ranking header from the first three entries of a
 * RankHeadModel. bind hands off to bindRankUsers, which picks those entries in list order and then
 * runs the same builder sequence for each slot: set the rank index, clear the click listener, and,
 * if the entry has a user, add a profile-opening listener and the avatar, frame, name, score and
 * badge data. bind() on the builder runs for every slot, whether or not it has a user.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.RankHeadAdapter
import com.lorrenia.quasato.familylib.element.FamilyRankTopUserHeadElement
import com.lorrenia.quasato.familylib.model.FamilyRankBaseViewModel
import com.lorrenia.quasato.familyinterface.FamilyRouter
import com.lorrenia.quasato.user.model.BaseUserModel

class FamilyRankTopThreeHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Rank positions handed to each slot's builder through setRankIndex.
     */
    companion object {
        private const val FIRST_RANK = 1 // 第一名
        private const val SECOND_RANK = 2 // 第二名
        private const val THIRD_RANK = 3 // 第三名
    }

    val firstItemView: FamilyRankTopUserHeadElement by ViewFinder.findView(this, R.id.rank_first_item)
    val secondItemView: FamilyRankTopUserHeadElement by ViewFinder.findView(this, R.id.rank_second_item)
    val thirdItemView: FamilyRankTopUserHeadElement by ViewFinder.findView(this, R.id.rank_third_item)

    /**
     * Public entry point; the holder argument is forwarded to bindRankUsers, where it only takes
     * part in the null check.
     */
    fun bind(holder: FamilyRankTopThreeHolder, model: RankHeadAdapter.RankHeadModel) {
        bindRankUsers(holder, model)
    }

    /**
     * Returns without touching any view if holder or group is null.
     */
    private fun bindRankUsers(holder: FamilyRankTopThreeHolder?, group: RankHeadAdapter.RankHeadModel?) {
        if (holder != null && group != null) {
            var rank1: FamilyRankBaseViewModel? = null
            var rank2: FamilyRankBaseViewModel? = null
            var rank3: FamilyRankBaseViewModel? = null
            // Takes entries in list order: the first goes to rank1, the second to rank2, the third
            // to rank3, and later entries fall through every branch. With two entries rank3 stays
            // null and the third slot gets no user data.
            group.items.forEach {
                if (rank1 == null) rank1 = it
                else if (rank2 == null) rank2 = it
                else if (rank3 == null) rank3 = it
            }
            // apply runs the setters on the builder, and bind() is then called on that same
            // builder.
            FamilyRankTopUserHeadElement.Builder(firstItemView).setRankIndex(FIRST_RANK).apply {
                // Clears the listener left by an earlier bind, so a recycled slot without a user
                // is no longer clickable.
                firstItemView.setOnClickListener(null)
                // The user data and listener are only added when the entry exists and has a user.
                rank1?.user?.let { user ->
                    firstItemView.setOnClickListener {
                        // it is the clicked view; its context starts the profile screen for this
                        // user's ID.
                        FamilyRouter.jump2ProfileActivity(it.context, user.userID)
                    }
                    // The setters return the builder, so they are chained, and rank1 itself is
                    // passed as the slot's view model.
                    setAvatarUrl(user.avatar)
                            .setFrameUrl(user.portraitPendantInfo?.url)
                            .setNickName(user.stageName)
                            .setStarText(rank1?.rankScore)
                            .setViewModel(rank1)
                            .setBadgeId(user.verifiedInfo?.verifiedType)
                            .setBadgeTag(BaseUserModel.getPendantType(user))
                            .setBadgeName(BaseUserModel.getPendantWebpUrl(user, true))
                }
            }.bind()
            // Same sequence as the first slot, applied to the second entry.
            FamilyRankTopUserHeadElement.Builder(secondItemView).setRankIndex(SECOND_RANK).apply {
                secondItemView.setOnClickListener(null)
                rank2?.user?.let { user ->
                    secondItemView.tag = user.userID
                    secondItemView.setOnClickListener {
                        FamilyRouter.jump2ProfileActivity(it.context, user.userID)
                    }
                    setAvatarUrl(user.avatar)
                            .setFrameUrl(user.portraitPendantInfo?.url)
                            .setNickName(user.stageName)
                            .setStarText(rank2?.rankScore)
                            .setViewModel(rank2)
                            .setBadgeId(user.verifiedInfo?.verifiedType)
                            .setBadgeTag(BaseUserModel.getPendantType(user))
                            .setBadgeName(BaseUserModel.getPendantWebpUrl(user, true))
                }
            }.bind()
            // Same sequence again, applied to the third entry.
            FamilyRankTopUserHeadElement.Builder(thirdItemView).setRankIndex(THIRD_RANK).apply {
                thirdItemView.setOnClickListener(null)
                rank3?.user?.let { user ->
                    thirdItemView.tag = user.userID
                    thirdItemView.setOnClickListener {
                        FamilyRouter.jump2ProfileActivity(it.context, user.userID)
                    }
                    setAvatarUrl(user.avatar)
                            .setFrameUrl(user.portraitPendantInfo?.url)
                            .setNickName(user.stageName)
                            .setStarText(rank3?.rankScore)
                            .setViewModel(rank3)
                            .setBadgeId(user.verifiedInfo?.verifiedType)
                            .setBadgeTag(BaseUserModel.getPendantType(user))
                            .setBadgeName(BaseUserModel.getPendantWebpUrl(user, true))
                }
            }.bind()
        }
    }
}
