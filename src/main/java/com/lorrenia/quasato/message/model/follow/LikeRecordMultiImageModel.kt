/*
 * Builds the display text for a message showing one user with a count taken from the bean.
 * convertFromMessageBean stores the count, the users and the object list. buildMessageContent then
 * fills the multi-like string from the first user, that count and the timestamp.
 */
package com.lorrenia.quasato.message.model.follow

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageObjectBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

class LikeRecordMultiImageModel : BaseModel() {
    @JvmField
    var recordingNum: Int? = 2
    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    var recordingInfoModels: List<MessageObjectBean>? = null
    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        recordingNum = messageBean.getNum()
        userModels = messageBean.messageUserBeanList
        recordingInfoModels = messageBean.messageObjectBeanList
    }

    override val type: Int get() = TYPE

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder? {
        // Only the first user is needed here; without one, EMPTY_CONTENT is returned.
        val user0 = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        // Container order matches the keys: the user name goes to sm_user_name, the count to
        // sm_num and the timestamp to sm_update_time.
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(user0.userName, user0.userId, type))
                .appendBuilder(ContentBuilder.Container.numContainer(recordingNum))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_like_record_multiply)
                .build(ctx, "sm_user_name",
                        "sm_num", "sm_update_time")
    }

    companion object {
        var TYPE = 10002
            private set
    }
}
