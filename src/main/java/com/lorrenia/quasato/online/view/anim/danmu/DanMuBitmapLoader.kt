/*
 * Loads the bitmaps a danmu needs with Glide on an IO thread, stores them on the DanMuAnimBean,
 * and returns the bean on the main thread through DanMuLoadListener.onReady. Each public load
 * method picks one ObservableOnSubscribe that blocks on Glide's submit().get() and adds the
 * subscription to a shared CompositeDisposable. Every subscription calls onReady from both its
 * success handler and its error handler, and so does every branch where the required data is
 * missing. onReady therefore means "finished", not "fully loaded". Calling dispose cancels pending
 * work, and any load started after that is disposed as soon as it is added.
 */
package com.lorrenia.quasato.online.view.anim.danmu

import android.graphics.Bitmap
import android.text.TextUtils
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorrenia.common.utils.ninepatch.NinePatchUtils
import com.lorrenia.common.view.avatar.BorderCircleTransform
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.module.effect.EffectManager
import com.lorrenia.quasato.online.bean.GiftBroadcast
import com.lorrenia.quasato.online.bean.TaskEnergyReward
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.onlinelib.R
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

class DanMuBitmapLoader(private val listener: DanMuLoadListener?) {

    /**
     * This is shared by all load methods, so dispose() cancels every loader at once.
     */
    private val mDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    private val tag = "DanMuDownBmpManager"

    interface DanMuLoadListener {
        fun onReady(bean: DanMuAnimBean)
    }

    //加载贵族弹幕
    fun loadNobleDanMu(bean: DanMuAnimBean?) {

        // A null bean is replaced with an empty one, so onReady always receives a non-null bean.
        val extensionBean: DanMuAnimBean = bean ?: DanMuAnimBean()
        val userInfo = extensionBean.userInfo

        if (userInfo != null) {
            // NobleBitmapSubscriber emits the barrage background bitmap, and only that bitmap
            // becomes the nine-patch drawable. The avatar, badge and noble tag are written
            // straight onto the bean.
            mDisposable.add(Observable.create(NobleBitmapSubscriber(userInfo, extensionBean)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val drawable = NinePatchUtils.createNinePatchDrawable(App.INSTANCE.applicationContext, it, "")
                        it.density = 480
                        extensionBean.nobleDrawable = drawable
                        listener?.onReady(extensionBean)
                        LogUtils.verbose(tag, "downloadBMToPlay success: $extensionBean")
                    }, {
                        // On failure the bean still goes out, without a nobleDrawable. Any bitmaps
                        // set before the failure stay on it: for example, when no barrage matches
                        // the id, the avatar and badge are set but the emit fails.
                        listener?.onReady(extensionBean)
                    }))
        } else {
            LogUtils.verbose(tag, "downloadBMToPlay error: user info is null")
            listener?.onReady(extensionBean)
        }
    }

    //加载赠送礼物弹幕
    fun loadGiftDanMu(bean: DanMuAnimBean) {

        val giftInfo = bean.giftBroadcast

        if (giftInfo != null) {

            // Text is built in both handlers, so a failed icon load still produces a text-only
            // gift danmu.
            mDisposable.add(Observable.create(GiftIconSubscriber(giftInfo)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmap ->

                        val text =
                                ResourceUtils.getFormattedString(R.string.party_danmu_system_gift_msg1, giftInfo.fromUserName) +
                                        ResourceUtils.getFormattedString(R.string.party_danmu_system_gift_msg2, giftInfo.count, giftInfo.roomName, giftInfo.fromRoomIndex.toString())

                        bean.text = text
                        bean.bitmap = bitmap
                        listener?.onReady(bean)
                    }, {
                        LogUtils.verbose("loadAddGiftDan error: $it")

                        val text =
                                ResourceUtils.getFormattedString(R.string.party_danmu_system_gift_msg1, giftInfo.fromUserName) +
                                        ResourceUtils.getFormattedString(R.string.party_danmu_system_gift_msg2, giftInfo.count, giftInfo.roomName, giftInfo.fromRoomIndex.toString())

                        // bean.bitmap is left as it was when the icon fails.
                        bean.text = text
                        listener?.onReady(bean)
                    }))
        } else {
            // Without a giftBroadcast, the bean is passed on unchanged and no text is set.
            listener?.onReady(bean)
        }
    }

    fun loadEnterDanMu(bean: DanMuAnimBean?) {

        val extensionBean: DanMuAnimBean = bean ?: DanMuAnimBean()
        val userInfo = extensionBean.userInfo
        if (userInfo != null) {
            // The emitted bitmap is ignored here, because the subscriber has already written
            // bean.bitmap and badgeBitmap.
            mDisposable.add(Observable.create(UserAvatarSubscriber(userInfo, extensionBean)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        listener?.onReady(extensionBean)
                    }, {
                        LogUtils.verbose("loadAddEnter error: $it")
                        listener?.onReady(extensionBean)
                    }))
        } else {
            listener?.onReady(extensionBean)
            LogUtils.verbose("loadAddEnter userInfo == null! ")
        }

    }

    fun loadRewardDanMu(bean: DanMuAnimBean?) {

        val extensionBean: DanMuAnimBean = bean ?: DanMuAnimBean()
        val reward = extensionBean.taskEnergyReward
        if (reward != null) {
            // RewardBitmapSubscriber fills bean.bitmap and rewardBitmap before emitting.
            mDisposable.add(Observable.create(RewardBitmapSubscriber(extensionBean, reward)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        listener?.onReady(extensionBean)
                    }, {
                        LogUtils.verbose("loadAddEnter error: $it")
                        listener?.onReady(extensionBean)
                    }))
        } else {
            listener?.onReady(extensionBean)
        }

    }

    /**
     * After this, subscriptions in flight are cancelled and their onReady calls no longer arrive.
     */
    fun dispose() {
        mDisposable.dispose()
    }

    private class UserAvatarSubscriber(private val userInfo: UserInfo, private val bean: DanMuAnimBean) : ObservableOnSubscribe<Bitmap> {
        override fun subscribe(e: ObservableEmitter<Bitmap>) {
            try {

                // Request size for the avatar: with no pendant url it is 200x200; with a url of
                // type 1 it is 120x120; with a url of any other type it is 200x200.
                var maxWidth = 120
                val extraBean = userInfo.extraBean
                val url: String? = extraBean?.portraitPendantInfo?.url
                var maxHeight: Int
                if (TextUtils.isEmpty(url)) {
                    maxWidth = 200
                    maxHeight = 200
                } else {
                    if (userInfo.extraBean?.portraitPendantInfo?.type == 1) {
                        maxHeight = 120
                    } else {
                        maxWidth = 200
                        maxHeight = 200
                    }
                }

                //大头像

                bean.bitmap = GlideSdk.with(App.INSTANCE).asBitmap()
                        .load(userInfo.profile_image).transform(BorderCircleTransform(0, 0f))
                        .submit(maxWidth, maxHeight)
                        .get()
                val portraitPendantInfoType = userInfo.extraBean?.portraitPendantInfo?.type

                // The pendant image is loaded into badgeBitmap at 200x200, and only for type 1.
                if (portraitPendantInfoType != null && portraitPendantInfoType == 1) {
                    bean.badgeBitmap = GlideSdk.with(App.INSTANCE).asBitmap().load(userInfo.extraBean?.portraitPendantInfo?.url)
                            .submit(200, 200).get()
                }

                val largeBitmap = bean.bitmap
                // The bean fields are already written by this point. The disposed check only stops
                // an emission to a subscriber that was cancelled.
                if (!e.isDisposed) {
                    if (largeBitmap != null) {
                        e.onNext(largeBitmap)
                        e.onComplete()
                    } else {
                        e.onError(Exception("bitmap is null"))
                    }
                }

            } catch (ex: Exception) {
                if (!e.isDisposed) {
                    e.onError(ex)
                }
            } catch (bug: OutOfMemoryError) {
                // An out-of-memory error triggers garbage collection and is reported as an error.
                System.gc()
                if (!e.isDisposed) {
                    e.onError(bug)
                }
            }
        }
    }

    /**
     * Loads the reward avatar at its original size and the reward image as an 18dp circle. A null
     * avatar becomes an error.
     */
    private class RewardBitmapSubscriber(private val bean: DanMuAnimBean, private val reward: TaskEnergyReward) : ObservableOnSubscribe<Bitmap> {
        override fun subscribe(e: ObservableEmitter<Bitmap>) {
            try {

                //大头像

                bean.bitmap = GlideSdk.with(App.INSTANCE).asBitmap()
                        .load(reward.userPortrait).transform(BorderCircleTransform(0, 0f))
                        .submit()
                        .get()

                // Both sides use dpToPx(18f), so the reward icon is square.
                bean.rewardBitmap = GlideSdk.with(App.INSTANCE).asBitmap()
                        .load(reward.rewardImg).transform(BorderCircleTransform(0, 0f))
                        .submit(DimenUtils.dpToPx(18f), DimenUtils.dpToPx(18f))
                        .get()

                if (bean.bitmap != null) {
                    e.onNext(bean.bitmap!!)
                } else {
                    e.onError(Exception("bitmap is null"))
                }
                e.onComplete()
            } catch (ex: Exception) {
                if (!e.isDisposed) {
                    e.onError(ex)
                }
            } catch (bug: OutOfMemoryError) {
                System.gc()
                if (!e.isDisposed) {
                    e.onError(bug)
                }
            }
        }
    }

    /**
     * Emits the barrage background bitmap. It also fills the avatar, the type-1 badge and the
     * noble tag onto the bean as side effects.
     */
    private class NobleBitmapSubscriber(private val userInfo: UserInfo, private val bean: DanMuAnimBean) : ObservableOnSubscribe<Bitmap> {

        override fun subscribe(e: ObservableEmitter<Bitmap>) {
            // the barrage background is what gets emitted and turned into the nine-patch drawable
            var badgeBgBitmap: Bitmap? = null
            try {

                val portraitPendantType = userInfo.extraBean?.portraitPendantInfo?.type

                //大头像
                var maxWidth = 120
                // Type 1 gives 120x120; any other type, including null, gives 200x200. The badge
                // below reuses the same size.
                var maxHeight = 200
                if (portraitPendantType != null && portraitPendantType == 1) {
                    maxHeight = 120
                } else {
                    maxWidth = 200
                }
                bean.bitmap = GlideSdk.with(App.INSTANCE.applicationContext).asBitmap().load(userInfo.profile_image)
                        .transform(BorderCircleTransform(0, 0f))
                        .submit(maxWidth, maxHeight)
                        .get()

                val portraitPendantInfoType = userInfo.extraBean?.portraitPendantInfo?.type
                if (portraitPendantInfoType != null && portraitPendantInfoType == 1) {
                    bean.badgeBitmap = GlideSdk.with(App.INSTANCE.applicationContext).asBitmap()
                            .load(userInfo.extraBean?.portraitPendantInfo?.url)
                            .submit(maxWidth, maxHeight)
                            .get()
                }

                val extraBean = userInfo.extraBean
                if (extraBean != null) {

                    // A missing barrage for barrageInfoId leaves badgeBgBitmap null, which turns
                    // into the error at the end even when the other bitmaps loaded.
                    val barrageInfo = EffectManager.getInstance().getBarrageById(extraBean.barrageInfoId)
                    if (barrageInfo != null) {

                        // The background is kept at its original size, decoded as ARGB_8888 and
                        // cached on disk in every form. That keeps the nine-patch source at full
                        // quality.
                        badgeBgBitmap = GlideSdk.with(App.INSTANCE.applicationContext).asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .load(barrageInfo.img)
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .centerCrop().submit()
                                .get()
                        bean.badgeBgBitmap = badgeBgBitmap

                    }

                    //贵族标签
                    val noblePrivilegeInfo = EffectManager.getInstance().getNobleById(extraBean.nobelPrivilegeInfoId)
                    if (noblePrivilegeInfo != null) {
                        bean.nobleTagBitmap = GlideSdk.with(App.INSTANCE.applicationContext).asBitmap()
                                .load(noblePrivilegeInfo.img)
                                .submit()
                                .get()
                    }
                }

                // With a null extraBean nothing beyond the avatar loads, so this path always
                // reports an error.
                if (!e.isDisposed) {
                    if (badgeBgBitmap != null) {
                        e.onNext(badgeBgBitmap)
                        e.onComplete()
                    } else {
                        e.onError(Exception(" = bitmap is null"))
                    }
                }

            } catch (ex: Exception) {
                // Only Exception is caught here, unlike the avatar and reward subscribers, which
                // also handle OutOfMemoryError.
                if (!e.isDisposed) {
                    e.onError(ex)
                }
            }
        }
    }

    /**
     * Emits the gift icon at its original size. A null result becomes an error, and loadGiftDanMu
     * then shows text alone.
     */
    private class GiftIconSubscriber(private val giftBroadcast: GiftBroadcast) : ObservableOnSubscribe<Bitmap> {
        override fun subscribe(e: ObservableEmitter<Bitmap>) {
            try {

                val bitmap = GlideSdk.with(App.INSTANCE).asBitmap().load(giftBroadcast.giftIcon)
                        .submit()
                        .get()


                if (bitmap != null) {
                    e.onNext(bitmap)
                    e.onComplete()
                } else {
                    e.onError(Exception("bitmap is null"))
                }

            } catch (ex: Exception) {
                if (!e.isDisposed) {
                    e.onError(ex)
                }
            }
        }
    }
}
