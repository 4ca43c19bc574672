package com.lorrenia.quasato.publish.edit

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.bean.RecordingActivityBean
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.publish.edit.cover.CoverSource

/**
 * The edit screen of a published recording (UpdateRecordInfoActivity) and its presenter.
 */
interface PublishEditContract {

    interface PublishEditView : Viewer {
        fun showLoading()

        fun hideLoading()

        fun setHashtagText(hashtagText: CharSequence)

        fun setLocation(place: PlaceModel?)

        fun publishRecording(localId: String, serverId: String, coverPath: String, content: String, activityType: Int, isChorusInvite: Boolean, isHasDefaultHashtag: Boolean)

        fun showChorusInvite(isChorusInvite: String, recordBean: PublishRecordBean)

        fun openPublishPage(recordingId: String, recordBean: PublishRecordBean, history: RecordingActivityBean)

        fun finishActivity()
    }

    abstract class BasePublishEditPresenter : BasePresenter<PublishEditView>() {
        /** The intent named a recording and carried its bean. */
        abstract fun isValid(): Boolean

        abstract fun setDataSource(source: CoverSource?)

        abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        abstract fun requestLocationPermission(activity: FragmentActivity)

        abstract fun logAtEvent(activity: FragmentActivity)

        abstract fun logHashtagEvent(activity: FragmentActivity)

        /** Sends the caption, location and cover, then opens the next screen. */
        abstract fun publish()

        abstract fun onActivityPaused(activity: FragmentActivity)

        /** Leaves the screen the way a finished publish does, without sending anything. */
        abstract fun onPublishClicked()

        override fun getViewClass(): Class<*> = PublishEditView::class.java
    }
}
