/*
 * Shows and edits a room's photo album, keeping every fetched, added and removed photo in one
 * shared list that is passed to the view after each change. Paging works by cursor: the callback
 * string from the last page is the only input for the next page, and a refresh starts again from
 * the room id. Every load, upload and delete subscription goes into one CompositeDisposable, so
 * destroy ends all of them.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.framework.network.HttpUploader
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.ktvlib.comment2.AlbumContract
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.general.bean.UserAlbum.UserAlbumPhoto
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.quasato.online.bean.PhotoSuccessBean
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.online.bean.PhotoBean
import io.reactivex.disposables.CompositeDisposable

class AlbumPresenterImpl(private val view: AlbumContract.Presenter, private val roomBean: RoomBean) :
        AlbumContract.View2 {


    private val className = this::class.java.simpleName

    private val httpClient by lazy { HttpClient }

    private val disposables = CompositeDisposable()

    /**
     * Only the first start4 call loads the album; refresh always loads again.
     */
    private var started = false
    private val photos = ArrayList<UserAlbumPhoto>()

    /**
     * Cursor for the next page, taken from the last successful load; null or empty means no
     * further page.
     */
    private var callback : String? = null

    override fun start4() {
        if (!started) {
            started = true
            loadAlbum(true)
        }
    }

    override fun destroy() {
        // A disposed CompositeDisposable also disposes anything added to it later, so requests
        // started after destroy end at once.
        disposables.dispose()
    }

    override fun refresh() {
        loadAlbum(true)
    }

    override fun loadMore() {
        loadAlbum(false)
    }

    override fun addPhoto(album: UserAlbumPhoto) {
        // The photo is shown at the top before any upload starts; if the upload fails it stays in
        // the list with uploaded unset, and the error is only logged.
        photos.add(0, album)
        view.showPhotos(photos)

        // Fetches upload targets for the room and emits each returned PhotoBean on its own. For
        // each one it writes the id and cloud URL onto the photo, uploads the local file and
        // reports success for that id. The true passed to flatMap holds back inner errors until
        // the other inner sources finish.
        disposables.add(
                httpClient.api
                        .getKtvRoomPhotoUploadUrls(roomBean.id)
                        .compose(RxCache.getWriteThroughTransformer())
                        .flatMap { Observable.fromIterable(it.photos) }
                        .flatMap { bean ->
                            album.albumId = bean.id.toString()
                            album.cloudUrl = bean.cloudUrl
                            HttpUploader.uploadFilePath(bean.uploadUrl, album.localPath)
                                    .compose(RxCache.getWriteThroughTransformer())
                                    .flatMap(Function<EmptyResponse, Observable<PhotoBean>> { Observable.just(bean) }, true)
                        }.flatMap(Function<PhotoBean, Observable<PhotoBean>> { bean -> httpClient.api
                                .postKtvRoomPhotoSuccess(PhotoSuccessBean(roomBean.id, false, bean.id))
                                .compose(RxCache.getWriteThroughTransformer())
                                .flatMap(Function<EmptyResponse, Observable<PhotoBean>> { Observable.just(bean) }, true)
                        },true)
                        .subscribe(Consumer<PhotoBean> {
                            // Runs once for each PhotoBean that passed both the upload and the
                            // success report.
                            album.uploaded = true
                            view.showPhotos(photos)
                        }, Consumer<Throwable> { e ->
                            LogUtils.error(className, e.message)
                        })
        )
    }

    override fun deletePhotos(vararg albums: UserAlbumPhoto) {
        // The ids are sent as one comma-joined string, so photos 12 and 34 give "12,34". The local
        // list changes only after the server call succeeds.
        disposables.add(
                httpClient.api.delKtvRoomAlbum(roomBean.id, albums.map { it.photoId }.joinToString(","))
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribe({
                            photos.removeAll(albums.toList())
                            view.showPhotos(photos)
                        }, { e ->
                            LogUtils.warn(className, e.message)
                        })
        )
    }

    private fun loadAlbum(refresh : Boolean){
        // A load-more with no cursor makes no request and tells the view there is nothing more to
        // load.
        if (!refresh && callback.isNullOrEmpty()) {
            view.finishLoading(false)
            return
        }
        val observer = object : ApiObserver<UserAlbum>() {
            override fun onSuccess(model: UserAlbum) {
                if (refresh) {
                    photos.clear()
                }
                callback = model.callback
                photos.addAll(model.photos)
            }

            override fun onFinish() {
                // Passes whether a cursor remains, so the view knows if more loading is possible.
                view.finishLoading(!callback.isNullOrEmpty())
                if (isSuccess()) {
                    view.showPhotos(photos)
                } else {
                    view.showPhotos(photos)
                }
            }

            override fun showError(errorCode: Int, message: String?) {
                LogUtils.warn(className, "onApiError $errorCode, $message")
            }

            override fun onNetError() {
                LogUtils.warn(className, "onNetError")
            }
        }

        if (refresh) {
            httpClient.api.getKtvRoomAlbum(roomBean.id)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer)
        } else {
            httpClient.api.getKtvRoomAlbum(callback)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer)
        }
        disposables.add(observer.disposable)
    }
}
