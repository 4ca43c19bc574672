/*
 * View for a user header's follow and like controls: hiding or showing buttons, showing the follow
 * dialog, and showing the user name.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.base.mvp.Viewer

interface FollowView2 : Viewer {

    /**
     * 隐藏关注按钮
     */
    fun hideFollowButton()

    /**
     * 设置关注按钮可见
     */
    fun setFollowVisible(visible: Boolean)

    /**
     * 设置点赞按钮可见
     */
    fun setLikeVisible(visible: Boolean)

    /**
     * 展示关注弹窗
     */
    fun showFollowDialog()

    /**
     * 显示用户信息
     */
    fun showUserName(name: String)
}
