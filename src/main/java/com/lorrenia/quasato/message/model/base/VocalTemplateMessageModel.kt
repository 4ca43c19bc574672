/*
 * Builds text for song messages that name up to two users. Conversion reads the user list, song
 * name and total count. buildMessageContent then picks one of four subclass templates by that
 * count. Each branch appends containers in the same order as the placeholder names it passes to
 * build. Any branch whose required user is missing from the list returns the shared empty content
 * instead of a shorter template.
 */
package com.lorrenia.quasato.message.model.base

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder

/**
 * 主要用来包含含有歌曲和开头的人数模板配置的基类
 */
abstract class VocalTemplateMessageModel : BaseTweetImageMessageModel() {
    /**对应的用户列表，模板中用到[0]和[1]**/
    @JvmField
    var userModels: List<MessageUserBean>? = null

    /**全部有多少个用户**/
    @JvmField
    var totalUserNum: Int = 0

    /**歌曲的名字**/
    @JvmField
    var songName: String? = null

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        songName = messageBean.songName
        totalUserNum = messageBean.num.toInt()
    }

    /**配置: 显示一个用户**/
    abstract fun vocalStrResource(): Int

    /**配置: 显示两个用户**/
    abstract fun vocalStrTwoResource(): Int

    /**配置: 显示两个用户和其余的人数(totalUserNum - 2)**/
    abstract fun vocalStrOtherResource(): Int

    /**配置: 有三个人，显示两个用户和数字1**/
    abstract fun vocalStrThreeResource(): Int

    /**
     * Mapping: 0 or 1 names user A; 2 names A and B; 3 names A and B plus the fixed number 1; 4 or
     * more names A and B plus count minus 2, so 7 shows 5; negative counts also land in the last
     * branch.
     */
    override fun buildMessageContent(ctx: Context): SpannableStringBuilder? = when (totalUserNum) {
        0, 1 -> buildOneUserContent(ctx)
        2 -> buildTwoUserContent(ctx)
        3 -> buildThreeUserContent(ctx)
        else -> buildOtherUserContent(ctx)
    }

    /**
     * Only the first user is required, so a longer list still shows just one name.
     */
    private fun buildOneUserContent(context: Context): SpannableStringBuilder? {
        val userA = CollectionUtils.getItemAt(userModels, 0)
        return if (userA != null) {
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(userA.userName, userA.userId, type))
                    .appendBuilder(ContentBuilder.Container.commentContainer(songName))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(vocalStrResource())
                    .build(context, "sm_userAnameA", "sm_song_name", "sm_update_time")
        } else {
            EMPTY_CONTENT
        }
    }


    /**
     * Both the first and second users must exist; a count of 2 with a one-entry list gives empty
     * content, not the single-user template.
     */
    private fun buildTwoUserContent(context: Context): SpannableStringBuilder? {
        val userA = CollectionUtils.getItemAt(userModels, 0)
        return if (userA != null) {
            val userB = CollectionUtils.getItemAt(userModels, 1)
            if (userB != null) {
                ContentBuilder()
                        .appendBuilder(ContentBuilder.Container.userNameContainer(userA.userName, userA.userId, type))
                        .appendBuilder(ContentBuilder.Container.userNameContainer(userB.userName, userB.userId, type))
                        .appendBuilder(ContentBuilder.Container.commentContainer(songName))
                        .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                        .strRes(vocalStrTwoResource())
                        .build(context, "sm_userAnameA", "sm_userBnameB", "sm_song_name", "sm_update_time")
            } else {
                EMPTY_CONTENT
            }
        } else {
            EMPTY_CONTENT
        }
    }

    private fun buildThreeUserContent(context: Context): SpannableStringBuilder? {
        val userA = CollectionUtils.getItemAt(userModels, 0)
        return if (userA != null) {
            val userB = CollectionUtils.getItemAt(userModels, 1)
            if (userB != null) {
                ContentBuilder()
                        .appendBuilder(ContentBuilder.Container.userNameContainer(userA.userName, userA.userId, type))
                        .appendBuilder(ContentBuilder.Container.userNameContainer(userB.userName, userB.userId, type))
                        .appendBuilder(ContentBuilder.Container.numContainer(1))
                        .appendBuilder(ContentBuilder.Container.commentContainer(songName))
                        .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                        .strRes(vocalStrThreeResource())
                        .build(context, "sm_userAnameA", "sm_userBnameB", "sm_num", "sm_song_name", "sm_update_time")
            } else {
                EMPTY_CONTENT
            }
        } else {
            EMPTY_CONTENT
        }
    }

    private fun buildOtherUserContent(context: Context): SpannableStringBuilder? {
        val userA = CollectionUtils.getItemAt(userModels, 0)
        return if (userA != null) {
            val userB = CollectionUtils.getItemAt(userModels, 1)
            if (userB != null) {
                // Reached only for negative counts, since 0 to 3 go elsewhere; it raises
                // totalUserNum to 2 in place, so num becomes 0, e.g. -1 becomes 2 and the text
                // shows 0 others.
                if (totalUserNum < 2) {
                    totalUserNum = 2
                }
                // num counts users beyond the two named: totalUserNum 4 gives 1, 10 gives 8.
                val num = totalUserNum - 2
                ContentBuilder()
                        .appendBuilder(ContentBuilder.Container.userNameContainer(userA.userName, userA.userId, type))
                        .appendBuilder(ContentBuilder.Container.userNameContainer(userB.userName, userB.userId, type))
                        .appendBuilder(ContentBuilder.Container.numContainer(num))
                        .appendBuilder(ContentBuilder.Container.commentContainer(songName))
                        .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                        .strRes(vocalStrOtherResource())
                        .build(context, "sm_userAnameA", "sm_userBnameB", "sm_num", "sm_song_name", "sm_update_time")
            } else {
                EMPTY_CONTENT
            }
        } else {
            EMPTY_CONTENT
        }
    }
}
