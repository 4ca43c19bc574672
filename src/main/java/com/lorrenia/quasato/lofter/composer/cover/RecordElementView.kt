/*
 * Displays a recorded cover item from an inflated layout. It fills song name, score and duration,
 * picks a CollabCoverDisplay implementation by type3 and hosts it inside rlImage. Collaboration
 * types also get avatars. Clicks on rlImage and photo requests from the hosted display both go to
 * coverClickListener. The cover methods delegate to the current display, so they have an effect
 * only after a bind with non-null data.
 */
package com.lorrenia.quasato.lofter.composer.cover

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.composer.base.ComposerItemView
import com.lorrenia.quasato.publish.edit.cover.CollabCoverDisplay
import com.lorrenia.quasato.publish.edit.cover.CollabCoverView
import com.lorrenia.quasato.publish.edit.cover.CoverInteraction
import com.lorrenia.quasato.publish.edit.cover.JoinCollabCoverView
import com.lorrenia.quasato.publish.edit.cover.SoloRecordCoverView
import com.lorrenia.quasato.publish.edit.cover.VideoRecordCoverView
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable

class RecordElementView : RelativeLayout, ComposerItemView<RecordCoverItem> {

    /**
     * These delegates look up children of the layout inflated in the constructor.
     */
    val rlImage: RelativeLayout by ViewFinder.find(this, R.id.rl_cover)
    val tvSongName: TextView by ViewFinder.find(this, R.id.tv_song_name)
    val tvScore: TextView by ViewFinder.find(this, R.id.tv_score)
    val tvDuration: TextView by ViewFinder.find(this, R.id.tv_duration)
    val llAvatar: LinearLayout by ViewFinder.find(this, R.id.ll_avatar)
    val inviteAvatar: AvatarView by ViewFinder.find(this, R.id.item_invite_avatar)
    val joinAvatar: AvatarView by ViewFinder.find(this, R.id.item_join_avatar)
    /**
     * Current cover display, replaced on every bind with non-null data and held as the only cover
     * child of rlImage.
     */
    var mICoverView: CollabCoverDisplay? = null
    var coverClickListener: OnCoverClickListener? = null

    interface OnCoverClickListener {
        fun onCoverClick()
    }

    /**
     * Type code 6, the same as RecordCoverItem.
     */
    fun getType(): Int {
        return 6
    }

    override fun refresh() {
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // attachToRoot is true, so the layout's children become children of this view and the
        // ViewFinder lookups resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_record_element_view, this, true)
    }

    override fun bind(data: RecordCoverItem?) {
        if (data == null) {
            // Null data hides the whole view but leaves the previous cover display and its
            // listeners in place.
            this.visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE
            tvSongName.text = data.songName
            // The score shows only when it contains an uppercase A: "SA" shows, while "B" or a
            // null score hides it.
            if (data.score?.contains("A") == true) {
                tvScore.text = data.score
                tvScore.visibility = View.VISIBLE
            } else {
                tvScore.visibility = View.GONE
            }
            tvDuration.text = data.duration
            // Setting the listener on each bind replaces the old one, so rlImage keeps a single
            // click handler.
            rlImage.setOnClickListener {
                coverClickListener?.onCoverClick()
            }
            (mICoverView as? View)?.let { rlImage.removeView(it) }
            // Five video types get a video cover, the two audio collaboration types each get their
            // own, and any other value, null included, gets the solo cover.
            mICoverView = when (data.type3) {
                "video_collab_join",
                "video_native",
                "hook",
                "video_freestyle",
                "video_collab_invite",
                -> VideoRecordCoverView(context)
                "audio_collab_join" -> JoinCollabCoverView(context)
                "audio_collab_invite" -> CollabCoverView(context)
                else -> SoloRecordCoverView(context)
            }

            // Join types show the recording starter as inviter and the current user as joiner.
            // Invite types show the current user as inviter with a placeholder for the joiner.
            when (data.type3) {
                "video_collab_join", "audio_collab_join" -> {
                    llAvatar.visibility = View.VISIBLE
                    inviteAvatar.loadAvatar(data.recordBean?.startRecordingUserAvatar)
                    joinAvatar.loadAvatar(UserManager.instance.currentUser?.avatar)
                }
                "audio_collab_invite", "video_collab_invite" ->{
                    llAvatar.visibility=View.VISIBLE
                    inviteAvatar.loadAvatar(UserManager.instance.currentUser?.avatar)
                    joinAvatar.setAvatarResource(R.drawable.singer_place_holder)
                }
                else -> llAvatar.visibility=View.GONE
            }
            // Data and interaction are set before the display is added. Photo requests are routed
            // to the same listener as rlImage clicks.
            mICoverView?.setData(data.recordBean)
            mICoverView?.setInteraction(object : CoverInteraction {
                override fun onPhotoRequested(isPickerShow: Boolean) {
                    coverClickListener?.onCoverClick()
                }
            })
            // The previous cover view is removed before a new one is created, so rlImage holds
            // only the current one. -1 is MATCH_PARENT for both dimensions.
            rlImage.addView(mICoverView as View, LayoutParams(-1, -1))
        }
    }

    fun setCoverUrl(coverUrl: String) {
        // Does nothing until a bind has created a display; clearCover behaves the same way.
        mICoverView?.setCoverPath(coverUrl)
    }

    fun clearCover() {
        mICoverView?.resetToOldCover()
    }

    fun isCoverChecked(): Boolean {
        // False when no display exists or the display reports no old cover to go back to.
        return mICoverView?.isShowBackToOldCover() == true
    }

    fun getCoverPath(): Observable<String> {
        // Without a display, the error is delivered through the Observable rather than thrown.
        return mICoverView?.getCoverPath() ?: Observable.error(IllegalStateException(" mICoverView is null"))
    }
}
