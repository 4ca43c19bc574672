/*
 * Turns io.rong IM messages and conversations into the strings a chat list shows, and sends the
 * user to other screens through deep links and the app router. Message previews go through
 * getContentPreview, which picks a bracketed localized label or the message's own text by content
 * type. Conversation keys join a conversation type name with a target id, and the string form of a
 * type goes through parseConversationType first. The voice checks read the shared
 * VoicePlayerManager singleton, and the two tag colors are resolved once, when the object is first
 * used.
 */
package com.lorrenia.chatlib.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.chat.message.voice.VoiceAdapter.VoiceMessageModel
import com.lorrenia.chatlib.voice.VoicePlayerManager
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.general.view.SpanDraft
import com.lorrenia.quasato.user.model.UserModel
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import java.util.Formatter
import java.util.Locale

object ChatMessageHelper {

    /** The helper as the callers that read it through an instance name it. */
    val instance: ChatMessageHelper get() = this

    /**
     * Resolved once when the object is first used. They serve as the default colors for
     * buildHighlightedText.
     */
    private val normalTextColor = ResourceUtils.getColor2(R.color.tag_normal_text)
    private val pressedTextColor = ResourceUtils.getColor2(R.color.tag_pressed_text)

    /**
     * Looked up by reflection on every read. If the class is not in the app, the stack trace is
     * printed and null is returned.
     */
    val splashActivityClass: Class<*>?
        get() {
            try {
                return Class.forName("com.lorrenia.quasato.activity.SplashActivity")
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

            return null
        }

    /**
     * Round-trips with parseConversationType only for PRIVATE ("chat") and GROUP ("group_invite").
     * Every other type gives "", and an empty string parses back as PRIVATE.
     */
    fun conversationTypeToPrefix(conversationType: Conversation.ConversationType?): String {
        return when (conversationType) {
            Conversation.ConversationType.PRIVATE -> "chat"
            Conversation.ConversationType.GROUP -> "group_invite"
            else -> ""
        }
    }

    fun parseConversationType(type: String): Conversation.ConversationType {
        return when (type) {
            "group_invite" -> Conversation.ConversationType.GROUP
            else -> Conversation.ConversationType.PRIVATE
        }
    }

    /**
     * In a private chat the peer is the sender. In a group it is the target id, which is the group
     * itself. A null message or any other type gives null.
     */
    fun getConversationPeerId(message: Message?): String? {
        return when {
            Conversation.ConversationType.PRIVATE == message?.conversationType -> message?.senderUserId
            Conversation.ConversationType.GROUP == message?.conversationType -> message?.targetId
            else -> null
        }
    }

    /**
     * Integer division drops the sub-second part. For example, 3,725,000 ms gives 3725 s, which is
     * hours 1, minutes 2, seconds 5, so "1:02:05". 65,000 ms has no hours and gives "1:05".
     */
    fun formatDuration(ms: Int): String {
        val sb = StringBuilder()
        val formatter = Formatter(sb, Locale.getDefault())
        val totalSeconds = ms / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        sb.setLength(0)
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%d:%02d", minutes, seconds).toString()
        }
    }

    /**
     * With no user info the name is empty, so a text message "hi" becomes ":hi".
     */
    fun buildSenderPreview(message: MessageContent?): String {
        if (message == null) return ""
        val sender = message.userInfo?.name ?: ""
        return "$sender:${getContentPreview(message)}"
    }

    /**
     * Text and information notifications show their own text, with null as "". Media, share and
     * collab types show a bracketed label. Any unlisted type gets the unsupported string.
     */
    fun getContentPreview(message: MessageContent?): String {
        return when {
            message == null -> ""
            message is TextMessage -> message.content ?: ""
            message is ImageMessage -> photoSummary()
            message is VoiceMessage -> audioSummary()
            message is SharePostMessage -> linkSummary()
            message is InviteCollabMessage -> collabSummary()
            message is InformationNotificationMessage -> message.message ?: ""
            message is CustomShareMessage -> linkSummary()
            message is PostShareMessage -> linkSummary()
            else -> ResourceUtils.getString(R.string.chatlib_chatbox_unsupported)
        }
    }

    /**
     * Matches by the string form of the URI, so two models that share a URI both count as current.
     */
    fun isCurrentVoiceModel(model: VoiceMessageModel): Boolean {
        val uri = model.uri
        return "$uri" == VoicePlayerManager.getInstance().getCurrentUri()
    }

    /**
     * A current URI whose playback is paused or stopped gives false.
     */
    fun isCurrentVoicePlaying(model: VoiceMessageModel): Boolean {
        return isCurrentVoiceModel(model) && VoicePlayerManager.getInstance().isPlaying()
    }

    /**
     * If the JSON parse fails, the raw draft is used. A null result returns null. Otherwise the
     * text is the colored "[draft]" label followed by the content.
     */
    fun buildDraftText(draft: String?): CharSequence? {
        // Drafts may be stored as JSON; anything that fails to parse is used as plain text.
        val content = try {
            Gsons.gson.fromJson(draft, SpanDraft::class.java).content
        } catch (e: Exception) {
            draft
        } ?: return null
        // An empty draft gives null, so no draft label is shown for it.
        if (content.isEmpty()) {
            return null
        }
        val draftText = "[${ResourceUtils.getString(R.string.chatlib_draft)}]"
        return StringUtils.buildColoredText(draftText, draftText, R.color.chatlib_draft_color)
            .append(content)
    }

    /**
     * Decodes the IM id to a user id and opens that user's profile link.
     */
    fun openChatByImId(context: Context, imId: String) {
        openProfile(context, UserIdCodec.decodeUserId(imId))
    }

    fun openProfile(context: Context, userId: String) {
        DeepLinkHandler.openUrl(context, SmLinks.getBuilder().profileInfo(userId))
    }

    fun openRecordingDetail(context: Context, recordingId: String) {
        DeepLinkHandler.openUrl(context, SmLinks.getBuilder().playRecording(recordingId))
    }

    /**
     * Builds the link with joinCollab from the given id.
     */
    fun openRecordingPlayer(context: Context, recordingId: String) {
        DeepLinkHandler.openUrl(context, SmLinks.getBuilder().joinCollab(recordingId))
    }

    /**
     * Does nothing if either argument is null. Otherwise the URI opens in the image viewer.
     */
    fun openUri(context: Context?, uri: Uri?) {
        if (context != null && uri != null) {
            AppRouter.launchImageViewer(context, uri)
        }
    }

    /**
     * Opens the system app-details settings page for this app's own package.
     */
    fun openAppSettings(context: Context) {
        val i = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        i.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(i)
    }

    /**
     * Copies the profile, follow and verification fields one to one. A null model gives null.
     */
    fun toChatUserBean(userModel: UserModel?): ChatUserBean? {
        if (userModel == null) return null
        return ChatUserBean().apply {
            id = userModel.userID
            setIsFollow(userModel.isFollowed)
            imId = userModel.imUserID
            setIsVerified(userModel.isBlueVerify)
            verifiedInfo = userModel.verifiedInfo
            profileImage = userModel.avatar
            signature = userModel.signature
            stageName = userModel.stageName
        }
    }

    /**
     * Returns null when context or source is null, or when the router returns null. A CharSequence
     * that is not a SpannableStringBuilder is wrapped in a new one.
     */
    fun buildHighlightedText(
        context: Context?,
        source: String?,
        normalColor: Int = normalTextColor,
        pressedColor: Int = pressedTextColor
    ): SpannableStringBuilder? {
        if (source == null || context == null) return null
        return AppRouter.replaceHashAtTagToSpanText(source, context, normalColor, pressedColor)?.let { it as? SpannableStringBuilder ?: SpannableStringBuilder(it) }
    }

    fun getConversationKey(conversation: Conversation?): String {
        return if (conversation != null) {
            val conversationType = conversation.conversationType
            val targetId = conversation.targetId
            buildConversationKey(conversationType, targetId)
        } else ""
    }

    /**
     * The type name and targetId are joined with no separator. The result is "" when the type is
     * null or targetId is empty, so callers get an empty key instead of a partial one.
     */
    fun buildConversationKey(type: Conversation.ConversationType?, targetId: String): String {
        return if (type != null && !TextUtils.isEmpty(targetId)) type.getName() + targetId else ""
    }

    /**
     * A non-empty type goes through parseConversationType, so any unrecognised string is keyed as
     * PRIVATE.
     */
    fun buildConversationKeyFromString(type: String?, targetId: String): String {
        if (type.isNullOrEmpty()) return ""
        return buildConversationKey(parseConversationType(type), targetId)
    }

    /**
     * This and the three summaries below each wrap one localized label in square brackets for
     * getContentPreview.
     */
    private fun photoSummary(): String {
        return SpannableStringBuilder("[")
                .append(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_content_photo))
                .append("]").toString()
    }

    private fun audioSummary(): String {
        return SpannableStringBuilder("[")
                .append(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_content_audio))
                .append("]").toString()
    }

    private fun linkSummary(): String {
        return SpannableStringBuilder("[")
                .append(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_content_link))
                .append("]").toString()
    }

    private fun collabSummary(): String {
        return SpannableStringBuilder("[")
                .append(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_content_collab))
                .append("]").toString()
    }

}
