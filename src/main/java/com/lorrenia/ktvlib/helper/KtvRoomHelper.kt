/*
 * Gathers stateless helpers for a singing room screen: playing emoji animations received as room
 * messages, resolving user records with a room-creator fallback, building seat and singer lists
 * from room state, and small display, login, link and scoring utilities. Emoji playback starts in
 * playEmojiMessage, which parses the message, finds the matching emoji, loads its SVGA file and
 * passes the result to showSvgaEmoji or showSvgaEmojiWithBitmap depending on the emoji type. The
 * user helpers share one pattern: ask UserInfoCache first, and when that yields nothing, fall back
 * to the current room's creator fields. The object keeps no mutable state of its own; the only
 * thing written back is the isPlayed flag on the emoji bean.
 */
package com.lorrenia.ktvlib.helper

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.KtvRoomFragment
import com.lorrenia.ktvlib.fragment.MultiVoiceBottomFragment
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.ktvlib.room.RoomStateManager
import com.lorrenia.live.GiftManager
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity
import com.lorrenia.live.module.emoji.manager.EmojiManager
import com.lorrenia.live.module.gift.svga.SvgaFileLoader
import com.lorrenia.quasato.general.bean.UserInfoExtraBean
import com.lorrenia.quasato.general.jump.ScoreUtils
import com.lorrenia.quasato.online.bean.EmojiMessageBean
import com.lorrenia.quasato.online.bean.KTVMemberRole
import com.lorrenia.quasato.online.smgateway.bean.Singer
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.user.UserManager
import io.reactivex.functions.Consumer

object KtvRoomHelper {

    /**
     * Exposes the object itself as a static field, so Java callers can write
     * KtvRoomHelper.instance.
     */
    @JvmField
    val instance = this

    @JvmStatic
    fun playEmojiMessage(imageView: SVGAImageView?, roomMessageCommand: RoomMessageCommand) {
        if (imageView == null || imageView.context == null) return

        // Returns quietly when tinyContent does not parse as JSON; otherwise the three fields
        // below are read from it as ints.
        val message = JsonUtils.parseJsonTree(roomMessageCommand.tinyContent) ?: return

        val picIndex: Int = message.get("picIndex").asInt
        val seatId = message.get("seatId").asInt
        val emojiId = message.get("emojiId").asInt

        // Only messages whose seatId is 100 are played; every other seatId leaves the view
        // untouched.
        if (seatId == 100) {
            val blindDate = EmojiMessageBean().also {
                it.picIndex = picIndex
                it.seatId = seatId
                it.emojiId = emojiId
            }
            // Stores the cached or newly created sender on the command before cloning, so the
            // local profile image set next changes only the copy held by the bean.
            roomMessageCommand.userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(roomMessageCommand.fromUid, roomMessageCommand.fromNickName)
            try {
                val userInfo = roomMessageCommand.userInfo.clone() as UserInfo
                userInfo.profile_image = UserInfo.getUserProfileImageLocal(roomMessageCommand.userInfo, true)
                blindDate.userBean = userInfo
                if (imageView.context == null)
                    return
                // Linear search over the loaded emoji list: the first entry with a matching
                // emojiId wins and the break ends the search, while a null or empty list plays
                // nothing.
                if (GiftManager.emojis != null && !GiftManager.emojis.isEmpty()) {
                    var entity: EmojiInfoEntity
                    for (i in GiftManager.emojis.indices) {
                        entity = GiftManager.emojis[i]
                        if (entity.emojiId == blindDate.emojiId) {
                            imageView.e()
                            val mEmojiInfoEntity = entity.clone() as EmojiInfoEntity
                            var svgUrl = mEmojiInfoEntity.imageSvga
                            // Drops everything up to and including the first slash and prefixes
                            // the emoji base URL, e.g. a/b.svga becomes base + b.svga; with no
                            // slash indexOf gives -1, so index is 0 and the whole path is kept.
                            val index = svgUrl.indexOf("/") + 1
                            svgUrl = svgUrl.substring(index)
                            val emojiFolder = EmojiManager.getInstance().baseUrl
                            svgUrl = emojiFolder + svgUrl
                            SvgaFileLoader.loadSvgaFile(svgUrl, object : SVGAParser.ParseCompletion {
                                // A failed load is ignored, so the view keeps whatever it showed
                                // before.
                                override fun onError() {

                                }

                                override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                                    // Type 1 emojis carry a picture chosen by picIndex and go
                                    // through the bitmap variant; every other type plays the plain
                                    // animation.
                                    if (entity.type == 1) {
                                        showSvgaEmojiWithBitmap(imageView, svgaVideoEntity, blindDate, entity)
                                    } else {
                                        showSvgaEmoji(imageView, svgaVideoEntity, blindDate)
                                    }
                                }
                            })
                            break
                        }
                    }
                }
            } catch (e: CloneNotSupportedException) {
                // Reached when either clone fails; playback is abandoned after the stack trace is
                // printed.
                e.printStackTrace()
            }

        }
    }


    /**
     * Attaches the animation for a single loop, and only the first time a given bean arrives marks
     * it played, calls c() and makes the view visible; a bean already marked isPlayed just gets
     * the drawable set. The callback hides the view again when its c() runs.
     */
    @JvmStatic
    fun showSvgaEmoji(view: SVGAImageView?, svgaVideoEntity: SVGAVideoEntity, bean: EmojiMessageBean) {
        if (view == null || view.context == null)
            return
        val drawable = SVGADrawable(svgaVideoEntity)
        view.setImageDrawable(drawable)
        view.clearsAfterStop = true
        view.loops = 1
        if (!bean.isPlayed) {
            bean.isPlayed = true
            view.c()
            view.visibility = View.VISIBLE
            view.callback = object : SVGACallback {
                override fun c() {
                    view.visibility = View.GONE
                }

                override fun d() {}

                override fun f() {}

                override fun onStep(i: Int, v: Double) {}
            }
        }
    }

    /**
     * Same flow as showSvgaEmoji, but only when the animation holds a picture under the key built
     * from picIndex, e.g. picIndex 3 looks up "3"; without that picture nothing is set or shown.
     * When the callback's c() runs for a type 1 entity, the view switches to that still picture,
     * which stays for 2000 ms and then fades out over 500 ms before the view is hidden.
     */
    @JvmStatic
    fun showSvgaEmojiWithBitmap(imageView: SVGAImageView?, svgaVideoEntity: SVGAVideoEntity, bean: EmojiMessageBean, entity: EmojiInfoEntity) {
        imageView ?: return
        if (imageView.context == null) {
            return
        }
        val drawable = SVGADrawable(svgaVideoEntity)
        val bitmap = svgaVideoEntity.z().get("" + bean.picIndex)
        if (bitmap != null) {
            imageView.setImageDrawable(drawable)
            imageView.clearsAfterStop = true
            imageView.loops = 1
            if (!bean.isPlayed) {
                bean.isPlayed = true
                imageView.c()
                imageView.visibility = View.VISIBLE
                imageView.callback = object : SVGACallback {
                    override fun c() {
                        if (entity.type == 1) {
                            imageView.setImageBitmap(bitmap)
                            val anim = AnimationUtils.loadAnimation(imageView.context, R.anim.fade_out_emoji)
                            anim.duration = 500
                            anim.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation) {

                                }

                                override fun onAnimationEnd(animation: Animation) {
                                    imageView.visibility = View.GONE
                                }

                                override fun onAnimationRepeat(animation: Animation) {

                                }
                            })

                            // Handler() binds to the calling thread's Looper, so this must run on
                            // a thread that has one, such as the main thread.
                            val delayHandler = Handler()
                            delayHandler.postDelayed({ imageView.startAnimation(anim) }, 2000)

                        }
                    }

                    override fun d() {}

                    override fun f() {}

                    override fun onStep(i: Int, v: Double) {}
                }
            }
        }
    }

    /**
     * Asks UserInfoCache first; only when that yields null and the id equals the current room's
     * creatorId is a record built from the room's creator fields and given the Founder role. In
     * every other miss the result is null.
     */
    @JvmStatic
    fun getUserInfoOrCreator(userId: Long, userName: String? = ""): UserInfo? {
        var userInfo: UserInfo? = UserInfoCache.getInstance().getOrCreateUserInfo(userId, userName)
        val room = PartyStatusUtils.getRoom()
        if (userInfo == null && room != null && userId == room.creatorId) {
            userInfo = UserInfo()
            userInfo.uid = room.creatorId
            userInfo.nickName = room.creatorName
            userInfo.profile_image = room.creatorProfileImage
            val roles = mutableListOf<Int>()
            roles.add(KTVMemberRole.Founder.id)
            userInfo.roles = roles
        }
        return userInfo
    }

    /**
     * Same lookup with the default empty user name.
     */
    @JvmStatic
    fun getUserInfo(userId: Long): UserInfo? = getUserInfoOrCreator(userId)

    /**
     * The pendant accessors accept a null bean or missing pendant info and then return type 0, a
     * null small resource or an empty URL respectively.
     */
    @JvmStatic
    fun getPendantType(extraBean: UserInfoExtraBean?): Int = extraBean?.portraitPendantInfo?.type ?: 0

    @JvmStatic
    fun getPendantSmallRes(extraBean: UserInfoExtraBean?): String? = extraBean?.portraitPendantInfo?.webpRes?.smallRes

    @JvmStatic
    fun getPendantUrl(extraBean: UserInfoExtraBean?): String = extraBean?.portraitPendantInfo?.url ?: ""

    /**
     * Returns 0 for a null user or when verifiedInfo or its verifiedType is absent.
     */
    @JvmStatic
    fun getVerifiedType(userInfo: UserInfo?): Int {
        if (userInfo == null) {
            return 0
        }
        var verifiedType = 0
        if (null != userInfo.extraBean.verifiedInfo) {
            if (null != userInfo.extraBean.verifiedInfo.verifiedType) {
                val ret = userInfo.extraBean.verifiedInfo.verifiedType!!
                verifiedType = ret
            }
        }
        return verifiedType
    }


    /**
     * Collects the cached user of each seat with a positive userId, skipping empty seats and cache
     * misses. When no seated user is found, the list instead holds the room creator, taken from
     * the cache or built from the room's creator fields.
     */
    @JvmStatic
    fun getSeatUsers(states: RoomStateManager?): ArrayList<UserInfo> {
        if (states == null) return ArrayList()

        val users = ArrayList<UserInfo>()

        states.seatItems?.forEach {
            if (it.userId > 0) {
                val user = UserInfoCache.getInstance().getOrCreateUserInfo(it.userId, it.userName)
                if (user != null) {
                    users.add(user)
                }
            }
        }
        if (users.isEmpty()) {
            val room = states.room
            var user = UserInfoCache.getInstance().getOrCreateUserInfo(room?.creatorId, room?.creatorName)
            if (user == null && room != null) {
                user = UserInfo().apply {
                    uid = room.creatorId ?: 0
                    nickName = room.creatorName
                    profile_image = room.creatorProfileImage
                }
            }
            users.add(user)
        }
        return users
    }

    /**
     * Lists the active singer and, for a chorus, the partner named by queueExtra.chorus_uid, both
     * read only from the cache, so users not cached are left out. When the list ends up empty and
     * a room exists, a record for the room creator is added instead.
     */
    @JvmStatic
    fun getSingerUsers(states: RoomStateManager?): ArrayList<UserInfo> {
        val users = ArrayList<UserInfo>()

        if (states?.getSinger() != null) {
            val singer = states.getSinger()
            if (singer != null && Singer.isSingerActive(singer)) {
                val userId = singer.uid
                if (userId > 0) {
                    val user = UserInfoCache.getInstance().getUserInfo(userId)
                    if (user != null) {
                        users.add(user)
                    }
                }
                if (singer.queueExtra != null)
                    if (singer.isChorus) {
                        val chorusUid = singer.queueExtra.chorus_uid
                        if (chorusUid > 0) {
                            val chorusSinger = UserInfoCache.getInstance().getUserInfo(chorusUid)
                            if (chorusSinger != null)
                                users.add(chorusSinger)
                        }
                    }
            }
        }
        // Unlike getUserInfoOrCreator, this fallback skips the cache and sets no roles.
        val room = PartyStatusUtils.getRoom()
        if (users.isEmpty() && room != null) {
            val user = UserInfo()
            user.nickName = room.creatorName
            user.uid = room.creatorId
            user.profile_image = room.creatorProfileImage
            users.add(user)
        }
        return users
    }

    // Share of the screen height left above the navigation bar; 1 when there is no bar
    fun calcScaleRatio(context: Context?, screenHeight: Int): Float {
        context ?: return 1.0f
        if (DeviceUtils2.hasNavigationBar(context) && screenHeight > 0) {
            // E.g. screenHeight 2000 with a 120 px bar gives 1880 / 2000 = 0.94; any result at or
            // beyond 0 or 1 falls back to 1.
            val ret = (screenHeight - DeviceUtils2.getNavigationBarHeight(context)).toFloat() / screenHeight.toFloat()
            return if (ret <= 0 || ret >= 1) {
                1.0f
            } else {
                ret
            }
        }
        return 1.0f
    }

    /**
     * True only when the device has no navigation bar and the room state is not paused.
     */
    fun canShowRoomTip(ctx: Context): Boolean = !DeviceUtils2.hasNavigationBar(ctx) && !KtvRoomManager.getRoomState().paused

    /**
     * roomMode 1 counts as interactive only when isSeatLocked() holds, roomMode 0 when the user is
     * queued, ready for chorus, singing, or mutedFlag is set; a null room or any other mode gives
     * false.
     */
    fun isRoomInteractive(state: RoomStateManager?): Boolean {
        if (state == null) return false
        state.run {
            return when (room?.roomMode) {
                1 -> {
                    isSeatLocked()
                }
                0 -> {
                    isMeInQueue() || isReadyChorus() || isSingingMe() || mutedFlag
                }
                else -> false
            }
        }
    }

    /**
     * Same check, with no callback to receive the login result.
     */
    fun checkLogin(context: Context?): Boolean = checkLoginAndRun(context)

    // Returns true when there is no context or a login had to be requested
    fun checkLoginAndRun(context: Context?, callback: Consumer<Boolean>? = null): Boolean {
        // With a context and an anonymous user, starts the login request and subscribes callback
        // to its result, or a no-op consumer when callback is null; a logged-in user gets false
        // and nothing is started.
        context ?: return true
        if (context != null && UserManager.isAnonymous()) {
            RxLoginHelper(context).requestLogin(false, null)
                    .subscribe(callback ?: Consumer<Boolean> { })
            return true
        }
        return false
    }

    /**
     * A gift-challenge message needs notifyType 2 and a non-null giftChallengeItem.
     */
    fun isGiftChallengeMessage(command: RoomMessageCommand?): Boolean {
        return command != null && command.notifyType == 2 && command.giftChallengeItem != null
    }

    /**
     * A MultiVoiceBottomFragment gets a MultiVoiceSeatSpan; every other fragment gets a
     * ProfileClickSpan built from its child fragment manager and advanceCallback.
     */
    fun createUserSpan(fragment: KtvRoomFragment, user: UserInfo): ClickableSpan {
        return if (fragment is MultiVoiceBottomFragment) {
            MultiVoiceSeatSpan(fragment, user)
        } else {
            ProfileClickSpan(fragment.childFragmentManager, fragment.advanceCallback, user)
        }
    }

    /**
     * Matches only when the URI host is party_room and its roomId query parameter equals roomId
     * exactly, e.g. a query value of 42 matches "42" but not "042". Null or empty inputs, and any
     * exception while parsing, give false.
     */
    @JvmStatic
    fun isPartyRoomLink(url: String?, roomId: String?): Boolean {
        if (url.isNullOrEmpty() || roomId.isNullOrEmpty())
            return false
        return try {
            var result = false
            val uri = Uri.parse(url)
            if ("party_room" == uri.host) {
                if (roomId == uri.getQueryParameter("roomId")) {
                    result = true
                }
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }

    /**
     * Both branches set the icon, icon padding, text color and start padding from resources and
     * share one end padding, so toggling isPrivilege fully restores either style.
     */
    @JvmStatic
    fun updateOnlineNumberStyle(onlineNumber: TextView, isPrivilege: Boolean) {
        val paddingEnd = ResourceUtils.getDimension(R.dimen.ktv_online_number_padding_end).toInt()
        if (isPrivilege) {
            onlineNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_party_viewer_num_privilege, 0, 0, 0)
            onlineNumber.compoundDrawablePadding = ResourceUtils.getDimension(R.dimen.ktv_online_number_drawable_padding_on_privilege).toInt()
            onlineNumber.setTextColor(ResourceUtils.getColor(R.color.ktv_online_number_text_color_on_privilege))
            onlineNumber.setPaddingRelative(ResourceUtils.getDimension(R.dimen.ktv_online_number_padding_start_on_privilege).toInt(), 0, paddingEnd, 0)
        } else {
            onlineNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_party_viewer_num, 0, 0, 0)
            onlineNumber.compoundDrawablePadding = ResourceUtils.getDimension(R.dimen.ktv_online_number_drawable_padding).toInt()
            onlineNumber.setTextColor(ResourceUtils.getColor(R.color.ktv_online_number_text_color))
            onlineNumber.setPaddingRelative(ResourceUtils.getDimension(R.dimen.ktv_online_number_padding_start).toInt(), 0, paddingEnd, 0)
        }
    }

    /**
     * Turns the score into a whole percentage before grading, e.g. 17 of 20 gives 1700 / 20 = 85;
     * integer division drops fractions, and fullScore must not be 0 or the division throws.
     */
    @JvmStatic
    fun getScoreGrade(score: Int, fullScore: Int): Int = ScoreUtils.getGrade(score * 100 / fullScore)

    /**
     * Only grades 4, 5 and 6 have an icon; any other grade returns 0.
     */
    @JvmStatic
    fun getGradeIcon(grade: Int): Int {
        return when (grade) {
            4 -> R.drawable.recorderlib_icon_grade_a
            5 -> R.drawable.recorderlib_icon_grade_a_plus
            6 -> R.drawable.recorderlib_icon_grade_a_plusplus
            else -> 0
        }
    }

    /**
     * Grades 4 to 6 each get their own comment; any other grade gets the encouragement string.
     */
    @JvmStatic
    fun getGradeComment(grade: Int): String {
        return when (grade) {
            4 -> ResourceUtils.getString(R.string.ktv_record_score_comment_a)
            5 -> ResourceUtils.getString(R.string.ktv_record_score_comment_aa)
            6 -> ResourceUtils.getString(R.string.ktv_record_score_comment_aaa)
            else -> ResourceUtils.getString(R.string.ktv_record_score_comment_encourage)
        }
    }
}
