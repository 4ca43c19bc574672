/*
 * Plays a gift-box SVGA animation from a locally stored file, and can place a gift icon bitmap
 * into it. showGiftBox looks up the box by id and loads the icon through Glide inside an RxJava
 * Observable. On success or failure of that load it calls playGift, which parses the SVGA file and
 * starts mSvgaView. The view stays INVISIBLE until parsing succeeds, and it is hidden again when
 * the player's c() callback fires or parsing fails. Outside code gets every player callback
 * through mCallback, which setCallBack sets.
 */
package com.lorrenia.live.module.gift.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoItem
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.GiftManager
import com.lorrenia.live.R
import com.lorrenia.live.module.gift.svga.SvgaFileLoader
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class GiftBoxPlayView : FrameLayout {
    /**
     * Holds the icon-loading subscriptions. addSubscription creates it on first use and
     * cancelLoading disposes it.
     */
    var mSubs: CompositeDisposable? = null
    var mCallback: SVGACallback? = null
    var mSvgaView: SVGAImageView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Starts hidden. Only a successful parse in playGift makes the view visible.
        visibility = View.INVISIBLE
        View.inflate(context, R.layout.gift_box_play_view, this)
        mSvgaView = findViewById(R.id.svg_view)
        // Wraps the player's callback so that each event reaches whatever mCallback holds at that
        // moment, even if setCallBack runs after construction.
        mSvgaView.callback = object : SVGACallback {
            override fun d() {
                mCallback?.d()
            }

            override fun c() {
                mCallback?.c()
                // Besides forwarding, this hides the view again, which returns it to the state it
                // has before playGift succeeds.
                visibility = View.INVISIBLE
            }

            override fun f(p0: Int, p1: Double) {
                mCallback?.f(p0, p1)
            }

            override fun f() {
                mCallback?.f()
            }

        }
    }

    fun showGiftBox(boxId: Int, giftIcon: String) {
        val giftBox = GiftManager.getGiftBoxById(boxId)
        // A missing box and a box with a null or empty path both end here. The safe call yields
        // null, so c() goes to mCallback and nothing is loaded or played.
        if (giftBox?.getLocalFilePath().isNullOrEmpty()) {
            mCallback?.c()
            return
        }
        // Both outcomes of the icon load lead to playGift. A failed icon load still plays the box,
        // only with a null bitmap, so nothing is handed to the dynamic entity.
        addSubscription(
                Observable.create(BitmapLoader(giftIcon))
                        .compose(RxCache.getWriteThroughTransformer<Bitmap>())
                        .subscribe({
                            playGift(it, giftBox?.getLocalFilePath())
                        }, {
                            playGift(null, giftBox?.getLocalFilePath())
                        })
        )
    }

    /**
     * Emits the icon bitmap once and then completes. submit().get() blocks the subscribing thread
     * until Glide returns the bitmap or throws.
     */
    private class BitmapLoader(private val giftIcon: String?) : ObservableOnSubscribe<Bitmap> {
        @Throws(Exception::class)
        override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
            try {
                val bitmap = GlideSdk.getRequestManager(App.INSTANCE)
                        .asBitmap()
                        .load(giftIcon)
                        .submit()
                        .get()
                if (bitmap != null) {
                    emitter.onNext(bitmap)
                    emitter.onComplete()
                } else if(!emitter.isDisposed) {
                    emitter.onError(kotlin.NullPointerException("bitmap is null"))
                }
            } catch (e: Exception) {
                // Errors are emitted only while the emitter is not disposed, so a cancelled load
                // pushes no error to a subscriber that is gone.
                if(!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }

    }

    private fun playGift(bitmap: Bitmap?, local_path: String?) {
        // A null path becomes an empty string here. Whatever SvgaFileLoader makes of it comes back
        // through one of the two overrides below.
        SvgaFileLoader.loadSvgaFile(local_path.orEmpty(), object : SVGAParser.ParseCompletion {
            override fun f() {
                // On parse failure this hides the view and sends c(), the same signal showGiftBox
                // sends for a missing box.
                visibility = View.INVISIBLE
                mCallback?.c()
            }

            override fun f(videoItem: SVGAVideoItem) {
                try {
                    visibility = View.VISIBLE
                    val dynamicEntity = SVGADynamicEntity()
                    // When a bitmap is present, it is handed to the dynamic entity under the key
                    // "img_66" before the drawable is built from that entity.
                    bitmap?.let {
                        dynamicEntity.f(
                                bitmap,
                                "img_66"
                        )
                    }
                    val drawable = SVGADrawable(videoItem, dynamicEntity)
                    mSvgaView.setClearsAfterStop(true)
                    mSvgaView.setImageDrawable(drawable)
                    mSvgaView.c()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                    System.gc()
                    mCallback?.c()
                } catch (e: Exception) {
                    mCallback?.c()
                }
            }
        })
    }

    /**
     * Creates the composite only on first use.
     */
    private fun addSubscription(s: Disposable) {
        if (mSubs == null) {
            mSubs = CompositeDisposable()
        }
        mSubs?.add(s)
    }

    /**
     * Calls f(true) on the player only when its f() check returns true.
     */
    fun stopAnimation() {
        if (mSvgaView.f()) {
            mSvgaView.f(true)
        }
    }

    /**
     * Disposing cuts off pending icon loads, so their playGift calls never run.
     */
    fun cancelLoading() {
        if (mSubs != null && !mSubs!!.isDisposed) {
            mSubs!!.dispose()
        }
    }

    fun setCallBack(callBack: SVGACallback) {
        this.mCallback = callBack
    }
}
