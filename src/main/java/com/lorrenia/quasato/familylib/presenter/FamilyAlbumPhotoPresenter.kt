/*
 * Drives a family album detail screen: it loads the album's first page of photos, appends later
 * pages through a cursor string returned by the server, and deletes the album on request.
 * Rendering always rebuilds the list from three sources: the current upload model of the upload
 * manager, the loaded photo rows in mModels, and one footer chosen by whether a cursor remains.
 * attachView must run first, because it registers the upload listener and the cache event
 * subscriptions. Those subscriptions reload the album or drop single rows locally. loadAlbum
 * resets the cursor and bumps a generation counter, so that page results arriving after a reload
 * are ignored.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.model.FamilyBlankData
import com.lorrenia.quasato.familyinterface.model.FamilyPlaceholderData
import com.lorrenia.quasato.familyinterface.model.FamilyValueData
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.AlbumPhotoAdapter.FamilyAlbumPhotoItem
import com.lorrenia.quasato.familylib.bean.FamilyAlbumDetailBean
import com.lorrenia.quasato.familylib.bean.FamilyAlbumPhotoBean
import com.lorrenia.quasato.familylib.contract.FamilyAlbumDetailPresenter
import com.lorrenia.quasato.familylib.contract.FamilyAlbumView
import com.lorrenia.quasato.familylib.model.FamilyAlbumPhotoUploadModel
import com.lorrenia.quasato.familylib.network.FamilyApi.FamilyApiProvider
import com.lorrenia.quasato.familylib.upload.FamilyPhotoUploader as FamilyAlbumUploadManager
import io.reactivex.android.schedulers.AndroidSchedulers

class FamilyAlbumPhotoPresenter : FamilyAlbumDetailPresenter() {

    /**
     * Parsed once, on first access, from the "id" string extra. A missing or non-numeric value
     * gives null, and then loadAlbum and refreshAlbum close the screen.
     */
    override val albumId: Long? by lazy {
        intent?.getStringExtra("id")?.toLongOrNull()
    }
    /**
     * Keeps submitAlbum from starting a second page request while one is running, as refreshing
     * does for loadAlbum.
     */
    private var loadingMore: Boolean = false
    private var refreshing: Boolean = false
    /**
     * Generation counter raised by each loadAlbum. submitAlbum captures it and compares it when
     * its response arrives.
     */
    private var refreshCount: Int = 0
    /**
     * Paging cursor from the last response. A null or blank value means there is no further page,
     * which decides the footer in renderList.
     */
    private var callback: String? = ""
    /**
     * Holds only server photo rows, in page order. Upload and footer rows are added fresh on each
     * render.
     */
    private val mModels: ArrayList<Any> by lazy { arrayListOf<Any>() }
    private var albumDetail: FamilyAlbumDetailBean? = null
    private val mLoadingMoreModel: LoadingItemBinder.LoadingModel by lazy { LoadingItemBinder.LoadingModel(ResourceUtils.getString(R.string.load_more)) }
    private val mNoMoreModel: NoMoreDataItemBinder.NoMoreDataModel by lazy { NoMoreDataItemBinder.NoMoreDataModel(ResourceUtils.getString(R.string.no_more_data)) }
    private val mEmptyModel: NoMoreDataItemBinder.NoMoreDataModel by lazy { NoMoreDataItemBinder.NoMoreDataModel(ResourceUtils.getString(R.string.common_empty_message)) }

    override fun attachView(view: FamilyAlbumView) {
        super.attachView(view)
        subscribeEvents()
    }

    override fun detachView(finish: Boolean) {
        super.detachView(finish)
        // Clears the upload manager's listener so that it stops calling into this presenter after
        // detach.
        FamilyAlbumUploadManager.listener = null
    }

    override fun loadAlbum() {
        // With no id the screen is closed and no request is sent.
        if (albumId == null) {
            view?.close()
            return
        }
        // A call made while a reload is in flight is dropped, not queued.
        if (refreshing) {
            return
        }
        refreshing = true
        refreshCount++
        this.callback = null
        FamilyApiProvider.getApi().getFamilyAlbumDetail(albumId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<FamilyAlbumDetailBean>() {
                    override fun onSuccess(t: FamilyAlbumDetailBean?) {
                        albumDetail = t
                        callback = t?.callback
                        // The first page replaces the old rows instead of appending to them.
                        mModels.clear()
                        addItems(t?.items)
                        view?.showAlbumDetail(t)
                    }

                    override fun onFinish() {
                        renderList(false)
                        refreshing = false
                        view?.hideLoading()
                    }

                    override fun showError(code: Int, s: String?) {
                        view?.showError(s ?: ResourceUtils.getString(R.string.common_server_error))
                        // Besides showing the message, these two codes also close the screen.
                        if (code == 1100203 || code == 1100205) {
                            view?.close()
                        }
                    }

                    override fun onDestroy2() {
                        view?.showError(ResourceUtils.getString(R.string.network_error))
                    }

                })
                .apply { addDisposable(disposable) }
    }

    /**
     * Despite its name, this sends a delete for the album. On success it emits FamilyBlankData
     * through CacheManager for other subscribers and closes the screen.
     */
    override fun refreshAlbum() {
        if (albumId == null) {
            view?.close()
            return
        }
        this.callback = null
        FamilyApiProvider.getApi().deleteFamilyAlbum(albumId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<EmptyResponse>() {
                    override fun onSuccess(t: EmptyResponse?) {
                        CacheManager.getInstance().emit(FamilyBlankData())
                        view?.close()
                    }

                    override fun onFinish() {
                    }

                    override fun showError(code: Int, s: String?) {
                        view?.showError(s ?: ResourceUtils.getString(R.string.common_server_error))
                    }

                    override fun onDestroy2() {
                        view?.showError(ResourceUtils.getString(R.string.network_error))
                    }

                }).apply { addDisposable(disposable) }
    }

    override fun addPhotos(paths: List<String>) {
        albumId?.let {
            FamilyAlbumUploadManager.upload(it, paths)
        }
    }

    override fun loadAlbumPhotos() {
        FamilyAlbumUploadManager.retryUpload(albumId)
        renderList(false)
    }

    override fun clearSelection() {
        FamilyAlbumUploadManager.removeModel(albumId)
    }

    /**
     * Loads the next page with the stored cursor and appends its items to mModels.
     */
    override fun submitAlbum() {
        if (loadingMore) {
            return
        }
        loadingMore = true
        val callback = this.callback
        val generation = refreshCount
        // With no cursor, no request is sent. The flag is released at once and the list is redrawn
        // with its end footer.
        if (callback.isNullOrBlank()) {
            loadingMore = false
            renderList(true)
            return
        }
        FamilyApiProvider.getApi().getFamilyAlbumDetailNext(callback)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<FamilyAlbumDetailBean>() {
                    override fun onSuccess(t: FamilyAlbumDetailBean?) {
                        // Example: the page request captures generation 2, then loadAlbum raises
                        // the count to 3. The page's items and cursor are discarded so they don't
                        // mix into the new first page, though onFinish still redraws.
                        if (generation != refreshCount) {
                            return
                        }
                        this@FamilyAlbumPhotoPresenter.callback = t?.callback
                        addItems(t?.items)
                    }

                    override fun onFinish() {
                        renderList(true)
                        view?.hideLoading()
                        loadingMore = false
                    }

                    override fun showError(code: Int, s: String?) {
                        view?.showError(s ?: ResourceUtils.getString(R.string.common_server_error))
                    }

                    override fun onDestroy2() {
                        view?.showError(ResourceUtils.getString(R.string.network_error))
                    }

                }).apply { addDisposable(disposable) }
    }

    /**
     * Maps each bean to a FamilyAlbumPhotoItem and appends it. A null list adds nothing.
     */
    fun addItems(items: List<FamilyAlbumPhotoBean>?) {
        items?.forEach {
            mModels.add(FamilyAlbumPhotoItem(it.id, it.thumb, it.url, it.albumName, it.creator, it.createTime, it.canDelete))
        }
    }

    fun renderList(refresh: Boolean) {
        val items = arrayListOf<Any>()
        // The upload model is shown as the first row only when its state is 3 or 1.
        FamilyAlbumUploadManager.getModel(albumId)?.takeIf { it.state == 3 || it.state == 1 }?.let { items.add(it) }
        items.addAll(mModels)
        // Exactly one footer is added. For example, with two photos and a blank cursor the list is
        // [photo, photo, no-more], and with no photos it is [empty].
        if (hasCallback()) {
            items.add(mLoadingMoreModel)
        } else {
            if (mModels.isEmpty()) {
                items.add(mEmptyModel)
            } else {
                items.add(mNoMoreModel)
            }
        }
        view?.showPhotos(items, refresh)
    }

    fun hasCallback(): Boolean {
        // Whitespace counts as no cursor, so " " gives false.
        return !(callback?.trim().isNullOrEmpty())
    }

    private fun subscribeEvents() {
        // The manager holds a single listener property, so a later assignment replaces this one.
        FamilyAlbumUploadManager.listener = object : FamilyAlbumUploadManager.UploadListener {
            override fun onUpdate(model: FamilyAlbumPhotoUploadModel) {
                // The callback is posted to the view's handler so view updates run on its thread.
                // The album id check ignores uploads for other albums.
                view?.handler?.post {
                    if (model?.albumId == albumId && model != null) view?.updateUpload(model)
                }
            }

            override fun onSuccess(model: FamilyAlbumPhotoUploadModel) {
                view?.handler?.post {
                    // A finished upload only redraws the list; it does not reload server data.
                    renderList(false)
                }
            }

            override fun onStart(model: FamilyAlbumPhotoUploadModel) {

            }
        }
        // Each FamilyPlaceholderData event reloads the whole album on the main thread.
        addDisposable(CacheManager.getInstance().observe(FamilyPlaceholderData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadAlbum()
                })
        addDisposable(CacheManager.getInstance().observe(FamilyValueData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    val tag = event.value
                    // Only first-page items are kept in albumDetail, so this is the id of the last
                    // photo on the first page, not of the last row shown.
                    val id = albumDetail?.items?.lastOrNull()?.id
                    if (tag == id) {
                        // 刷新详情
                        loadAlbum()
                    } else {
                        // 局部刷新本地数据
                        mModels.find { it is FamilyAlbumPhotoItem && it.id != null && it.id == tag }?.let { it ->
                            mModels.remove(it)
                            // Removing the row locally avoids a request. The album count is then
                            // lowered by one, and the updated detail is passed back to the view.
                            renderList(true)
                            albumDetail?.let { albumDetail ->
                                albumDetail.count = albumDetail.count - 1
                            }
                            view?.showAlbumDetail(albumDetail)
                        }
                    }
                }
        )
    }

    override fun getAlbumName(): String? {
        // Returns the paging cursor, not a value taken from albumDetail.
        return callback
    }

}
