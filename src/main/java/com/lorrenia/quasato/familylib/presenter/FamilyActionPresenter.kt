/*
 * Drives the family screens: it resolves a family id from the launching intent and uses it to load
 * board data or creation config. It also creates a family after uploading its photo, edits single
 * family fields, and calls the disband and exit endpoints. Every request follows one pattern:
 * build an ApiObserver, pass the API Observable through RxCache's write-through transformer,
 * subscribe, then register the observer's disposable with addDisposable so the base presenter can
 * dispose it. Loaded config is persisted into UserPreferences, and successful edits announce
 * themselves by emitting key objects through CacheManager.instance. The photo flows chain an
 * upload ObservableOnSubscribe into a flatMap mapper that receives the uploaded URL.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.App
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familyinterface.bean.FamilyBoardBean
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familyinterface.model.FamilyKeyData
import com.lorrenia.quasato.familyinterface.model.FamilyLinkPair
import com.lorrenia.quasato.familyinterface.model.FamilyNamePair
import com.lorrenia.quasato.familyinterface.model.FamilyTitleSubtitleData
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.contract.FamilyCreatePresenter
import com.lorrenia.quasato.familylib.network.FamilyApi.FamilyApiProvider
import com.lorrenia.quasato.general.bean.FamilyCreateBean
import com.lorrenia.quasato.uploader.version2.UploadFacade
import com.lorrenia.quasato.uploader.version2.callback.UploadProgressCallback
import com.lorrenia.quasato.uploader.version2.model.FileInfo
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import java.io.IOException

/**
 * Every operation shows loading or toasts through the nullable view, so each callback silently
 * skips UI work once no view is attached.
 */
class FamilyActionPresenter : FamilyCreatePresenter() {

    /**
     * Resolved on first read, not at construction, so the intent must be available by then; the id
     * of a parcelled FamilyInfoBean wins, the plain "id" string extra is the fallback, and the
     * result is null when neither exists.
     */
    private val familyIdLazy = kotlin.lazy {
        getIntent().getParcelableExtra<FamilyInfoBean>("family_info_bean")?.id
            ?: getIntent().getStringExtra("id")
    }
    /**
     * Delegating to the Lazy caches the first result, so every later read in this class sees the
     * same value.
     */
    private val familyId by familyIdLazy

    /**
     * Returns the resolved family id, the same value as familyId.
     */
    override val familyName: String? get() = familyId

    override fun loadCreateConfig() {
        // Returns before any request when the id is null, empty or whitespace, e.g. an intent with
        // "id" set to "  ".
        familyId.takeIf { !it.isNullOrBlank() } ?: return
        val callback = object : ApiObserver<FamilyBoardBean>() {
            override fun onSuccess(data: FamilyBoardBean?) {
                data?.let { board ->
                    view?.showBoard(board)
                    // Missing family or default fields are stored as empty strings so the
                    // preferences always hold non-null text.
                    UserPreferences.familyProvinceName = board.family?.familyProvince ?: ""
                    UserPreferences.familyCountryName = board.family?.familyCountry ?: ""
                    UserPreferences.defaultFamilyProvinceName = board.defaultProvince ?: ""

                    // Gson writes a null provinceList as the text "null", so readers of
                    // familyInProvinceList must expect that value too.
                    val provinceListJson = Gsons.defaultGson().toJson(board.provinceList)
                    UserPreferences.familyInProvinceList = provinceListJson

                } ?: let {
                    view?.showToast(ResourceUtils.getString(R.string.common_empty_message))
                }
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
                view?.showLoadingMessage(ResourceUtils.getString(R.string.network_error))
            }

            override fun showError(code: Int, errorMessage: String?) {
                view?.showToast(errorMessage ?: ResourceUtils.getString(R.string.common_server_error))
            }
        }
        // familyId cannot be null here: the guard at the top returned otherwise, and the lazy
        // value does not change between reads.
        FamilyApiProvider.get().getFamilyInfo(familyId!!).compose(RxCache.getWriteThroughTransformer()).subscribe(callback)
        addDisposable(callback.disposable)
    }

    /**
     * Fetches the creation config; all failure callbacks are empty, so a failed request leaves the
     * screen unchanged with no message.
     */
    override fun loadTags() {
        val observer = object : ApiObserver<CreateFamilyInfo>() {
            override fun onSuccess(data: CreateFamilyInfo?) {
                view?.showCreateInfo(data)
                // The confirm-dialog text is saved only when present, so an absent value keeps
                // whatever text was stored earlier.
                data?.createFamilyDialogStr?.let {
                    AppPreferences2.setCreateFamilyConfirmStr(it)
                }
                data?.desc?.let {
                    view?.showEmptyMessage(it)
                }

                // 持久化
                UserPreferences.familyProvinceName = ""
                // familyProvinceName is cleared rather than filled because this config describes
                // creating a family, not an existing one; a null response stores empty strings and
                // the text "null" for the list.
                UserPreferences.defaultFamilyProvinceName = data?.defaultProvinceName ?: ""
                UserPreferences.familyCountryName = data?.defaultCountry ?: ""
                UserPreferences.familyInProvinceList = Gsons.defaultGson().toJson(data?.provinceList)
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
            }

            override fun showError(code: Int, errorMessage: String?) {
            }
        }
        FamilyApiProvider.get().getCreateFamilyConfirmStr().compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Builds the request in two steps: the photo is uploaded first, and createFamily is called
     * only with the resulting URL; an upload failure reaches showError or onDestroy2 of the
     * callback without a create call.
     */
    override fun createFamily(name: String, slogan: String, photo: String, announcement: String?, tagList: ArrayList<CreateFamilyInfo.FamilyTag>?, province: String?) {
        view?.showLoading()

        // Only the ids are sent: tags with tagId 3 and 7 give [3, 7], and a null tagList gives an
        // empty list.
        val tagIds = arrayListOf<Int>()
        tagList?.forEach { tagIds.add(it.tagId) }

        val callback = object : ApiObserver<FamilyInfoBean>() {
            override fun onSuccess(data: FamilyInfoBean?) {
                // Both events are keyed by the current user and the new family's id, which is null
                // if the response body was null.
                CacheManager.instance.emit(FamilyTitleSubtitleData(UserManager.currentUserId, data?.id))
                CacheManager.instance.emit(FamilyNamePair(UserManager.currentUserId, data?.id))

                view?.hideLoading()
                ToastUtils.showToast(R.string.family_build_success_create)
                // Opens the new family's home page through a deep link built from the returned id.
                DeepLinkHandler.openUrl(App.INSTANCE, SmLinks.builder.familyHome(data?.id))
                view?.showEmptyState()
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
                view?.hideLoading()
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }

            override fun showError(code: Int, errorMessage: String?) {
                view?.hideLoading()
                // 1100008: not enough coins to build a family
                if (code == 1100008) {
                    // Prefers the server's message and otherwise formats the local text with the
                    // stored build cost.
                    view?.showError(errorMessage ?: ResourceUtils.getString(R.string.family_build_coins_noenough, AppPreferences2.familyBuildCostCoins))
                } else {
                    ToastUtils.showToast(errorMessage ?: ResourceUtils.getString(R.string.common_server_error))
                }
            }

        }

        // PhotoUploadSource emits one URL, which flatMap hands to CreateFamilyMapper as the cover;
        // the slogan fills the mapper's tag parameter and the announcement its description.
        Observable.create(PhotoUploadSource(photo))
                .flatMap(CreateFamilyMapper(name, slogan, announcement, tagIds, province))
                .compose(RxCache.getWriteThroughTransformer()).subscribe(callback)
        addDisposable(callback.disposable)
    }

    /**
     * Sends a FamilyCreateBean carrying only the name; the caller's onNext runs only on success,
     * before the cache event, and loading is hidden in onFinish.
     */
    override fun checkNameAvailable(name: String, onNext: () -> Unit) {
        view?.showLoading()

        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(result: EmptyResponse?) {
                onNext.invoke()
                // Announces that the family with this id changed, using the id read from the
                // intent.
                CacheManager.instance.emit(FamilyKeyData(familyId))
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override fun showError(code: Int, errorMessage: String?) {
                ToastUtils.showToast(errorMessage ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }
        FamilyApiProvider.get().modifyFamily(FamilyCreateBean(name = name))
                .compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Same request pattern as checkNameAvailable, with only the slogan set in the bean.
     */
    override fun checkTitle(slogan: String, onNext: () -> Unit) {
        view?.showLoading()

        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(result: EmptyResponse?) {
                onNext()
                CacheManager.instance.emit(FamilyKeyData(familyId))
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override fun showError(code: Int, errorMessage: String?) {
                ToastUtils.showToast(errorMessage ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }
        FamilyApiProvider.get().modifyFamily(FamilyCreateBean(slogan = slogan))
                .compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Same request pattern again, sending the announcement as the bean's desc field.
     */
    override fun checkDescription(announcement: String, onNext: () -> Unit) {
        view?.showLoading()

        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(result: EmptyResponse?) {
                onNext()
                CacheManager.instance.emit(FamilyKeyData(familyId))
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override fun showError(code: Int, errorMessage: String?) {
                ToastUtils.showToast(errorMessage ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }
        FamilyApiProvider.get().modifyFamily(FamilyCreateBean(desc = announcement))
                .compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Uploads the image at the given path, then sets the returned URL as the family cover; if the
     * upload fails, modifyFamily is never called and onNext does not run.
     */
    override fun checkNotice(photo: String, onNext: () -> Unit) {
        view?.showLoading()

        val callback = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(data: EmptyResponse?) {
                onNext()
                CacheManager.instance.emit(FamilyKeyData(familyId))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override fun showError(code: Int, errorMessage: String?) {
                ToastUtils.showToast(errorMessage ?: ResourceUtils.getString(R.string.common_server_error))
            }
        }
        // CoverUpdateMapper receives the URL emitted by CoverUploadSource and builds the modify
        // request from it.
        Observable.create(CoverUploadSource(photo)).flatMap(CoverUpdateMapper).compose(RxCache.getWriteThroughTransformer()).subscribe(callback)
        addDisposable(callback.disposable)
    }

    /**
     * Calls disbandFamily; on success the link between the current user and this family id is
     * announced and the view switches to its empty state.
     */
    override fun onCreateClick() {
        view?.showLoading()

        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(result: EmptyResponse?) {
                CacheManager.instance.emit(FamilyLinkPair(UserManager.currentUserId, familyId))
                // Loading is hidden here and again in onFinish.
                view?.hideLoading()
                view?.showEmptyState()
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override fun showError(code: Int, errorMessage: String?) {
                ToastUtils.showToast(errorMessage ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }

        FamilyApiProvider.get().disbandFamily().compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Same flow as onCreateClick, but through exitFamily.
     */
    override fun onCancelClick() {
        view?.showLoading()

        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(result: EmptyResponse?) {
                CacheManager.instance.emit(FamilyLinkPair(UserManager.currentUserId, familyId))
                view?.hideLoading()
                view?.showEmptyState()
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override fun showError(code: Int, errorMessage: String?) {
                ToastUtils.showToast(errorMessage ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }
        FamilyApiProvider.get().exitFamily().compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Fields map positionally onto FamilyCreateBean, with the uploaded cover URL inserted as the
     * third argument between tag and description.
     */
    private class CreateFamilyMapper constructor(
            private val name: String,
            private val tag: String,
            private val description: String?,
            private val tagIds: ArrayList<Int>,
            private val province: String?
    ) : Function<String, Observable<FamilyInfoBean>> {
        override fun apply(cover: String): Observable<FamilyInfoBean> {
            return FamilyApiProvider.get().createFamily(
                    FamilyCreateBean(name, tag, cover, description, tagIds, province))
        }
    }

    /**
     * Holds no state, so one shared object serves every cover update.
     */
    private object CoverUpdateMapper : Function<String, Observable<EmptyResponse>> {
        override fun apply(cover: String): Observable<EmptyResponse> {
            return FamilyApiProvider.get().modifyFamily(FamilyCreateBean(cover = cover))
        }
    }

    /**
     * Each subscription starts a fresh upload of the file at photoPath, so resubscribing would
     * upload again.
     */
    private class PhotoUploadSource constructor(private val photoPath: String) : ObservableOnSubscribe<String> {

        override fun subscribe(emitter: ObservableEmitter<String>) {
            val info = FileInfo(null, "family_photo", "image/jpeg", photoPath)
            UploadFacade.upload(info, PhotoUploadListener(emitter))
        }

        /**
         * Progress is ignored; the failure code and server message are dropped and replaced by a
         * fixed IOException.
         */
        private class PhotoUploadListener constructor(private val emitter: ObservableEmitter<String>) : UploadProgressCallback {
            override fun onJobProgress(id: Long, written: Long, total: Long) {
            }

            override fun onJobFailed(id: Long, failedCode: Int, errorMessage: String) {
                emitter.onError(IOException("file upload failed"))
            }

            /**
             * The URL is read as soon as the job starts; a null or blank URL fails the stream,
             * otherwise exactly one value is emitted and the stream completes, so flatMap runs
             * once.
             */
            override fun onJobStarted(id: Long) {
                val url = UploadFacade.getUploadUrl(id)
                if (url.isNullOrBlank()) {
                    emitter.onError(IOException("uploadUrl is null"))
                } else {
                    emitter.onNext(url)
                    emitter.onComplete()
                }
            }

        }
    }

    /**
     * Works like PhotoUploadSource with the same file description, but reports through its own
     * listener.
     */
    private class CoverUploadSource constructor(private val photoPath: String) : ObservableOnSubscribe<String> {

        override fun subscribe(emitter: ObservableEmitter<String>) {
            val info = FileInfo(null, "family_photo", "image/jpeg", photoPath)
            UploadFacade.upload(info, CoverUploadListener(emitter))
        }

        private class CoverUploadListener constructor(private val emitter: ObservableEmitter<String>) : UploadProgressCallback {
            override fun onJobProgress(id: Long, written: Long, total: Long) {
            }

            override fun onJobFailed(id: Long, failedCode: Int, errorMessage: String) {
                emitter.onError(IOException("file upload failed"))
            }

            /**
             * Same rule as the photo listener: a missing URL becomes an error, a present one is
             * emitted once followed by completion.
             */
            override fun onJobStarted(id: Long) {
                val url = UploadFacade.getUploadUrl(id)
                if (url.isNullOrBlank()) {
                    emitter.onError(IOException("uploadUrl is null"))
                } else {
                    emitter.onNext(url)
                    emitter.onComplete()
                }
            }
        }
    }
}
