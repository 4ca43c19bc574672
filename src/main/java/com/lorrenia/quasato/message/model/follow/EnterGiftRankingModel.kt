/*
 * Renders a gift-ranking entry as text that names a user and a rank. Conversion copies num into
 * rankingNum and stores the user list. buildMessageContent returns EMPTY_CONTENT when the rank is
 * null or there is no first user. Otherwise it chooses a top-fifteen or below-fifteen string, then
 * appends the user name, the rank passed through MessageHelper.roundUpCount, and the timestamp.
 */
package com.lorrenia.quasato.message.model.follow

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.case_.MessageHelper
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

/**
 * 礼物榜
 * Type: [TYPE]
 * @property rankingNum Int?
 * @property userModels List<MessageUserBean>?
 * @property legoIndex Int
 */
class EnterGiftRankingModel : BaseModel() {
    /**
     * Message type code returned by type and passed to each container built for this message.
     */
    companion object {
        const val TYPE: Int = 10014
    }

    /**
     * The default of 100 lasts only until conversion. After that it holds whatever num the bean
     * carried, including null.
     */
    @JvmField
    var rankingNum: Int? = 100
    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    val legoIndex: Int = ID_PROVIDER.andIncrement

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        rankingNum = messageBean.num
        userModels = messageBean.messageUserBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // This early check lets buildMessageContent bail out before touching the user list.
        if (rankingNum == null) {
            return EMPTY_CONTENT
        }
        val messageUserBean = CollectionUtils.getItemAt(userModels, 0)
        if (messageUserBean != null) {
            // A mutable field cannot be smart-cast, so !! is used even though null was already
            // ruled out above. With a rank of 15 the top string is chosen, and with 16 the below
            // string.
            val stringId = if (rankingNum!! <= 15) {
                R.string.content_message_following_enter_gift_ranking_top_fifteen
            } else {
                R.string.content_message_following_enter_gift_ranking_below_fifteen
            }
            return ContentBuilder()
                .appendBuilder(
                    ContentBuilder.Container.userNameContainer(
                        messageUserBean.userName,
                        messageUserBean.userId,
                        type
                    )
                )
                .appendBuilder(ContentBuilder.Container.numContainer(MessageHelper.roundUpCount(rankingNum!!)))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(stringId)
                .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
        }
        return EMPTY_CONTENT
    }

    override val type: Int get() = TYPE
}
