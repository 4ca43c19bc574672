/*
 * Shows a collab recommendation banner. When the view is created it wires the click handlers,
 * mirrors the arrow for right-to-left layouts, puts borders on the avatars and asks the presenter
 * to load recommendations. The result comes back through one of two view callbacks.
 * showRecommendations fills the waiting count and up to three avatars, then shows the root view.
 * onLoadError removes the fragment instead. Clicks on the title, the count or the arrow all go to
 * the listener passed to newInstance.
 */
package com.lorrenia.quasato.general.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.bindViews
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.bean.CollabGuideRecommendRes
import com.lorrenia.quasato.general.collab.CollabGuidePresenter
import com.lorrenia.quasato.general.collab.CollabGuideView
import com.lorrenia.quasato.general.collabguide.CollabGuidePresenterImpl

class CollabGuideFragment : MvpSupportFragment<CollabGuidePresenter, CollabGuideView>(),
    View.OnClickListener, CollabGuideView {

    private val clRootView by bindView<View>(R.id.cl_root)
    private val tvJoinTitle by bindView<TextView>(R.id.tv_title)
    private val tvJoinNumb by bindView<TextView>(R.id.tv_join_desc)
    private val avtAvatars by bindViews<AvatarView>(
        R.id.avt_avatar0,
        R.id.avt_avatar1,
        R.id.avt_avatar2
    )
    private val ivEnterCollabList by bindView<ImageView>(R.id.iv_enter_collab_list)

    /**
     * Set only by newInstance; while it is null, clicks do nothing.
     */
    private var listener: OnJoinClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_collab_recommend_guide, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvJoinTitle.setOnClickListener(this)
        tvJoinNumb.setOnClickListener(this)
        ivEnterCollabList.setOnClickListener(this)
        if (ResourceUtils.isLayoutRtl()) {
            // A scaleX of -1 flips the arrow horizontally so it points the other way in RTL
            // layouts; the else branch restores normal orientation.
            ivEnterCollabList.scaleX = -1.0f
        } else {
            ivEnterCollabList.scaleX = 1.0f
        }
        avtAvatars.forEach { avatarView ->
            avatarView.setBorder(R.color.white_fa, 2f)
        }
        presenter.loadRecommendations()
    }

    override fun createPresenter(): CollabGuidePresenter = CollabGuidePresenterImpl()

    override fun showRecommendations(data: CollabGuideRecommendRes) {
        // When the count is zero or negative, the text stays as the layout defines it.
        if (data.waitJoinNum > 0) {
            tvJoinNumb.text = ResourceUtils.getFormattedString(R.string.wait_for_join_collab, StringUtils.formatNumber(data.waitJoinNum))
        }
        // Covers exactly the three bound avatar slots. For example, with two URLs slots 0 and 1
        // load and slot 2 is hidden. A null list or an empty URL hides that slot.
        for (i in 0..2) {
            val avatar = data.joinAvatars?.getOrNull(i)
            if (avatar.isNullOrEmpty()) {
                avtAvatars[i].visibility = View.GONE
            } else {
                avtAvatars[i].visibility = View.VISIBLE
                avtAvatars[i].loadAvatar(avatar)
            }
        }
        // The root is shown only here, after the content is filled in.
        clRootView.visibility = View.VISIBLE
    }

    override fun onLoadError() {
        // The remove is committed allowing state loss, so it also works after the host state is saved.
        fragmentManager?.beginTransaction()
            ?.remove(this)
            ?.commitAllowingStateLoss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // All three views raise the same callback.
            R.id.tv_title, R.id.tv_join_desc, R.id.iv_enter_collab_list -> listener?.onJoinClicked()
        }
    }

    interface OnJoinClickListener {
        fun onJoinClicked()
    }

    companion object {
        fun newInstance(listener: OnJoinClickListener?): CollabGuideFragment = CollabGuideFragment().apply {
            this.listener = listener
        }
    }
}
