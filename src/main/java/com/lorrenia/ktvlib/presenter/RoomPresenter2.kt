/*
 * Creates KTV rooms for the view and tracks whether the current user may use the family join
 * option. start4 fetches the user's family profile into familyProfile, which isFamilyEnabled later
 * reads. createRoom posts the room, reports it to the view and broadcasts its id on RxBus. When a
 * cover path is given, it also chains a cover upload that ends in a RoomInfoChangedEvent. The
 * create and profile subscriptions are added to disposables so destroy can dispose them.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.framework.network.HttpUploader
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.ktvlib.comment2.RoomJoinContract
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent
import com.lorrenia.quasato.ktv.bean.BaseRoomBean
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import com.lorrenia.quasato.ktv.network.ApiServiceHolder
import com.lorrenia.quasato.ktvinterfacelib.model.RoomIdHolder
import com.lorrenia.quasato.online.bean.FamilyUserProfileBean
import com.lorrenia.quasato.online.bean.PhotoSuccessBean
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class RoomPresenter2(
    private val view: RoomJoinContract.Presenter
) : RoomJoinContract.View2 {
    private val tag = this::class.java.simpleName
    private val httpClient by lazy {
        ApiServiceHolder
    }
    private val disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Stays null until loadFamilyProfile succeeds, which makes isFamilyEnabled return false.
     */
    private var familyProfile: FamilyUserProfileBean? = null

    override fun start4() {
        loadFamilyProfile()
    }

    override fun destroy() {
        disposables.clear()
    }

    /**
     * Posts the room. onRoomCreated and the RoomIdHolder broadcast run on every success; the cover
     * upload runs only when coverPath is non-null.
     */
    override fun createRoom(bean: BaseRoomBean, coverPath: String?) {

        val observer = object : ApiObserver<RoomExtraBean>() {
            override fun showError(code: Int, message: String?) {
                view.onCreateError(message)
                LogUtils.error(
                    tag,
                    "onApiError $code, $message"
                )
            }

            override fun onSuccess(model: RoomExtraBean) {
                // The upload runs in its own subscription, so a failed upload is only logged and
                // does not change the room that was created.
                if (coverPath != null) {
                    uploadCover(model, coverPath)
                }
                view.onRoomCreated(model.room)
                // The RoomIdHolder broadcast is delayed 300 ms on the io scheduler and is not
                // added to disposables, so destroy does not cancel it.
                io.reactivex.schedulers.Schedulers.io().scheduleDirect({
                    RxBus.getInstance().emit(RoomIdHolder(model.room.id))
                }, 300, TimeUnit.MILLISECONDS)
            }

            override fun onFinish() {
                LogUtils.warn(tag, "onFinish")
            }

            override fun onDestroy2() {
                LogUtils.error(
                    tag,
                    "onNetError"
                )
            }
        }
        httpClient.api4.postKtvRoom(bean)
            .compose(RxCache.getWriteTransformer())
            .subscribe(observer)
        disposables.add(observer.disposable)
    }

    private fun uploadCover(
        extra: RoomExtraBean,
        filePath: String
    ) {
        // Three steps in order: upload the file to the cover's upload URL, report the photo to the
        // server with the room id, true and the cover id, then emit extra.cover; both flatMaps
        // pass true for delayErrors.
        HttpUploader.uploadFilePath(extra.cover.uploadUrl, filePath)
            .flatMap({
                httpClient.api4.postKtvRoomPhotoSuccess(
                    PhotoSuccessBean(
                        extra.room.id,
                        true,
                        extra.cover.id
                    ))
                    .compose(RxCache.getWriteTransformer())
                    .flatMap({
                        Observable.just(extra.cover)
                    }, true)
            }, true)
            .compose(RxCache.getWriteTransformer())
            .subscribe({
                // On success the room's coverImage takes the uploaded cover's cloud URL and the
                // updated room is broadcast; this chain is not in disposables and its failures are
                // only logged.
                extra.room.coverImage = it.cloudUrl
                RxBus.getInstance().emit(RoomInfoChangedEvent(extra.room.id, extra.room, 257))
            }, {
                LogUtils.error(tag, it.message)
            })
    }

    private fun loadFamilyProfile() {
        // When UserManager.currentUserId is null no request is made and familyProfile stays null.
        val userId = UserManager.currentUserId ?: return
        val observer = object : ApiObserver<FamilyUserProfileBean>() {
            override fun onSuccess(bean: FamilyUserProfileBean) {
                familyProfile = bean
            }

            override fun onFinish() {}

            override fun onDestroy2() {}

            // Errors are ignored, so a failed fetch leaves familyProfile null and isFamilyEnabled
            // false.
            override fun showError(code: Int, message: String?) {}
        }
        httpClient.api4
                .getFamilyUserProfile(DeviceUtils3.getLanguageCountry(), DeviceUtils3.getCachedDeviceId(), userId)
                .compose(RxCache.getWriteTransformer())
                .subscribe(observer)
        disposables.add(observer.disposable)
    }

    /**
     * True only when the loaded profile marks the user as in a family and the preference flag is
     * on; a null anywhere along the chain gives false.
     */
    override fun isFamilyEnabled() = familyProfile?.familyGroup?.familyInfo?.role?.isInFamily == true
            && AppPreferences2.getShowFamilyMemberJoinRule2()

}
