/*
 * MVP contract for editing a group's text field; the presenter takes the edited text, and the view
 * shows the text and sets the title, loading state and maximum length.
 */
package com.lorrenia.chatlib.group.edit

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

/**
 * 编辑群名称
 */
class GroupNameContract {

    abstract class GroupNamePresenter : BasePresenter<GroupNameView>() {
        abstract fun updateName(name: String)
    }

    interface GroupNameView : Viewer {
        fun showGroupName(name: String)
        fun showDescription(description:String)
        fun setTitle(name: String)
        fun setLoading(isLoading: Boolean)
        fun setMaxLength(maxLength: Int)
    }
}
