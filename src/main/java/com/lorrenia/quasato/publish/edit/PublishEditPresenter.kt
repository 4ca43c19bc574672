package com.lorrenia.quasato.publish.edit

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.RecordingActivityBean
import com.lorrenia.quasato.config.PromoteParams
import com.lorrenia.quasato.contentclassify.atuser.ui.AtUserActivity
import com.lorrenia.quasato.contentclassify.topic.search.ui.TopicSearchActivity
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.publish.edit.cover.CoverSource
import com.lorrenia.quasato.publish.edit.location.UpdateRecordLocationActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds what UpdateRecordInfoActivity edits: the caption (the default hashtag first, then the
 * topics and mentions the user picks), the location and, through the cover fragment, the cover.
 * Request codes are those of the post screens: 111 topic, 222 mention, 999 location.
 */
class PublishEditPresenter : PublishEditContract.BasePublishEditPresenter() {
    private var isChorusInvite = false
    private var recordingId: String? = null
    private var recordBean: PublishRecordBean? = null
    private var coverSource: CoverSource? = null
    private var location: PlaceModel? = null
    private var hasDefaultHashtag = false
    private var content = StringBuilder()
    private var activityBean: RecordingActivityBean? = null

    override fun setIntent(i: Intent?) {
        super.setIntent(i)
        isChorusInvite = i?.getBooleanExtra("isChorusInvite", false) ?: false
        recordingId = i?.getStringExtra("recordingId")
        recordBean = i?.getParcelableExtra("bean")
        PromoteParams.defaultHashtag?.takeIf { it.isNotEmpty() }?.let {
            hasDefaultHashtag = true
            content.append('#').append(it).append(' ')
        }
    }

    override fun isValid(): Boolean = !recordingId.isNullOrEmpty() && recordBean != null

    override fun setDataSource(source: CoverSource?) {
        coverSource = source
        view?.setHashtagText(content)
        view?.setLocation(location)
        loadRecordingActivity()
    }

    private fun loadRecordingActivity() {
        val observer = object : ApiObserver<RecordingActivityBean>() {
            override fun onSuccess(model: RecordingActivityBean) {
                activityBean = model
            }

            override fun showError(errorCode: Int, message: String) {}

            override fun onFinish() {}

            override fun onDestroy2() {}
        }
        QuasaToApplication.getAppComponent().apiService.getApiService()
            .getRecordingActivity(recordingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            111 -> data.getStringExtra("choose_topic")?.let { appendText("#$it ") }
            222 -> data.getParcelableExtra<AtUserRecordModel>("choose_at_user")?.stageName?.let { appendText("@$it ") }
            999 -> {
                location = data.getParcelableExtra("selected_location")
                view?.setLocation(location)
            }
        }
    }

    private fun appendText(text: String) {
        content.append(text)
        view?.setHashtagText(content)
    }

    override fun requestLocationPermission(activity: FragmentActivity) {
        addDisposable(com.for_.do_.c(activity).e(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { permission ->
            if (permission.c) UpdateRecordLocationActivity.start(activity, 999, location)
        })
    }

    override fun logAtEvent(activity: FragmentActivity) {
        AtUserActivity.launch(activity, 222, "light")
    }

    override fun logHashtagEvent(activity: FragmentActivity) {
        TopicSearchActivity.start(activity, 111, "light")
    }

    /** A tap on the caption adds to it, as the caption is built from topics and mentions. */
    override fun onActivityPaused(activity: FragmentActivity) {
        logHashtagEvent(activity)
    }

    override fun publish() {
        val bean = recordBean ?: return
        val serverId = recordingId ?: return
        val source = coverSource
        val send = { coverPath: String ->
            view?.hideLoading()
            view?.publishRecording(bean.recordingDbId.toString(), serverId, coverPath, content.toString(),
                activityBean?.activityRecord?.activityType ?: 0, isChorusInvite, hasDefaultHashtag)
            onPublishClicked()
        }
        if (source == null || !source.isEditable()) {
            send("")
            return
        }
        view?.showLoading()
        addDisposable(source.getCoverPath()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ send(it) }, { send("") }))
    }

    override fun onPublishClicked() {
        val bean = recordBean ?: return view?.finishActivity() ?: Unit
        val serverId = recordingId ?: ""
        // As on the post screen: a chorus invite goes on to invite singers, else the share page.
        if (isChorusInvite) {
            view?.showChorusInvite(serverId, bean)
        } else {
            view?.openPublishPage(serverId, bean, activityBean ?: RecordingActivityBean())
        }
        view?.finishActivity()
    }
}
