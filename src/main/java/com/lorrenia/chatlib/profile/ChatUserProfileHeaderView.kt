/*
 * Renders a chat user's profile header, with avatar, stage name, intro and a follow button, and
 * forwards user data and taps to a presenter. setUserBean stores the bean and passes it to the
 * presenter through bindUser. showUser and setFollowState are the contract callbacks that fill in
 * the widgets. The presenter is attached while the view is being built and detached in
 * detachViewFromParent.
 */
package com.lorrenia.chatlib.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean

class ChatUserProfileHeaderView : FrameLayout, ChatUserProfileHeaderContract.View2 {

    private val mCivAvatar: AvatarView by bindView(R.id.civ_avatar)
    private val mTvStageName: TextView by bindView(R.id.txt_stagename)
    private val mTvIntro: TextView by bindView(R.id.tv_intro)
    private val mTvFollow: TextView by bindView(R.id.tv_follow)
    private val mPresenter: ChatUserProfileHeaderContract.Presenter by lazy { ChatUserFollowPresenter() }
    /**
     * Only setUserBean sets this. showUser and both click listeners read it, so they throw if they
     * run before setUserBean.
     */
    private lateinit var mUserBean: ChatUserBean

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, id: Int) : super(context, attrs, id) {
        initView()
    }

    fun setUserBean(userBean: ChatUserBean) {
        this.mUserBean = userBean
        mPresenter.bindUser(userBean)
    }

    /**
     * Following disables the button, greys its text and shows the following label. Not following
     * re-enables the button with white text and the follow label.
     */
    override fun setFollowState(follow: Boolean) {
        mTvFollow.isEnabled = !follow
        mTvFollow.setTextColor(resources.getColor(if (follow) R.color.chatlib_message_text_disable_color else R.color.white))
        mTvFollow.setText(if (follow) R.string.FOLLOWING else R.string.FOLLOW)
    }

    override fun showUser(userBean: ChatUserBean) {
        mCivAvatar.loadAvatar(userBean.profileImage)
        mCivAvatar.setVerifiedType(userBean.verifiedInfo?.verifiedType)
        mTvStageName.text = userBean.stageName

        // A null or empty signature falls back to a default intro string.
        if (mUserBean.signature.isNullOrEmpty()) {
            mTvIntro.text = ResourceUtils.getString(R.string.chatlib_I_am_a_shining_star)
        } else {
            mTvIntro.text = userBean.signature
        }

        setFollowState(userBean.isFollow)
    }

    override fun detachViewFromParent(view: View?) {
        super.detachViewFromParent(view)
        mPresenter.detachView(false)
    }

    private fun initView() {
        // The presenter is attached before the layout is inflated, so it holds this view before
        // any of the bound widgets exist.
        mPresenter.attachView(this)
        LayoutInflater.from(context).inflate(R.layout.chatlib_layout_chat_profile_header, this, true)
        mTvFollow.setOnClickListener { mPresenter.setStageName(mUserBean.imId) }
        mCivAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        mCivAvatar.setOnClickListener { ChatMessageHelper.openChatByImId(context, mUserBean.imId) }
    }
}
