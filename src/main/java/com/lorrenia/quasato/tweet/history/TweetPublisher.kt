/*
 * Turns a finished song recording or a captured tweet into a saved draft and, when asked, a
 * publish. For songs, buildSourceParams maps the SongRecordInfo into SMParams, saveDraft stores a
 * MyRecordings row built from both and returns its id, and postCompressEvent stores the serialized
 * SMCompressController under that id. publishSong then waits on a PublishCheckResult stream,
 * fetches the recording's activity info and opens one of three follow-up pages. For tweets,
 * buildTweetObservable writes a TweetDraft on the io scheduler and hands it to the main thread,
 * where publishTweet queues a TweetMediaPublishJob or saveTweetDraft opens the draft screen. The
 * song flow's upload, result listener and activity request share one CompositeDisposable, which
 * its success and failure branches dispose through clearSubscriptions.
 */
package com.lorrenia.quasato.tweet.history

import com.google.gson.InstanceCreator
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.baserecord.control.RecordPlaybackListener
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.router.RecorderRouter
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.DisposableObserver as BaseDisposableObserver
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.recorderinterfacelib.bean.LogUploadRecordEntity
import com.lorrenia.recorderinterfacelib.model.SongRecordDraftInfo
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.IdNamePair
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.BaseRecordPreDraftActivity
import com.lorrenia.quasato.audio.SMKeyChange
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.parms.SMParams
import com.lorrenia.quasato.audio.parms.SMSourceParam
import com.lorrenia.quasato.audio.parms.effect.AECustomParam
import com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam
import com.lorrenia.quasato.audio.parms.effect.EqCustomParam
import com.lorrenia.quasato.bean.RecordingActivityBean
import com.lorrenia.quasato.controller.SMCompressController
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.event.DuetEntranceInfo
import com.lorrenia.quasato.general.event.PostTweetEvent
import com.lorrenia.quasato.general.event.PublishErrorEvent as PublishCheckResult
import com.lorrenia.quasato.general.jump.ScoreUtils
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.publish.SendJobManager
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils
import com.lorrenia.quasato.lofter.composer.utils.ComposerConverter
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment
import com.lorrenia.quasato.lofter.composer.text.TextAttachment
import com.lorrenia.quasato.lofter.composer.video.VideoListModel
import com.lorrenia.quasato.lofter.post.PostActivityCloser
import com.lorrenia.quasato.publish.UnfinishedPublishChecker
import com.lorrenia.quasato.publish.upload.PublishTaskManager
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.publish.job.TweetMediaPublishJob
import com.lorrenia.quasato.uploader.version2.UploadFacade
import com.lorrenia.quasato.uploader.version2.callback.UploadProgressCallback
import com.lorrenia.quasato.uploader.version2.model.FileInfo
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.FileSizeUtils
import com.lorrenia.quasato.utils.NativeLibLoader
import com.lorrenia.quasato.video.for_.FilterCodes
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.lorrenia.framework.utils.cache.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.reflect.Type

object TweetPublisher {

    /**
     * Value of videoInfo.beauty.filterType that marks beauty as on; saveDraft turns the same test
     * into a stored 1 or 0.
     */
    private const val BEAUTY_FILTER_TYPE = 30001
    /**
     * Filter code that saveDraft passes to FilterCodes.filterName when the recording has no
     * filter. buildSourceParams falls back to 0 instead, so a filterless draft stores this code's
     * name while its SMParams carry filterType 0.
     */
    private const val DEFAULT_FILTER_TYPE = 10002
    /**
     * Fallback in buildSourceParams for both the mix loudness and the vocal loudness when the
     * recording carries no value.
     */
    private const val DEFAULT_LOUDNESS = -14.569999694824219

    /**
     * Shared by every flow in this object. It is created on the first addSubscription and disposed
     * and reset to null by clearSubscriptions, so a later flow starts with a new set. A clear from
     * one flow also ends anything another flow added.
     */
    private var subscriptions: CompositeDisposable? = null

    /**
     * publishSong and publishTweet refuse to start unless PublishTaskManager has no publishing
     * task and SendJobManager reports idle. saveSong and saveTweetDraft skip this check.
     */
    fun isPublishAllowed(): Boolean {
        return !PublishTaskManager.getInstance().hasPublishingTask() && SendJobManager.isIdle()
    }

    /**
     * Recreates the set after clearSubscriptions has nulled it, so disposables added later are
     * still tracked.
     */
    private fun addSubscription(d: Disposable) {
        if (subscriptions == null) subscriptions = CompositeDisposable()
        subscriptions?.add(d)
    }

    /**
     * Only a live set is disposed and dropped; a null set is left alone. Disposing ends every
     * tracked upload, result listener and API call at once.
     */
    private fun clearSubscriptions() {
        if (subscriptions?.isDisposed == false) {
            subscriptions?.dispose()
            subscriptions = null
        }
    }

    /**
     * Saves the recording as a draft without publishing. The params are built, the MyRecordings
     * row is written with publish type "save", and the compress entry is stored with a controller
     * built with true where publishSong passes false. Only then is the callback given the path
     * "save". With saveAndFinish the draft activity opens for the same SongRecordInfo. Playback is
     * paused either way.
     */
    fun saveSong(callBack: RecordPlaybackListener, songRecordInfo: SongRecordInfo, saveAndFinish: Boolean) {
        val params = buildSourceParams(songRecordInfo)
        val draftId = saveDraft(songRecordInfo, params, "save")
        val c = SMCompressController(params, true).also { it.setInstanceId(draftId) }
        postCompressEvent(draftId, c)
        callBack.setMusicPath("save")
        if (saveAndFinish) {
            BaseRecordPreDraftActivity.launch(StateManager.getInstance().currentActivity(), songRecordInfo)
        }
        callBack.pausePlayback()
    }

    /**
     * Publishing runs in two passes when the cover is a local file: the first only uploads it and
     * calls this method again. On the second pass the duplicate and network guards, startPlayback
     * and UnfinishedPublishChecker.reset all run again. A network failure stops playback before
     * its toast, while a duplicate publish returns with only a toast.
     */
    fun publishSong(callBack: RecordPlaybackListener, songRecordInfo: SongRecordInfo) {
        if (!isPublishAllowed()) {
            ToastUtils.showShort(R.string.publish_tip_duplicate)
            return
        }
        if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) {
            callBack.stopPlayback()
            ToastUtils.showShort(R.string.network_error_tips)
            return
        }
        callBack.startPlayback()
        UnfinishedPublishChecker.reset()

        // A local cover file is uploaded first; publishing restarts with the uploaded url.
        if (!songRecordInfo.audioInfo.audioVocal?.coverUrl.isNullOrEmpty() && FileUtils.isFile(songRecordInfo.audioInfo.audioVocal?.coverUrl)) {
            val observer = object : BaseDisposableObserver<String>() {
                override fun onNext(url: String) {
                    // The second pass skips the upload branch only if FileUtils.isFile is false
                    // for the returned url.
                    songRecordInfo.audioInfo.audioVocal?.coverUrl = url
                    publishSong(callBack, songRecordInfo)
                }

                override fun onError(e: Throwable) {
                    // Clearing the cover makes the isNullOrEmpty test fail on the retry, so a
                    // failed upload publishes without a cover instead of uploading again.
                    songRecordInfo.audioInfo.audioVocal?.coverUrl = ""
                    publishSong(callBack, songRecordInfo)
                }

                override fun onComplete() {}
            }
            // Wraps the callback-based upload in a one-item stream that runs on the io scheduler
            // and delivers on the main thread. The url is read from UploadFacade as soon as the
            // job starts. An empty url and a failed job both end the stream with an error, which
            // leads to the coverless retry. The isDisposed checks drop results once
            // clearSubscriptions has run.
            Observable.create<String> { emitter ->
                UploadFacade.upload(
                    FileInfo(businessType = "report", contentType = "image/jpeg", path = songRecordInfo.audioInfo.audioVocal?.coverUrl ?: ""),
                    object : UploadProgressCallback {
                        override fun onJobStarted(jobId: Long) {
                            val url = UploadFacade.getUploadUrl(jobId)
                            if (url.isNullOrEmpty()) {
                                if (!emitter.isDisposed) emitter.onError(NullPointerException("url is null"))
                            } else {
                                if (!emitter.isDisposed) {
                                    emitter.onNext(url)
                                    emitter.onComplete()
                                }
                            }
                        }

                        override fun onJobProgress(jobId: Long, progressCurrent: Long, progressTotal: Long) {}

                        override fun onJobFailed(jobId: Long, errorCode: Int, errorMessage: String) {
                            if (!emitter.isDisposed) emitter.onError(NullPointerException("url is null"))
                        }
                    })
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
            // Tracked so that a later clearSubscriptions also ends a pending upload.
            addSubscription(observer.disposeAll())
            return
        }
        // Reached only with a cover that is empty or not a local file. The draft saved here is
        // marked "public", and its compress controller gets false where saveSong passes true.
        val params = buildSourceParams(songRecordInfo)
        val draftId = saveDraft(songRecordInfo, params, "public")
        val compression = SMCompressController(params, false).also { it.setInstanceId(draftId) }
        postCompressEvent(draftId, compression)
        // Carries the details the follow-up pages receive. Duration is the vocal span, e.g.
        // startTime 5000 and endTime 185000 give 180000 before formatting, or -1 when there is no
        // vocal. tagId falls back to -1 and the grade input to 0 when absent. recordingDbId ties
        // it to the draft row just saved.
        val publishRecord = PublishRecordBean(
            -1L, "", songRecordInfo.audioInfo?.audioVocal?.coverUrl,
            "", "public", songRecordInfo.mediaInfo?.songId,
            songRecordInfo.mediaTypeString
        ).apply {
            songName = songRecordInfo.mediaInfo?.song?.title
            artist = songRecordInfo.mediaInfo?.song?.artist
            tagId = songRecordInfo.mediaInfo?.tagId ?: -1L
            userStartRecording = songRecordInfo.mediaInfo?.startRecordingUser
            recordingDbId = draftId
            startRecordingId = songRecordInfo.mediaInfo?.startRecordingsId
            startRecordingCover = songRecordInfo.mediaInfo?.startRecordingCover
            duration = NativeLibLoader.formatDuration(songRecordInfo.audioInfo?.audioVocal?.let {
                it.endTime - it.startTime
            } ?: -1L)
            score = ScoreUtils.formatGrade(songRecordInfo.scoreModel?.grade ?: 0)
        }

        // Subscribed before startPublicAction runs. A success passes the result's recordingId, or
        // "" if missing, to requestRecordingActivity. Any other result, a null one included, shows
        // one toast chosen in this order: over limit, recording missing, over-limit description,
        // unknown. It then stops playback and clears every subscription, this listener included.
        addSubscription(
            CacheManager.getInstance().observe(PublishCheckResult::class.java)
                .subscribe(object : Consumer<PublishCheckResult> {
                    private fun handleActivityResult(result: PublishCheckResult?) {
                        if (result?.isSuccess ?: false) {
                            requestRecordingActivity(
                                result?.recordingId ?: "", publishRecord,
                                songRecordInfo.isChorusInvite, callBack
                            )
                        } else {
                            if (result?.isOverLimit() ?: false) {
                                ToastUtils.showToast(R.string.publish_error_max_limit_tip)
                            } else if (result?.isRecordingMissing() ?: false) {
                                ToastUtils.showToast(R.string.publish_error_recording_not_exist_tip)
                            } else if (result?.isOverLimitDesc() ?: false) {
                                ToastUtils.showToast(R.string.publish_error_max_limit_desc_tip)
                            } else {
                                ToastUtils.showToast(R.string.tip_unknown_error)
                            }
                            callBack.stopPlayback()
                            clearSubscriptions()
                        }
                    }

                    override fun accept(t: PublishCheckResult?) {
                        handleActivityResult(t)
                    }
                }))
        // Runs after the listener above is registered, so a result posted for this draft id finds
        // a subscriber.
        RecorderRouter.startPublicAction(App.INSTANCE, draftId)
    }

    /**
     * Looks up the activity attached to the new recording. Success, API error and onDestroy2 all
     * stop playback, close the post screens, pause playback and clear subscriptions. Only success
     * first sets the music path to "public" and opens a follow-up page, so a failed lookup ends
     * the flow with no page shown. onFinish does nothing.
     */
    private fun requestRecordingActivity(recordingId: String, publishRecord: PublishRecordBean, isInviteCollab: Boolean, callBack: RecordPlaybackListener) {
        val observer = object : ApiObserver<RecordingActivityBean>() {
            override fun onSuccess(model: RecordingActivityBean) {
                callBack.setMusicPath("public")
                sendRecordingPublish(model, publishRecord, recordingId, isInviteCollab)
                callBack.stopPlayback()
                PostActivityCloser.closePostActivities()
                callBack.pausePlayback()
                clearSubscriptions()
            }

            override fun showError(code: Int, message: String) {
                callBack.stopPlayback()
                PostActivityCloser.closePostActivities()
                callBack.pausePlayback()
                clearSubscriptions()
            }

            override fun onDestroy2() {
                callBack.stopPlayback()
                PostActivityCloser.closePostActivities()
                callBack.pausePlayback()
                clearSubscriptions()
            }

            override fun onFinish() {
            }
        }
        QuasaToApplication.getAppComponent().apiService.apiService.getRecordingActivity(recordingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // Tracked so clearSubscriptions can end the request if the flow is cleared first.
        addSubscription(observer.disposable)
    }

    /**
     * Chooses the page shown after publishing. activityType 2 takes precedence over the
     * chorus-invite flag and opens the superstar page. Otherwise an invite opens the collab page,
     * which gets no activity info, and everything else opens the share page. A null
     * recordingActivity falls through to the last two branches.
     */
    private fun sendRecordingPublish(recordingActivity: RecordingActivityBean?, publishRecord: PublishRecordBean, recordingId: String, isChorusInvite: Boolean) {
        val activity = StateManager.getInstance().currentActivity()
        if (recordingActivity?.activityRecord?.activityType == 2) {
            ActivityJumpUtil.openSuperStarSong(activity, recordingId, publishRecord, recordingActivity)
        } else {
            if (isChorusInvite) {
                ActivityJumpUtil.openInviteCollab(activity, recordingId, publishRecord)
            } else {
                ActivityJumpUtil.openShareRecord(activity, recordingId, publishRecord, recordingActivity)
            }
        }
    }

    /**
     * Copies the recording's sources, effects, volumes, latency, scoring and video settings into a
     * fresh SMParams, which saveDraft stores as JSON and SMCompressController is built from. A
     * missing source leaves its param null. Missing numbers fall back to 0, to 1f for voicePreGain
     * or to DEFAULT_LOUDNESS.
     */
    private fun buildSourceParams(songRecordInfo: SongRecordInfo): SMParams {
        val params = SMParams()
        // A zero stored duration is rebuilt from the trimmed span, e.g. startTime 10000 and
        // endTime 190000 give 180000. Decryption for the backing track is decided from its file by
        // NativeLibLoader rather than from a stored flag.
        params.aacSourceParam = songRecordInfo.audioInfo.audioBGM?.let { bgm ->
            SMSourceParam().apply {
                path = bgm.path
                startTime = bgm.startTime
                endTime = bgm.endTime
                preludeTime = bgm.preludeTime
                duration = if (bgm.duration == 0L) bgm.endTime - bgm.startTime else bgm.duration
                setNeedDecrypt(NativeLibLoader.isEncrypted(bgm.path))
            }
        }
        params.guideParam = songRecordInfo.audioInfo.audioGuide?.let { guide ->
            SMSourceParam().apply {
                path = guide.path
                startTime = guide.startTime
                endTime = guide.endTime
                preludeTime = guide.preludeTime
                // Unlike the backing track and the vocal, the guide's duration is copied as is,
                // with no fallback for zero.
                duration = guide.duration
                setNeedDecrypt(guide.isNeedDecrypt)
            }
        }
        params.vocalParam = songRecordInfo.audioInfo.audioVocal?.let { vocal ->
            SMSourceParam().apply {
                path = vocal.path
                startTime = vocal.startTime
                endTime = vocal.endTime
                preludeTime = vocal.preludeTime
                duration = if (vocal.duration == 0L) vocal.endTime - vocal.startTime else vocal.duration
                setNeedDecrypt(vocal.isNeedDecrypt)
            }
        }
        params.curRecordDir = songRecordInfo.filesDir
        params.videoPath = songRecordInfo.videoInfo.originVideoOutputPath
        params.setVideoRotate(songRecordInfo.videoInfo.videoRotate)
        params.cameraResolution = songRecordInfo.videoInfo.cameraResolution
        params.filterType = songRecordInfo.videoInfo?.filter?.filterType ?: 0
        songRecordInfo.audioInfo.keyChanges?.let { params.keyChangeList = it as ArrayList<SMKeyChange> }
        // The vocal effect, NONE when absent, also picks the custom slot below. Room size and wet
        // level are copied only when both that slot and the vocal's stored params are
        // AECustomParam; otherwise the slot is left untouched.
        params.audioEffect = songRecordInfo.audioInfo.audioVocal?.effect?.effectType ?: EffectType.NONE
        (params.getCustomEffectParam(params.audioEffect) as? AECustomParam)?.let { auxieffectParam ->
            (songRecordInfo.audioInfo.audioVocal?.effect?.effectParams as? AECustomParam)?.let {
                auxieffectParam.roomSize = it.roomSize
                auxieffectParam.reverbWet = it.reverbWet
            }
        }
        (songRecordInfo.audioInfo.audioBGM?.effect?.effectParams as? AEToneShiftParam)?.let {
            // Tone shift is taken from the backing track's effect, not the vocal's.
            params.toneShiftParam.toneShift = it.toneShift
        }
        songRecordInfo.audioInfo.effect?.let { effect ->
            val eqParam = params.getEqEffectParam(effect.effectType)
            // eqType and the EQ band values change only when both the SMParams slot and the stored
            // effect params are EqCustomParam; otherwise both are left unchanged.
            if (eqParam is EqCustomParam && effect.effectParams is EqCustomParam) {
                params.eqType = effect.effectType
                eqParam.params = (effect.effectParams as EqCustomParam).params
            }
        }
        params.aacVolume = songRecordInfo.audioInfo.audioBGM?.volume ?: 0
        params.setGuideVolume(songRecordInfo.audioInfo.audioGuide?.volume ?: 0)
        params.vocalVolume = songRecordInfo.audioInfo.audioVocal?.volume ?: 0
        params.adjustLatency = songRecordInfo.audioInfo.adjustLatency
        params.hardwareLatency = songRecordInfo.audioInfo.hardwareLatency
        params.setPlugHeadphone(songRecordInfo.audioInfo.isPlugHeadphone)
        params.setEarBackEnable(songRecordInfo.audioInfo.isEarBackEnable)
        params.setNoiseReductionEnable(songRecordInfo.audioInfo.isNoiseReductionEnable)
        // The mix window follows the backing track's trim, while voiceStartTime and voiceEndTime
        // below follow the vocal's.
        params.startTimeMs = songRecordInfo.audioInfo.audioBGM?.startTime ?: 0
        params.setEndTimeMs(songRecordInfo.audioInfo.audioBGM?.endTime ?: 0)
        params.collaboratorUserAvatar = songRecordInfo.mediaInfo?.user?.avatar
        params.setCollaboratorUserName(songRecordInfo.mediaInfo?.user?.name)
        params.setNeedScore(songRecordInfo.scoreModel.isNeedScore)
        params.score = songRecordInfo.scoreModel.score
        params.grade = songRecordInfo.scoreModel.grade
        params.userSentences = songRecordInfo.scoreModel.userSentences
        params.lyricSentences = songRecordInfo.scoreModel.lyricSentences
        params.loudness = songRecordInfo.audioInfo.audioLoudnessParams?.loudness ?: DEFAULT_LOUDNESS
        params.vocalLoudness = songRecordInfo.audioInfo.audioVocal?.loudness ?: DEFAULT_LOUDNESS
        params.voicePreGain = songRecordInfo.audioInfo.audioVocal?.volumeGain ?: 1f
        params.songDurationMs = songRecordInfo.mediaInfo?.durationTime ?: 0
        // True only for BEAUTY_FILTER_TYPE, matching the flag saveDraft stores.
        params.setBeautyEnable(songRecordInfo.videoInfo?.beauty?.filterType == BEAUTY_FILTER_TYPE)
        params.setRecordType(songRecordInfo.recordType)
        // The unsung share of lyric lines, e.g. 15 of 20 sung gives 0.25. With zero lyric lines
        // the rate is left unset.
        if (songRecordInfo.scoreModel.lyricSentences > 0) {
            params.notSingRate = 1f - (songRecordInfo.scoreModel.userSentences.toFloat() / songRecordInfo.scoreModel.lyricSentences.toFloat())
        }
        params.voiceStartTime = (songRecordInfo.audioInfo.audioVocal?.startTime
            ?: 0L).toInt()
        params.voiceEndTime = (songRecordInfo.audioInfo.audioVocal?.endTime
            ?: 0L).toInt()
        params.setHasVoiceFirstFewSentences(songRecordInfo.audioInfo.isHasVoiceFirstFewSentences)
        params.filter = songRecordInfo.videoInfo?.filter
        params.beauty = songRecordInfo.videoInfo?.beauty
        return params
    }

    /**
     * Builds the MyRecordings row for a draft and returns the id from
     * RecordingRepository.saveRecording, which callers use as the compress entry key and the
     * publish id. A positive draftId on the record is set as the row id; otherwise no id is set
     * here. Before the row is built it posts DuetEntranceInfo with the record's rInfo and
     * duetSource, using empty strings when they are missing.
     */
    private fun saveDraft(songRecordInfo: SongRecordInfo, currentParams: SMParams, publicType: String): Long {
        val currentUserId = UserManager.currentUserId
        val cameraIsFront = RecordDataUtils.getInstance()?.type ?: 0
        val isBeauty = if (songRecordInfo.videoInfo?.beauty?.filterType == BEAUTY_FILTER_TYPE) 1 else 0
        val cameraResolution = songRecordInfo.videoInfo?.cameraResolution
        // A missing filter falls back to DEFAULT_FILTER_TYPE before being turned into a name.
        val filterCode = songRecordInfo.videoInfo?.filter?.filterType ?: DEFAULT_FILTER_TYPE
        val videoFilter = FilterCodes.filterName(filterCode)

        songRecordInfo.mediaInfo?.duetSource
        val activityRecord = songRecordInfo.mediaInfo?.rInfo ?: ""
        val duetSource = songRecordInfo.mediaInfo?.duetSource ?: ""
        DuetEntranceInfo.post("", activityRecord, duetSource)


        val record = MyRecordings().apply {

            if (songRecordInfo.draftId > 0) id = songRecordInfo.draftId
            userId = currentUserId

            songId = songRecordInfo.mediaInfo?.songId
            songName = songRecordInfo.mediaInfo?.songName
            singerName = songRecordInfo.mediaInfo?.songerName
            songImgUrl = songRecordInfo.mediaInfo?.coverImgUrl
            coverPath = songRecordInfo.audioInfo.audioVocal?.coverUrl
            publishDes = songRecordInfo.recordEditInfo.desc
            recordingType = songRecordInfo.type
            // Vocal span in ms, or -1 when there is no vocal. E.g. a 175000 span against a 180000
            // song differs by 5000 and counts as complete. With no song duration the comparison is
            // against 0.
            val currentRecordingDurationMs = songRecordInfo.audioInfo?.audioVocal?.let {
                it.endTime - it.startTime
            } ?: -1L
            // Counted as complete when within ten seconds of the song's duration.
            setSingComplete(Math.abs(currentRecordingDurationMs - (songRecordInfo.mediaInfo?.durationTime
                ?: 0)) <= 10000)

            recordingTime = System.currentTimeMillis()
            recordingDuration = currentRecordingDurationMs

            publishType = publicType

            setPublish(false)

            resolution = cameraResolution

            cameraType = cameraIsFront
            beauty = isBeauty
            autoTune = "none"
            audioEffect = songRecordInfo.audioInfo?.audioVocal?.effect?.effectType?.name
            tone = 0


            this.videoFilter = videoFilter

            setLyricStartTime(songRecordInfo.mediaInfo?.lyricStartTime ?: 0)

            // Size of the whole recording directory, left unset when filesDir is null or empty.
            if (!songRecordInfo.filesDir.isNullOrEmpty()) {
                recordingFileSize = FileSizeUtils.fileSize(File(songRecordInfo.filesDir)).toLong()
            }
            // Grade and score are written only for scored recordings.
            if (songRecordInfo.scoreModel.isNeedScore) {
                grade = ScoreUtils.formatGrade(songRecordInfo.scoreModel.grade)
                score = songRecordInfo.scoreModel.score.toString()
            }
            lyricUrl = songRecordInfo.lyricInfo.lyricPath
            hookStart = songRecordInfo.mediaInfo?.song?.hookStart?.toLong()
            hookEnd = songRecordInfo.mediaInfo?.song?.hookEnd?.toLong()
            // Trim bounds are stored only for solo clips and are taken from the backing track.
            if (songRecordInfo.isSoloClipMediaType == true) {
                startTime = songRecordInfo.audioInfo?.audioBGM?.startTime ?: 0L
                endTime = songRecordInfo.audioInfo?.audioBGM?.endTime ?: 0L
            }

            createAt = System.currentTimeMillis()
            setClickedInDrafts(false)

            player = songRecordInfo.chorusInfo?.playRole
            chorusRuleId = songRecordInfo.chorusInfo?.chorusRuleId
            startRecordingId = songRecordInfo.mediaInfo?.startRecordingsId

            val infoJson = SongRecordDraftInfo().apply {
                logUploadRecordEntity = LogUploadRecordEntity().setSource(StateManager.getInstance().source()).setPage(StateManager.getInstance().page())
                this.songRecordInfo = songRecordInfo
            }

            // extras embeds the whole SongRecordInfo, plus the current source and page from
            // StateManager, as JSON.
            extras = JsonUtils.toJson(infoJson)
            delayTime = songRecordInfo.audioInfo?.adjustLatency ?: 0
            userSentences = songRecordInfo.scoreModel.userSentences
            lyricSentences = songRecordInfo.scoreModel.lyricSentences
            musicVolume = songRecordInfo.audioInfo?.audioBGM?.volume ?: 0
            voiceVolume = songRecordInfo.audioInfo?.audioVocal?.volume ?: 0
            saveDraftProgress = -1
            setRecordingVolume(songRecordInfo.audioInfo.userVoiceFirstTime)
            setAccompanimentVolume(songRecordInfo.audioInfo.userVoiceLastTime)
            isLooping = songRecordInfo.audioInfo.isHasVoiceFirstFewSentences
            progress = 1
            // The SMParams from buildSourceParams are stored only when Gson yields a non-empty
            // string.
            val json = Gsons.getInstance().toJson(currentParams)
            if (!json.isNullOrEmpty()) composeParamsInJson = json
            // Speed is set only when both counts are positive, which avoids a divide-by-zero.
            if (songRecordInfo.scoreModel.lyricSentences > 0 && songRecordInfo.scoreModel.userSentences > 0) {
                // Sung share of lyric lines, e.g. 15 of 20 gives 0.75, the complement of the
                // notSingRate stored in SMParams.
                speed = songRecordInfo.scoreModel.userSentences.toFloat() / songRecordInfo.scoreModel.lyricSentences.toFloat()
            }
        }

        AppLog.info("lyric: " + record.lyricSentences + " user: " + record.userSentences + " getVoiceVolume: " + record.voiceVolume + " getMusicVolume: " + record.musicVolume)

        return RecordingRepository.getInstance().saveRecording(record)
    }

    /**
     * Publishes a capture as a tweet: after the duplicate guard it starts playback and saves the
     * draft through buildTweetObservable, with no network check. If SendBindHelper.send accepts
     * the job, the publish activity opens with the job and draft ids when a current activity
     * exists, post screens close and subscriptions clear. If it refuses, a toast appears and
     * playback is not stopped. This subscription is not added to subscriptions, so
     * clearSubscriptions does not end it.
     */
    fun publishTweet(callBack: RecordPlaybackListener, captureInfo: CaptureInfo) {
        if (!isPublishAllowed()) {
            ToastUtils.showShort(R.string.publish_tip_duplicate)
            return
        }
        val draftObservable = buildTweetObservable(captureInfo)
        callBack.startPlayback()
        draftObservable.subscribe(object : DisposableObserver<TweetDraft>() {
            override fun onNext(t: TweetDraft) {
                val job = TweetMediaPublishJob(t)
                if (SendBindHelper.send(job)) {
                    StateManager.getInstance().currentActivity()?.let {
                        PublishTweetLauncher.startPublishActivity(it, PostTweetEvent(job.jobId, t.draftId))
                    }
                    PostActivityCloser.closePostActivities()
                    clearSubscriptions()
                } else {
                    ToastUtils.showToast(R.string.tip_unknown_error)
                }
            }

            override fun onError(e: Throwable) {
                callBack.stopPlayback()
                ToastUtils.showToast(R.string.tip_unknown_error)
            }

            override fun onComplete() {}
        })
    }

    /**
     * Saves the capture as a tweet draft without the publish guard. Success stops playback, opens
     * the draft screen for the capture, closes post screens and clears subscriptions. Failure
     * stops and pauses playback, clears subscriptions and shows a toast.
     */
    fun saveTweetDraft(callBack: RecordPlaybackListener, captureInfo: CaptureInfo) {
        val draftObservable = buildTweetObservable(captureInfo)
        callBack.startPlayback()
        draftObservable.subscribe(object : DisposableObserver<TweetDraft>() {
            override fun onNext(t: TweetDraft) {
                callBack.stopPlayback()
                BaseRecordPreDraftActivity.launch(StateManager.getInstance().currentActivity(), captureInfo)
                PostActivityCloser.closePostActivities()
                clearSubscriptions()
            }

            override fun onError(e: Throwable) {
                callBack.stopPlayback()
                callBack.pausePlayback()
                clearSubscriptions()
                ToastUtils.showToast(R.string.tip_unknown_error)
            }

            override fun onComplete() {}
        })
    }

    /**
     * Returns a cold stream: the attachments are converted at once on the calling thread, but the
     * callable runs on the io scheduler for each subscriber and the TweetDraft arrives on the main
     * thread. Any exception thrown inside the callable, including a failed cast or a failed save,
     * reaches the subscriber's onError.
     */
    private fun buildTweetObservable(captureInfo: CaptureInfo): Observable<TweetDraft> {
        val attachments = ComposerConverter.fromCaptureInfo(captureInfo)
        return Observable.fromCallable {
            // A positive draftId is passed in to resolve against; otherwise null is passed. A null
            // result aborts with IllegalStateException.
            val id = CaptureFacade.resolveCaptureId(captureInfo, if (captureInfo.draftId > 0) captureInfo.draftId else null)
                ?: throw IllegalStateException("Save capture info error")
            // startTime carries the tweet draft id when it is positive, else null; endTime carries
            // the resolved capture id.
            attachments?.startTime = if (captureInfo.tweetDraftId > 0) captureInfo.tweetDraftId else null
            attachments?.endTime = id

            // Attachment type 4 holds videos, type 2 pictures.
            (attachments?.getAttachment(4) as VideoListModel?)
                ?.videoList?.forEach { it.captureId = id }

            (attachments?.getAttachment(2) as ImageAttachment?)
                ?.imageList?.forEach { it.draftId = id }
            // The capture's description becomes a text attachment before the whole map is
            // converted to a TweetDraft.
            attachments?.addAttachment(TextAttachment(captureInfo.videoInfo.descInfo))
            val tweetDraft = ComposerConverter.toTweetDraft(attachments)
                ?: throw IllegalArgumentException("attachment map to draft, return null")
            // Location is cleared and album saving turned off on every draft, whatever the payload
            // held. promoteId is copied from the capture.
            tweetDraft.payload?.latitude = null
            tweetDraft.payload?.longitude = null
            tweetDraft.payload?.place = null
            tweetDraft.payload?.saveToAlbum = false
            tweetDraft.payload?.promoteId = captureInfo.promoteId

            // A false save becomes an IllegalStateException, so onError runs instead of onNext.
            if (!tweetDraft.save()) {
                throw IllegalStateException("failed to save draft to db")
            }

            tweetDraft
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Serializes the compress controller and stores it through saveCompressEntry in an IdNamePair
     * keyed by draftId. The Gson used is built from JsonUtils' builder with an InstanceCreator
     * that yields NoopProgressListener whenever Gson must construct a ProgressListener.
     */
    private fun postCompressEvent(draftId: Long, params: SMCompressController) {
        val progressListenerGson = JsonUtils.getGson().registerTypeAdapter(SMCompressController.ProgressListener::class.java, object : InstanceCreator<SMCompressController.ProgressListener> {
            override fun createInstance(type: Type): SMCompressController.ProgressListener {
                return NoopProgressListener
            }
        }).create()
        val pair = IdNamePair(draftId, progressListenerGson.toJson(params))
        RecordingRepository.getInstance().saveCompressEntry(pair)
    }


    /**
     * Stateless listener that ignores every progress value; one shared instance serves every
     * instance the Gson above creates.
     */
    private object NoopProgressListener : SMCompressController.ProgressListener {
        override fun onProgress(progress: Int) {}
    }


}
