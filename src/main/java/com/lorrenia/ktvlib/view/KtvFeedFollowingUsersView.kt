/*
 * Plays an SVGA animation with two avatar image slots and fills them with the given users' profile
 * pictures. setUsers clears state, starts loading the animation file and loads one circle-cropped
 * Glide bitmap per user. applyVideoItem builds the drawable when the animation arrives, and
 * applyInitialAvatars puts the first two bitmaps in the slots once both exist, whichever finishes
 * first. While it plays, onStep swaps one slot at each of two frames, cycling through the bitmaps.
 * loadGeneration discards bitmaps from an earlier setUsers call, and needsRestart lets
 * onAttachedToWindow rebuild the animation.
 */
package com.lorrenia.ktvlib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.ImageView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.glidesdk.GlideSdk
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoItem
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedUserBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class KtvFeedFollowingUsersView @JvmOverloads constructor(
    context: Context?,
    attributes: AttributeSet? = null,
    defStyle: Int = 0
) : SVGAImageView(context, attributes, defStyle) {

    private var svgaDrawable: SVGADrawable? = null
    private var users: List<PartyFeedUserBean>? = null
    private var videoItem: SVGAVideoItem? = null
    /**
     * Index in avatarBitmaps of the bitmap most recently put in a slot; replaceNextAvatar
     * continues from it.
     */
    private var currentAvatarIndex = 0
    private var needsRestart = false
    private var secondSwitchDone = false
    private var initialAvatarsSet = false
    private var firstSwitchDone = false
    private val avatarBitmaps: ArrayList<Bitmap> = ArrayList()
    private var currentAvatarTag = DEFAULT_AVATAR_KEY
    /**
     * Incremented by each setUsers call that passes the f() check; Glide callbacks compare the
     * value they captured with it and drop results from older calls.
     */
    private var loadGeneration = 0

    init {
        setupCallback()
    }

    private fun setupCallback() {
        scaleType = ImageView.ScaleType.CENTER_CROP
        callback = object : SVGACallback {
            // Flags that startIfReady should rebuild the animation on the next attach to a window.
            override fun c() {
                needsRestart = true
            }

            override fun d() {
                // Clears both per-cycle flags so the two frame switches can run again.
                secondSwitchDone = false
                firstSwitchDone = false
            }

            override fun onStep(frame: Int, percentage: Double) {
                // Rotation needs at least three bitmaps and a parsed animation; with fewer, the
                // slots keep their initial pictures.
                if (!canSwitchAvatars()) return
                // 在第75帧和第146帧各切换一次头像
                if (frame == FRAME_START && !firstSwitchDone) {
                    firstSwitchDone = true
                    replaceNextAvatar()
                }
                if (frame == FRAME_END && !secondSwitchDone) {
                    secondSwitchDone = true
                    replaceNextAvatar()
                }
            }

            override fun f() {
            }
        }
    }

    fun setUsers(users: List<PartyFeedUserBean>?) {
        if (f()) return
        needsRestart = false
        reset()
        val generation = ++loadGeneration
        this.users = users
        if (!users.isNullOrEmpty()) {
            SVGAParser(context).f(FOLLOWING_USER_SVGA_FILE, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoItem) {
                    applyVideoItem(videoItem)
                }

                override fun f() {}
            })
            users.forEach { user ->
                if (user.profileImage.isNullOrEmpty()) {
                    // Fills a missing profile image from the user id, using 0 when the id is null;
                    // this writes into the caller's bean.
                    user.profileImage = UserInfo.getUserProfileByUID(user.id?.toLong() ?: 0L)
                }
                GlideSdk.with(this)
                    .asBitmap()
                    .load(user.profileImage)
                    .dontAnimate()
                    .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.CircleCrop())
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            if (generation != loadGeneration) return
                            // Bitmaps are appended in the order Glide finishes, not in the order
                            // of users, so slot order follows load speed.
                            avatarBitmaps.add(resource)
                            applyInitialAvatars()
                        }
                    })
            }
        }
    }

    private fun applyVideoItem(item: SVGAVideoItem) {
        videoItem = item
        val firstBitmap: Bitmap
        val secondBitmap: Bitmap
        // Without two bitmaps yet, both slots get the bundled default picture and
        // initialAvatarsSet stays false, so applyInitialAvatars replaces them later.
        if (hasTwoAvatars()) {
            firstBitmap = avatarBitmaps[0]
            secondBitmap = avatarBitmaps[1]
            initialAvatarsSet = true
        } else {
            val defaultBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_ktv_following_user_default_avatar)
            firstBitmap = defaultBitmap
            secondBitmap = defaultBitmap
        }
        videoItem?.let {
            val dynamicEntity = SVGADynamicEntity()
            dynamicEntity.setDynamicImage(firstBitmap, SWITCHED_AVATAR_KEY)
            dynamicEntity.setDynamicImage(secondBitmap, DEFAULT_AVATAR_KEY)
            // Starts the rotation after bitmap 1, which now sits in the DEFAULT_AVATAR_KEY slot.
            currentAvatarIndex = 1
            svgaDrawable = SVGADrawable(it, dynamicEntity)
            setImageDrawable(svgaDrawable)
            c()
        }
    }

    private fun replaceNextAvatar() {
        // 两个头像位轮流替换为列表中的下一个头像
        val nextTag = if (currentAvatarTag == DEFAULT_AVATAR_KEY) SWITCHED_AVATAR_KEY else DEFAULT_AVATAR_KEY
        // Steps forward with wrap-around and alternates slots. With three bitmaps, index 1 and tag
        // DEFAULT_AVATAR_KEY give bitmap 2 in SWITCHED_AVATAR_KEY, then bitmap 0 in
        // DEFAULT_AVATAR_KEY.
        val targetBitmapIndex = if (currentAvatarIndex == avatarBitmaps.size - 1) 0 else currentAvatarIndex + 1
        svgaDrawable?.d()?.setDynamicImage(avatarBitmaps[targetBitmapIndex], nextTag)
        currentAvatarIndex = targetBitmapIndex
        currentAvatarTag = nextTag
    }

    private fun applyInitialAvatars() {
        if (hasTwoAvatars() && !initialAvatarsSet) {
            initialAvatarsSet = true
            svgaDrawable?.d()?.setDynamicImage(avatarBitmaps[0], SWITCHED_AVATAR_KEY)
            svgaDrawable?.d()?.setDynamicImage(avatarBitmaps[1], DEFAULT_AVATAR_KEY)
        }
    }

    private fun hasTwoAvatars(): Boolean {
        return avatarBitmaps.size >= 2 && videoItem != null
    }

    private fun canSwitchAvatars(): Boolean {
        return avatarBitmaps.size >= 3 && videoItem != null
    }

    private fun reset() {
        svgaDrawable = null
        firstSwitchDone = false
        secondSwitchDone = false
        avatarBitmaps.clear()
        users = null
        currentAvatarTag = DEFAULT_AVATAR_KEY
        currentAvatarIndex = 0
        initialAvatarsSet = false
        e()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startIfReady()
    }

    private fun startIfReady() {
        if (f()) return
        if (!needsRestart) return
        needsRestart = false
        // needsRestart is cleared before this check, so an empty list ends the restart request
        // without rebuilding.
        if (users.isNullOrEmpty()) return

        if (hasTwoAvatars()) {
            videoItem?.let { applyVideoItem(it) }
        } else {
            // reset inside setUsers clears the users field, but the lambda still holds the list,
            // so the reload uses the same users.
            users?.let { setUsers(it) }
        }
    }

    companion object {
        private const val FOLLOWING_USER_SVGA_FILE = "svga/ktv_room_feed_following_opt.svga"
        private const val DEFAULT_AVATAR_KEY = "avatar-1"
        private const val SWITCHED_AVATAR_KEY = "avatar-2"
        private const val FRAME_START = 75
        private const val FRAME_END = 146
    }
}
