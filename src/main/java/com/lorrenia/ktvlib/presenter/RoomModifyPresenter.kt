/*
 * Loads, edits and republishes the settings of one KTV room through a shared room bean,
 * `roomExtra`. `loadRoom` fills the bean from the cache or the network when a view attaches.
 * `loadAlbums` refreshes its photos, and `setCoverUrl` changes its cover. Each single-field setter
 * goes through `patchRoom`, which merges the server's answer back into the bean, emits a
 * `RoomInfoChangedEvent` for most fields and saves the bean under the same `ktv_room_$roomId` key
 * that `loadRoom` reads. The nested mappers and consumers are the steps and error handlers of the
 * photo-upload chain and the event subscription.
 */
package com.lorrenia.ktvlib.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.HttpUploader
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.comment2.RoomExtraView
import com.lorrenia.ktvlib.comment2.RoomSettingPresenter
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.general.bean.UserCutSingBean
import com.lorrenia.quasato.ktv.bean.BaseRoomBean
import com.lorrenia.quasato.ktv.bean.JoinRule
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import com.lorrenia.quasato.ktv.bean.RoomModeBean
import com.lorrenia.quasato.ktv.bean.SingCutLimit
import com.lorrenia.quasato.ktv.bean.SingCutTime
import com.lorrenia.quasato.ktv.bean.SingRule
import com.lorrenia.quasato.ktv.network.ApiServiceHolder
import com.lorrenia.quasato.online.bean.BaseResponseBean
import com.lorrenia.quasato.online.bean.PhotoBean
import com.lorrenia.quasato.online.bean.PhotoListBean
import com.lorrenia.quasato.online.bean.PhotoSuccessBean
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse
import com.lorrenia.quasato.online.smgateway.base.SMGatewayRequest
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import retrofit2.Response

class RoomModifyPresenter : RoomSettingPresenter() {

    private val httpClient by lazy {
        ApiServiceHolder
    }

    // Prefer the id of the room passed with the extra bean, fall back to the plain id extra.
    val roomId: Long by lazy {
        val room = intent.getParcelableExtra<RoomExtraBean>("ktv_room_extra_bean")?.room
        // If neither extra is present the id falls back to 0, and every request in this class is
        // then made for room 0.
        room?.id ?: intent.getLongExtra("roomId", 0)
    }

    /**
     * Starts as an empty default bean until `loadRoom` replaces it. After that its fields are
     * changed in place by `patchRoom`, `loadAlbums`, `setCoverUrl` and `setSeatLayout`, so the
     * view must be shown a fresh copy by calling `showRoomExtra` again.
     */
    var roomExtra = RoomExtraBean()

    /**
     * Set only when `loadRoom` succeeds. Attaching again after a successful load skips the fetch,
     * while a failed load is retried on the next attach.
     */
    private var roomInfoLoaded = false

    override fun attachView(view: RoomExtraView) {
        super.attachView(view)
        if (!roomInfoLoaded) {
            loadRoom()
        }
        // Albums are reloaded only for type 1 events about this room. Stream errors are only
        // logged. The subscription joins the presenter's disposables.
        addDisposable(
            CacheManager.instance
                .observe(com.lorrenia.ktvlib.event.RoomInfoChangedEvent::class.java)
                .subscribe(
                    Consumer { event ->
                        if (event.type == 1 && event.id == roomId) {
                            loadAlbums()
                        }
                    },
                    ModifyErrorConsumer
                )
        )
    }

    override fun setCoverUrl(path: String) {
        // Gets the upload slots and turns the list into one emission per `PhotoBean`. It uploads
        // the local file to each slot's `uploadUrl`, then reports each photo as done to the
        // server. The flatMaps delay errors, so one failed photo does not cancel the others.
        httpClient.api4
            .getKtvRoomPhotoUploadUrls(roomId)
            .compose(RxCache.getWriteThroughTransformer())
            .flatMap(PhotoListFlattener)
            .flatMap(PhotoUploadMapper(path), true)
            .flatMap(Function<PhotoBean, Observable<PhotoBean>> { photo -> httpClient.api4.postKtvRoomPhotoSuccess(PhotoSuccessBean(roomId, true, photo.id)).compose(RxCache.getWriteThroughTransformer()).flatMap(PhotoSubmitMapper(photo), true) }, true)
            .subscribe(
                {
                    // Runs once per photo that finishes the chain, so with several slots the cover
                    // ends up as the `cloudUrl` of the last one to complete.
                    loadAlbums()
                    roomExtra.room.coverImage = it.cloudUrl
                    CacheManager.instance.emit(com.lorrenia.ktvlib.event.RoomInfoChangedEvent(
                        roomId, roomExtra.room, 257
                    ))
                },
                RoomErrorConsumer
            )
    }

    override fun setRoomTitle(name: String) {
        patchRoom(BaseRoomBean(name = name), R.string.party_myroom_modify_name_failed, RoomField.ROOM_NAME)
    }

    override fun setRoomNotice(announce: String) {
        patchRoom(BaseRoomBean(announcement = announce), R.string.party_myroom_modify_announce_failed, RoomField.ANNOUNCEMENT)
    }

    override fun setJoinRule(rule: JoinRule) {
        patchRoom(BaseRoomBean(joinRule = rule), R.string.party_myroom_modify_failed, RoomField.JOIN_RULE)
    }

    override fun setSingRule(rule: SingRule) {
        patchRoom(BaseRoomBean(singRule = rule), R.string.party_myroom_modify_failed, RoomField.SING_RULE)
    }

    override fun setSingCutLimit(rule: SingCutLimit) {
        patchRoom(BaseRoomBean(cutsingLimit = rule), R.string.party_myroom_modify_failed, RoomField.CUT_SING_LIMIT)
    }

    override fun setSingCutTime(rule: SingCutTime) {
        patchRoom(BaseRoomBean(cutsingTime = rule), R.string.party_myroom_modify_failed, RoomField.CUT_SING_TIME)
    }

    override fun setRoomPassword(languageCode: String) {
        // Only the language code is sent, which `patchRoom` handles in its `MODIFY_LANGUAGE`
        // branch.
        patchRoom(BaseRoomBean(languageCode = languageCode), R.string.party_myroom_modify_failed, RoomField.MODIFY_LANGUAGE)
    }

    private fun loadRoom() {
        // Gives the cache layer the generic type it needs to read a stored `RoomExtraBean` back.
        val typeToken = object : TypeToken<RoomExtraBean>() {
        }
        val observer = object : ApiObserver<RoomExtraBean>() {
            override fun onSuccess(bean: RoomExtraBean) {
                roomExtra = bean
                roomInfoLoaded = true
                view?.showRoomExtra(bean)
            }

            override fun onDestroy2() {
                LogUtils.error("BuildModifyPresenterImpl", "onNetError")
            }

            override fun showError(code: Int, message: String?) {
                LogUtils.error("BuildModifyPresenterImpl", "onApiError $code, $message")
            }

            override fun onFinish() {
                LogUtils.warn("BuildModifyPresenterImpl", "onFinish")
            }
        }
        // The cache key matches the one `patchRoom` writes to, so a bean saved after an edit can
        // be served here.
        httpClient.api4.getKtvRoom(roomId).compose(RxCache.getWriteThroughTransformer())
            .compose(RxCache.loadCacheOrNetworkTransformer("ktv_room_$roomId", typeToken.type))
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    private fun loadAlbums() {
        val observer = object : ApiObserver<UserAlbum>() {
            override fun onSuccess(bean: UserAlbum) {
                // Replaces the album list in the shared bean so later `showRoomExtra` calls carry
                // the new photos.
                roomExtra.room.albums = bean.photos
                view?.showAlbumPhotos(bean.photos)
            }

            override fun onDestroy2() {
                LogUtils.error("BuildModifyPresenterImpl", "onNetError")
            }

            override fun showError(code: Int, message: String?) {
                LogUtils.error("BuildModifyPresenterImpl", "onApiError $code, $message")
            }

            override fun onFinish() {
                LogUtils.warn("BuildModifyPresenterImpl", "onFinish")
            }
        }
        httpClient.api4.getKtvRoomAlbum(roomId).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * The patch carries only the changed field. `field` picks which follow-up steps run once the
     * server answers with the whole updated room.
     */
    private fun patchRoom(bean: BaseRoomBean, messageRes: Int, field: RoomField) {
        val observer = object : ApiObserver<BaseResponseBean<RoomExtraBean?>>() {
            override fun onSuccess(bean: BaseResponseBean<RoomExtraBean?>) {
                val targetRoom = bean.data
                // A missing room or a non-zero `dmError` counts as failure. The server's
                // `errorMsg` is shown if present, otherwise the string from `messageRes`.
                if (targetRoom == null || bean.dmError != 0) {
                    ToastUtils.show(bean.errorMsg ?: ResourceUtils.getString(messageRes))
                } else {
                    // These four fields are copied whichever field was patched, so server-side
                    // values for them overwrite local ones on every successful patch.
                    roomExtra.room.name = targetRoom.room.name
                    roomExtra.room.announcement = targetRoom.room.announcement
                    roomExtra.room.joinRule = targetRoom.room.joinRule
                    roomExtra.room.singRule = targetRoom.room.singRule
                    val modifyRoom = when (field) {
                        RoomField.CUT_SING_LIMIT,
                        RoomField.CUT_SING_TIME -> {
                            if (roomExtra.room.cutsingLimit != targetRoom.room.cutsingLimit) {
                                roomExtra.room.cutsingLimit = targetRoom.room.cutsingLimit
                            }
                            if (roomExtra.room.cutsingTime != targetRoom.room.cutsingTime) {
                                roomExtra.room.cutsingTime = targetRoom.room.cutsingTime
                            }
                            // For example, `MINS3` and a limit other than `ALL` give
                            // `UserCutSingBean(180, 1)`, which is sent to the room over the
                            // gateway.
                            val cutSingTime = cutSingTimeToSeconds(roomExtra.room.cutsingTime)
                            val cutSingLimit = if (roomExtra.room.cutsingLimit == SingCutLimit.ALL) 0 else 1
                            LogUtils.warn("onUpdateData", "cutSingTime=$cutSingTime cutSingLimit=$cutSingLimit")
                            // The callback ignores the result, so a failed broadcast leaves no
                            // trace beyond the gateway itself.
                            SMGatewayRequest.getInstance().broadcastUserCutSing(UserCutSingBean(cutSingTime, cutSingLimit), CutSingCallback())
                            view?.showRoomExtra(roomExtra)
                            com.lorrenia.ktvlib.event.RoomInfoChangedEvent(
                                targetRoom.room.id, targetRoom.room, 7
                            )
                        }
                        RoomField.MODIFY_LANGUAGE -> {
                            roomExtra.room.languageCode = targetRoom.room.languageCode
                            view?.showRoomExtra(roomExtra)
                            // A language change refreshes the view but emits no event.
                            null
                        }
                        RoomField.ANNOUNCEMENT -> {
                            // The announcement is also written into the shared `KtvRoomManager`
                            // state. This branch does not refresh the view.
                            KtvRoomManager.roomState.room?.announcement = targetRoom.room.announcement
                            com.lorrenia.ktvlib.event.RoomInfoChangedEvent(
                                targetRoom.room.id, targetRoom.room, 9
                            )
                        }
                        else -> {
                            view?.showRoomExtra(roomExtra)
                            com.lorrenia.ktvlib.event.RoomInfoChangedEvent(
                                targetRoom.room.id, targetRoom.room, 256
                            )
                        }
                    }
                    modifyRoom?.let {
                        CacheManager.instance.emit(it)
                    }
                    // Saves the merged bean on every successful patch, including language changes
                    // that emit no event.
                    DataCache.getInstance().saveAsync("ktv_room_$roomId", roomExtra)
                }
            }

            override fun onDestroy2() {
                LogUtils.error("BuildModifyPresenterImpl", "onNetError")
            }

            override fun showError(code: Int, message: String?) {
                LogUtils.error("BuildModifyPresenterImpl", "onApiError $code, $message")
            }

            override fun onFinish() {
                if (isSuccess) {
                    view?.showError()
                } else {
                    view?.showOnlineCount(messageRes)
                }
            }

        }
        httpClient.api4.patchKtvRoom(roomId, bean).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
    }

    /**
     * Maps the three known options to seconds. Null and any other value give 0.
     */
    fun cutSingTimeToSeconds(time: SingCutTime?): Int {
        return when (time) {
            SingCutTime.MINS2 -> 120
            SingCutTime.MINS3 -> 180
            SingCutTime.MINS4 -> 240
            else -> 0
        }
    }

    override fun setSeatLayout(mode: Int, messageRes: Int) {
        // The guard shows its own toast, and nothing is sent when it refuses.
        if (!isModeChangeAllowed(mode)) return
        // Written by the observer's `onSuccess` and read in its `onFinish`. It is true only for an
        // HTTP 200 answer.
        var success = false
        val observer = object : ApiObserver<Response<RoomModeBean>>() {
            override fun onSuccess(bean: Response<RoomModeBean>) {
                LogUtils.warn("BuildModifyPresenterImpl", "onUpdateRoomMode onSuccess")
                success = bean.code() == 200
                if (success) {
                    // A 200 with an empty body leaves the stored `roomMode` unchanged.
                    bean.body()?.let {
                        roomExtra.room.roomMode = it.roomMode
                        view?.showRoomExtra(roomExtra)
                    }
                }
            }

            override fun onDestroy2() {
                LogUtils.error("BuildModifyPresenterImpl", "onUpdateRoomMode onNetError")
            }

            override fun showError(code: Int, message: String?) {
                LogUtils.error("BuildModifyPresenterImpl", "onUpdateRoomMode onApiError $code, $message")
            }

            override fun onFinish() {
                LogUtils.warn("BuildModifyPresenterImpl", "onUpdateRoomMode onFinish")
                // Unlike patchRoom, this branch needs the isSuccess flag and a successful response
                // together.
                if (isSuccess && success) {
                    view?.showError()
                } else {
                    view?.showOnlineCount(messageRes)
                }
            }

        }
        httpClient.api4.changeRoomMode(roomId, RoomModeBean(mode)).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Mode 1 is always allowed. Other modes are refused only while a turntable game for this same
     * room is playing. No status, or a status for another room, allows the change.
     */
    private fun isModeChangeAllowed(targetRoomMode: Int): Boolean {
        if (targetRoomMode == 1) {
            return true
        }
        KtvRoomManager.getRoomState().turntableStatus?.let {
            if (it.roomId != roomId) return@let
            if (it.isPlaying) {
                ToastUtils.show(R.string.multi_turntable_game_is_ongoing)
                return false
            }
        }
        return true
    }

    /**
     * Chooses the post-processing branch in `patchRoom`. It is not sent to the server.
     */
    enum class RoomField {
        ROOM_NAME, ANNOUNCEMENT, JOIN_RULE, SING_RULE, CUT_SING_LIMIT, CUT_SING_TIME, MODIFY_LANGUAGE,
    }

    /**
     * Both gateway outcomes are ignored.
     */
    private class CutSingCallback : ResponseHandler<SMGatewayResponse<*>>() {
        override fun onResponse(response: SMGatewayResponse<*>?) {

        }

        override fun onError(code: Int, message: String?) {

        }

    }

    /**
     * Uploads the file at `uri` to the slot's `uploadUrl`. It then passes the same `PhotoBean` on
     * so the next step still has the photo id.
     */
    private class PhotoUploadMapper(private val uri: String) : Function<PhotoBean, Observable<PhotoBean>> {
        override fun apply(item: PhotoBean): Observable<PhotoBean> {
            return HttpUploader.uploadFilePath(item.uploadUrl, uri).compose(RxCache.getWriteThroughTransformer()).flatMap(PhotoUploadResultMapper(item), true)
        }
    }

    /**
     * Drops the empty upload response and re-emits the photo it was built with.
     */
    private class PhotoUploadResultMapper(private val photo: PhotoBean) : Function<EmptyResponse, Observable<PhotoBean>> {
        override fun apply(item: EmptyResponse): Observable<PhotoBean> {
            return Observable.just(photo)
        }

    }

    /**
     * Drops the empty success-report response and re-emits the photo for the subscriber in
     * `setCoverUrl`.
     */
    private class PhotoSubmitMapper(private val photo: PhotoBean) : Function<EmptyResponse, Observable<PhotoBean>> {
        override fun apply(item: EmptyResponse): Observable<PhotoBean> {
            return Observable.just(photo)
        }

    }

    /**
     * An empty photo list emits nothing, so `setCoverUrl`'s success handler never runs and the
     * cover stays unchanged.
     */
    private object PhotoListFlattener : Function<PhotoListBean, Observable<PhotoBean>> {
        override fun apply(item: PhotoListBean): Observable<PhotoBean> {
            return Observable.fromIterable(item.photos)
        }
    }

    /**
     * Only the throwable's message is logged. The event subscription ends after an error.
     */
    private object ModifyErrorConsumer : Consumer<Throwable> {
        override fun accept(item: Throwable) {
            LogUtils.error("BuildModifyPresenterImpl", item.message)
        }
    }

    /**
     * Logs only the message of any error from the cover-upload chain.
     */
    private object RoomErrorConsumer : Consumer<Throwable> {
        override fun accept(item: Throwable) {
            LogUtils.error("BuildModifyPresenterImpl", item.message)
        }
    }

    companion object
}
