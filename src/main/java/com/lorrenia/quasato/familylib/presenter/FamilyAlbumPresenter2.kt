/*
 * Loads a family album page by page and hands the photos to the view, and sends delete requests
 * for single photos. loadFamilies uses the inherited keyword as the request argument. It then
 * replaces keyword with the response's callback value, so each call asks for whatever the previous
 * response pointed to. A loading flag stops requests from overlapping. Successful deletes are
 * broadcast through CacheManager so other observers can react.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.model.FamilyValueData
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.AlbumPhotoAdapter.FamilyAlbumPhotoItem
import com.lorrenia.quasato.familylib.bean.FamilyAlbumDetailBean
import com.lorrenia.quasato.familylib.bean.FamilyAlbumPhotoBean
import com.lorrenia.quasato.familylib.contract.FamilySearchPresenter
import com.lorrenia.quasato.familylib.network.FamilyApi

class FamilyAlbumPresenter2 : FamilySearchPresenter() {

    /**
     * Guards loadFamilies against overlapping calls. It is set before the request and cleared in
     * onFinish (through setLoading) or when keyword is blank, so while it stays true every call
     * returns at once.
     */
    private var loading: Boolean = false

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun loadFamilies() {
        if (loading) {
            return
        }
        loading = true
        val familyId = keyword
        if (familyId.isNullOrBlank()) {
            loading = false
            return
        }
        view?.showLoading()
        val subscribe = FamilyApi.FamilyApiProvider.api.getFamilyAlbumDetailNext(familyId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(object : ApiObserver<FamilyAlbumDetailBean>() {
                override fun onSuccess(t: FamilyAlbumDetailBean?) {
                    // Storing callback back into keyword makes it the argument of the next
                    // loadFamilies call. A null or blank callback makes that next call return
                    // without sending a request.
                    keyword = t?.callback
                    showPhotos(t?.items)
                }

                override fun onFinish() {
                    view?.hideLoading()
                    setLoading(false)
                }

                override fun showError(code: Int, message: String?) {
                    // Falls back to the generic network error text when the server gives no
                    // message.
                    ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.network_error))
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(R.string.network_error)
                }
            })
        addDisposable(subscribe.disposable)
    }

    fun showPhotos(items: List<FamilyAlbumPhotoBean>?) {
        // Maps each bean field for field into an adapter item. A null list passes null to the view
        // rather than an empty list.
        view?.showItems(items?.map {
            FamilyAlbumPhotoItem(it.id, it.thumb, it.url, it.albumName, it.creator, it.createTime, it.canDelete)
        })
    }

    override fun selectItem(item: FamilyAlbumPhotoItem?) {
        if (item?.id.isNullOrBlank()) {
            return
        }
        val familyId = item?.id ?: return
        view?.showLoading()
        FamilyApi.FamilyApiProvider.api.deleteFamilyAlbumPhoto(familyId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : ApiObserver<EmptyResponse>() {
                override fun onSuccess(t: EmptyResponse?) {
                    // Emitting the id lets any CacheManager observer of FamilyValueData react to
                    // the delete before the view is told which item to show.
                    CacheManager.getInstance().emit(FamilyValueData(familyId))
                    view?.showItem(item)
                }

                override fun onFinish() {
                    view?.hideLoading()
                }

                override fun showError(code: Int, message: String?) {
                    ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.common_server_error))
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.network_error_tips))
                }
            })
    }
}
