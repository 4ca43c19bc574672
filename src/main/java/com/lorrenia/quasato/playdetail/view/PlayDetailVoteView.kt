/*
 * Shows a vote card with a rounded cover image, an HTML description and a vote button, and passes
 * clicks on the card or the button to a registered listener. setVoteData stores the bean that both
 * click handlers later hand to the listener, so clicks do nothing until both data and a listener
 * are set. setBtnStatus swaps the button for a progress bar while a vote is in progress.
 */
package com.lorrenia.quasato.playdetail.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean

class PlayDetailVoteView(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {
    private val playVoteContent: View by bindView(R.id.play_vote_content)
    private val playImgCover: AppCompatImageView by bindView(R.id.img_cover)
    private val playVoteDesc: TextView by bindView(R.id.play_vote_desc)
    private val btnVote: TextView by bindView(R.id.btn_vote)
    private val progressVote: ProgressBar  by bindView(R.id.progress_vote)
    /**
     * Last bean passed to setVoteData; the click handlers read it at click time, so a later
     * setVoteData call changes what they report.
     */
    private var recordingVote: RecordingVoteBean? = null

    private var recordingVoteListener: RecordingVoteListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        init()
    }

    private fun init() {
        orientation = LinearLayout.VERTICAL
        // Attaches the layout as children of this view; the bound views used just below live in
        // this inflated layout, so this must come first.
        LayoutInflater.from(context).inflate(R.layout.play_header_vote_layout,this,true)
        playVoteContent.setOnClickListener {
            // A click is ignored when no listener is registered or no vote data has been set.
            recordingVoteListener ?: return@setOnClickListener
            recordingVote?.let {
                recordingVoteListener?.onVoteContentClick(it)
            }
        }
        btnVote.setOnClickListener {
            recordingVoteListener ?: return@setOnClickListener
            recordingVote?.let {
                recordingVoteListener?.onVoteButtonClick(it)
            }
        }

    }

    fun setVoteData(vote: RecordingVoteBean?) {
        recordingVote = vote
        // A null vote or image URL still goes through Glide, which then shows the song
        // placeholder, since placeholder and error use the same drawable.
        GlideSdk.getRequestManager(playImgCover.context).load(vote?.voteCardInfo?.imageUrl)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .transform(RoundedCorners(DimenUtils.dpToPx(3f)))
                .into(playImgCover)

        // Description and button text are replaced only when present, so a vote without them keeps
        // whatever text the view showed before.
        vote?.voteCardInfo?.cardDesc?.let {
            playVoteDesc.text = Html.fromHtml(it)
        }

        vote?.buttonText?.let {
            btnVote.text = it
        }
    }

    fun setOnRecordingVoteListener(recordingVoteListener: RecordingVoteListener?) {
        this.recordingVoteListener = recordingVoteListener
    }

    /**
     * While loading, the button is INVISIBLE rather than GONE so it keeps its space in the layout,
     * and it is made unclickable; the progress bar is GONE otherwise.
     */
    fun setBtnStatus(loading:Boolean){
        if(loading){
            progressVote.visibility = View.VISIBLE
            btnVote.visibility = View.INVISIBLE
            btnVote.isClickable = false
        }else{
            progressVote.visibility = View.GONE
            btnVote.visibility = View.VISIBLE
            btnVote.isClickable = true
        }
    }

    interface RecordingVoteListener {
        fun onVoteContentClick(vote: RecordingVoteBean)

        fun onVoteButtonClick(vote: RecordingVoteBean)
    }
}
