/*
 * A list row that inflates a fixed layout holding an avatar, a name and a rank badge. bind fills
 * these and returns the view so calls can be chained. Each child view is looked up once at
 * construction; a missing one stays null and bind skips it.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.quasato.online.view.CircleImageWithCertified

class RankItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    private var rootView: View? = null
    private var avatarView: CircleImageWithCertified? = null
    private var nameView: TextView? = null
    private var rankView: TextView? = null

    init {
        initViews(context);
    }

    private fun initViews(context: Context){
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // its children.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.item_live_finish_cur_rank_item, this, true)
        this.gravity  = 1
        this.avatarView = rootView?.findViewById(R.id.live_user_top_fan_avatar)
        this.nameView = rootView?.findViewById(R.id.live_user_top_fan_name)
        this.rankView =  rootView?.findViewById(R.id.rank_index_tv)

    }

    private fun setRankBadge(textView: TextView?, rank:Int){
        if (textView == null) {
            return
        }
        // Only ranks 0, 1 and 2 get a medal badge; any other rank hides the view. A recycled view
        // that was hidden is made visible again here.
        if (rank !in 0..2) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            // rank is a zero-based index into these badges; for rank 1 the second drawable is used
            // and the text reads "2".
            val drawableId = intArrayOf(R.drawable.live_icon_rank_frist, R.drawable.live_icon_rank_second, R.drawable.live_icon_rank_third)
            textView.background = ResourceUtils.getDrawable2(drawableId[rank])
            textView.text = "${rank +1 }"
        }
    }

    /**
     * Glide shows default_head both while the avatar loads and when it fails, with a circle crop
     * and no animation.
     */
    fun bind(name:String?, avatar:String?, rank:Int):RankItemView {

        nameView?.text = name
        setRankBadge(rankView, rank)
        avatarView?.let {
            GlideSdk.getRequestManager(context).load(avatar)
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .circleCrop()
                .dontAnimate()
                .into(it)
        }
        return this

    }
}
