/*
 * Sends the create-album and edit-album requests to FamilyApi and turns each outcome into view
 * callbacks and toasts. Both methods follow the same sequence: notify the view, build an anonymous
 * ApiObserver, subscribe it to the API observable after composing RxCache's write-through
 * transformer, and pass the observer's disposable to addDisposable. On success each method emits
 * an event on CacheManager, FamilyEmptyData after a create and FamilyPlaceholderData after an
 * edit, so any observer of those types elsewhere in the app can react.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.model.FamilyEmptyData
import com.lorrenia.quasato.familyinterface.model.FamilyPlaceholderData
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyAlbumCreateBean
import com.lorrenia.quasato.familylib.bean.FamilyAlbumCreateResponse
import com.lorrenia.quasato.familylib.bean.FamilyAlbumEditBean
import com.lorrenia.quasato.familylib.bean.FamilyAlbumInfo
import com.lorrenia.quasato.familylib.contract.FamilyAlbumEditPresenter
import com.lorrenia.quasato.familylib.network.FamilyApi

class FamilyAlbumPresenter : FamilyAlbumEditPresenter() {
    /**
     * Only the create flow's showError compares against this code, and a match adds a hideLoading
     * after the showLoading.
     */
    private val albumErrorCode = 1100200

    /**
     * The nullable description is sent as introduce and visibility as wrapVisibility, with no
     * checks on any argument.
     */
    override fun submitAlbumText(name: String, description: String?, visibility: String) {
        // Runs before the request is built, so the view gets this call whatever the request's
        // outcome.
        view?.onSaveSuccess()
        object : ApiObserver<FamilyAlbumCreateResponse>() {

            override fun onSuccess(response: FamilyAlbumCreateResponse?) {
                // Emitted before the view calls and the toast.
                CacheManager.getInstance().emit(FamilyEmptyData())
                view?.showLoading()
                ToastUtils.showToast(R.string.family_album_build_success)
                // A null response makes the template print "null", since a null inside a Kotlin
                // string template renders as that text.
                view?.showToast("${response?.albumId}")
            }

            override fun showError(code: Int, message: String?) {
                view?.showLoading()
                ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.common_server_error))
                // Any other code leaves only the showLoading call and the toast.
                if (code == albumErrorCode)
                    view?.hideLoading()
            }

            // Shows the network-error string and ignores any server message.
            override fun onDestroy2() {
                view?.showLoading()
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {}
        }.let {
            // The observer is built first and reached through let, so the same instance receives
            // the stream and later supplies its disposable.
            FamilyApi.FamilyApiProvider.api.createFamilyAlbum(
                bean = FamilyAlbumCreateBean(
                    name = name,
                    introduce = description,
                    wrapVisibility = visibility,
                )
            )
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(it)
            // The disposable is read after subscribe and handed to addDisposable, like every other
            // request in this presenter.
            addDisposable(it.disposable)
        }
    }

    override fun submitAlbumEdit(
        albumId: Long?,
        name: FamilyAlbumEditBean.EditItem,
        description: FamilyAlbumEditBean.EditItem,
        visibility: FamilyAlbumEditBean.EditItem,
    ) {
        // A null id ends the call with no view callback and no request.
        if (albumId == null) return
        view?.onSaveSuccess()
        object : ApiObserver<FamilyAlbumInfo>() {

            override fun onSuccess(response: FamilyAlbumInfo?) {
                CacheManager.getInstance().emit(FamilyPlaceholderData())
                view?.showLoading()
                ToastUtils.showToast(R.string.family_album_edit_success)
                // The view receives showLoading and then hideLoading in the same handler, with the
                // toast between them.
                view?.hideLoading()
            }

            // Unlike the create flow, this handler gives no error code special treatment.
            override fun showError(code: Int, message: String?) {
                view?.showLoading()
                ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                view?.showLoading()
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {}
        }.let {
            // The three EditItem wrappers are passed through unchanged next to the non-null id.
            FamilyApi.FamilyApiProvider.api.editFamilyAlbum(
                bean = FamilyAlbumEditBean(
                    id = albumId,
                    name = name,
                    desc = description,
                    visibility = visibility
                )
            )
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(it)
            addDisposable(it.disposable)
        }
    }
}
