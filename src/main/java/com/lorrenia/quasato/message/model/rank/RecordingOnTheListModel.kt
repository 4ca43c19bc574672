/*
 * Turns a MessageItemBean into a ranking notice about a recording and renders it as styled text.
 * convertFromMessageBean must run before buildMessageContent, because it fills the content field
 * that the renderer reads. The model carries recording, song and first-listed user details along
 * with a fixed avatar drawable. buildMessageContent merges the message text and the timestamp into
 * a string resource through ContentBuilder.
 */
package com.lorrenia.quasato.message.model.rank

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

class RecordingOnTheListModel : BaseModel() {

    var recordingTagList: List<RecordingRankTagBean>? = null
    var recordingId: String? = null
    var recordingCover: String? = null
    var songName: String? = null
    var songId: String? = null
    var userId: String? = null
    var userName: String? = null
    var redirectUrl: String? = null
    var content: String? = null
    override val type: Int get() = TYPE
    /**
     * Set once during construction from hashCode(), rather than from ID_PROVIDER as the system
     * models do.
     */
    val index: Int = hashCode()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        // Assigned after the super call, so this fixed drawable URI is what stays in userAvatar
        // whatever the base conversion put there.
        userAvatar = ResourceUtils.getResourceUri(R.drawable.ic_recording_rank_message_avatar)
        redirectUrl = messageBean.redirectUrl
        content = messageBean.text
        recordingTagList = messageBean.recordingRankTagBeanList
        recordingId = messageBean.recId
        recordingCover = messageBean.songPic
        songName = messageBean.songName
        songId = messageBean.songId
        // Both user fields read only position 0 of messageObjectBeanList. They stay null when the
        // list is null or when getItemAt returns null for that position.
        userId = messageBean.messageObjectBeanList?.run { CollectionUtils.getItemAt(this, 0)?.objectId }
        userName = messageBean.messageObjectBeanList?.run { CollectionUtils.getItemAt(this, 0)?.objectName }
    }


    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        return ContentBuilder()
            .appendBuilder(ContentBuilder.Container.normalContainer(content))
            .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
            .strRes(R.string.content_message_you_ask_voters_start)
            .build(ctx, "sm_text", "sm_update_time")

    }


    companion object {
        const val TYPE = 30001
    }
}
