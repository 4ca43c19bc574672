/*
 * Builds the sticker list for an image-template picker. The presenter fetches templates only when
 * items is empty and flattens each group into a title header followed by its entries. It then
 * prepends recently used templates under their own header, plus an empty entry, stores the result
 * in items and pushes it to the view, so later calls just reuse items. selectSticker flags the
 * entries whose index matches the chosen model and redraws the list.
 */
package com.lorrenia.quasato.lofter.post.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.lofter.post.contract.StickerContract
import com.lorrenia.quasato.lofter.post.component.ImageTemplateAdapter
import com.lorrenia.quasato.lofter.post.component.StickerAdapter
import com.lorrenia.quasato.lofter.post.model.ImageTemplateImages
import com.lorrenia.quasato.lofter.post.model.ImageTemplateResp
import com.lorrenia.quasato.tweet.history.TweetHistory
import com.lorrenia.framework.utils.extensions.CollectionUtils

class ImageTemplatePresenter(var items: List<Any>?) : StickerContract.StickerPresenter() {

    override fun loadStickers() {

        // A null or empty items list triggers a load, while a list passed in or built by an
        // earlier call is shown unchanged.
        if (CollectionUtils.isEmpty(items)) {
            val observer = object : ApiObserver<ImageTemplateResp>() {
                override fun onSuccess(resp: ImageTemplateResp) {
                    val models: List<ImageTemplateImages>? = resp.images
                    val adapterData: MutableList<Any> = ArrayList()

                    val lastUsedIds = TweetHistory.loadHistory()

                    models?.let {
                        for (tem in models) {
                            adapterData.add(ImageTemplateAdapter.TemplateModel(tem.title ?: ""))
                            tem.list?.let {
                                for (imageTemplate in tem.list!!) {
                                    adapterData.add(StickerAdapter.StickerModel2(imageTemplate))
                                }
                            }
                        }
                    }

                    // Matches follow the history order, and each id is searched across every
                    // group, so history [b, a] with a group holding a and b gives [b, a], and an
                    // id found in two groups yields two entries.
                    val lastUsed: MutableList<Any> = mutableListOf()
                    lastUsedIds.forEach {
                        models?.forEach { imageTemp ->
                            imageTemp.list?.forEach { temp ->
                                if (it == temp.id)
                                    lastUsed.add(StickerAdapter.StickerModel2(temp))
                            }
                        }
                    }

                    // Recently used templates go first, under their own header
                    if (lastUsed.isNotEmpty()) {
                        // Because each insert goes to position 0, the final order is the empty
                        // entry, the recently-used header, the recent entries, and then the group
                        // headers with their entries.
                        adapterData.addAll(0, lastUsed)
                        adapterData.add(0, ImageTemplateAdapter.TemplateModel(ResourceUtils.getString(R.string.recently_use)))
                    }

                    // The empty entry always heads the list and is shown as the current sticker
                    val emptyModel = StickerAdapter.StickerModel2("empty_model_index", null, true)
                    adapterData.add(0, emptyModel)
                    items = adapterData
                    view?.showStickers(items)
                    view?.showTags(resp.defaultText)
                    view?.showSticker(emptyModel)
                }

                override fun showError(code: Int, message: String) {
                    LogUtils.verbose("StickerPresenterImpl", "code = $code, message = $message")
                }

                override fun onFinish() {

                }

                override fun onNetError() {
                    LogUtils.verbose("StickerPresenterImpl", "onNetError")
                }
            }

            // The cache key and the TypeToken's type let the cached response be restored as
            // ImageTemplateResp, and the write-through step then stores what comes back.
            mHttpClient.apiService
                    .picassoImageTemplatesNew
                    .compose(RxCache.loadCacheOrNetworkTransformer("image_template_new1", ImageTemplateRespType().type))
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer)
            addDisposable(observer.disposable)

        } else {
            view?.showStickers(items)
        }
    }

    override fun selectSticker(model: StickerAdapter.StickerModel2) {
        if (CollectionUtils.isEmpty(items)) {
            return
        }

        items?.forEach {
            if (it is StickerAdapter.StickerModel2) {
                // Only StickerModel2 entries are touched, so headers are skipped. Every entry
                // whose index equals the chosen one is selected and all others are cleared.
                it.isSelect = it.index == model.index
            }
        }

        view?.showStickers(items)
    }

    private val mHttpClient: HttpClient by lazy {
        QuasaToApplication.getAppComponent().apiService as HttpClient
    }

    override fun getViewClass(): Class<*> {
        return StickerContract.StickerView::class.java
    }

    /**
     * Subclassing TypeToken keeps the generic type ImageTemplateResp available at runtime for
     * Gson-based deserialization.
     */
    class ImageTemplateRespType : TypeToken<ImageTemplateResp>()
}
