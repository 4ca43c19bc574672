/*
 * Drives the trend channel view. On attach it subscribes to CacheManager events that select or
 * count tabs and registers a location-upload callback, which it unhooks and releases on detach.
 * Three loaders feed the view: loadEntranceList turns stored or built-in create entrances into
 * indexed models, checkNewEntrances fetches props and shows the first one missing from the
 * previously saved list, and loadTrendTabs fetches tabs and saves country and province settings.
 * The loading flag, exposed through isLoading, stops checkNewEntrances from starting again until
 * its observer finishes.
 */
package com.lorrenia.quasato.trend.character

import com.google.gson.reflect.TypeToken
import com.quasato.lorrenia.capturelib.group.utils.isDeviceSupported
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.common.LocationUploader
import com.lorrenia.quasato.contentclassify.category.model.CreateEntranceModel
import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter
import com.lorrenia.quasato.event.CounterItem
import com.lorrenia.quasato.event.DefaultTabEvent
import com.lorrenia.quasato.event.Dimensions
import com.lorrenia.quasato.general.abtest.ABTestManager
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.event.PostTweetEvent
import com.lorrenia.quasato.general.props.PropsManager
import com.lorrenia.common.view.floating.FloatViewManager
import com.lorrenia.quasato.trend.card.TrendChannelEvent
import com.lorrenia.quasato.trend.character.TrendChannelContract.TrendChannelPresenter
import com.lorrenia.quasato.trend.character.TrendChannelContract.TrendChannelView
import com.lorrenia.quasato.trend.tabchannel.CountryListModel
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.lorrenia.framework.utils.cache.DisposableObserver
import java.util.concurrent.TimeUnit

class TrendPresenter : TrendChannelPresenter() {

    /**
     * Taken from the app component on first use, which is the first loadTrendTabs call.
     */
    private val mHttpClient: HttpClient by lazy {
        val component = QuasaToApplication.getAppComponent()
        component.apiService
    }

    override fun getViewClass(): Class<*> {
        return TrendChannelView::class.java
    }

    /**
     * Set by checkNewEntrances and cleared through setLoading(false) in its observer's onFinish.
     */
    private var loading: Boolean = false

    override fun attachView(view: TrendChannelView) {
        super.attachView(view)
        bindEvents()
    }

    /**
     * Every subscription goes to addDisposable, and each callback reaches the view through the
     * nullable view property, so an event with no view attached does nothing.
     */
    private fun bindEvents() {
        mLocationUploader.setCallback(
            object : LocationUploader.Callback {

                override fun onUploaded() {
                    AppPreferences2.lastLocationUploadTime = System.currentTimeMillis()
                }
            }
        )
        // Any channel other than "trending" schedules selectTab(2, 0, animated) after 300 ms; this
        // stream has no observeOn, so the timer is what moves the call to the main thread.
        addDisposable(
            CacheManager.getInstance().observe(TrendChannelEvent::class.java)
                .subscribe { event ->
                    if ("trending" != event.channel) {
                        addDisposable(
                            Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    view?.selectTab(2, 0, true)
                                }
                        )
                    }
                }
        )

        // Same choice as for PostTweetEvent: tab 5 while the floating view shows, otherwise tab 1,
        // sub-index 0, no animation.
        addDisposable(
            CacheManager.getInstance().get(DefaultTabEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    view?.selectTab(
                        if (FloatViewManager.isShowing) 5 else 1,
                        0,
                        animated = false
                    )
                }
        )
        addDisposable(
            CacheManager.getInstance().observe(PostTweetEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                view?.selectTab(
                    if (FloatViewManager.isShowing) 5 else 1,
                    0,
                    animated = false
                )
            }
        )

        // Removes the CounterItem entry in the same callback that hands its counter to
        // setTabIndex.
        addDisposable(
            CacheManager.getInstance().get(CounterItem::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
                CacheManager.getInstance().remove(CounterItem::class.java)
                view?.setTabIndex(event.counter, false)
            }
        )

        // The event's width and height are passed straight through as tab index and sub-index.
        addDisposable(
            CacheManager.getInstance().get(Dimensions::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
                view?.selectTab(event.width, event.height, false)
            }
        )
    }

    private val mLocationUploader: LocationUploader by lazy {
        LocationUploader(App.INSTANCE)
    }


    /**
     * Drops the callback set in bindEvents and releases the uploader before the base class
     * detaches.
     */
    override fun detachView(retainInstance: Boolean) {
        mLocationUploader.setCallback(null)
        mLocationUploader.release()
        super.detachView(retainInstance)
    }

    /**
     * Emits one list to showEntranceItems; onError is empty, so a failure leaves the view
     * unchanged.
     */
    override fun loadEntranceList() {
        val observer: DisposableObserver<List<CreateEntranceAdapter.CreateEntranceModel2>> =
            object : DisposableObserver<List<CreateEntranceAdapter.CreateEntranceModel2>>() {
                override fun onNext(modelList: List<CreateEntranceAdapter.CreateEntranceModel2>) {
                    view?.showEntranceItems(modelList)
                }

                override fun onComplete() {}
                override fun onError(e: Throwable) {}
            }


        Observable.fromCallable<List<CreateEntranceModel>> {
            // stored entrance items, or the built-in ones when none are stored
            val list = JsonUtils.fromJsonList(AppPreferences2.postEntryListJson2, CreateEntranceModel::class.java)
            // A null or empty parsed list falls back to the built-in entries; otherwise the stored
            // models get the A/B URL applied in place before mapping.
            if (CollectionUtils.isNullOrEmpty(list)) {
                buildEntranceList()
            } else {
                applyVideoEntranceUrl(list)
                list
            }
        }.map { postEntryList ->
            postEntryList
                .filter {
                    // Note: 该入口只有在设备支持的时候才显示
                    when (it.id) {
                        // Indices are assigned after this filter, so they stay contiguous: five
                        // entries with an unsupported 111 in third place give four models indexed
                        // 0 to 3.
                        111L -> isDeviceSupported()
                        else -> true
                    }
                }
                .mapIndexed { index, postEntryModel ->
                    CreateEntranceAdapter.CreateEntranceModel2(
                        index = index,
                        id = postEntryModel.id,
                        imageUrl = postEntryModel.imageUrl,
                        name = postEntryModel.name,
                        jumpUrl = postEntryModel.jumpUrl,
                        default = postEntryModel.default
                    )
                }
        }
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
    }

    /**
     * Built-in entrances in display order, ids 70, 90, 80, 100; none is 111, so the device filter
     * keeps all four.
     */
    private fun buildEntranceList(): MutableList<CreateEntranceModel> {
        val list = mutableListOf<CreateEntranceModel>()
        list.add(
            CreateEntranceModel(
                70L,
                ResourceUtils.getString(R.string.sing),
                ResourceUtils.getResourceUri(R.drawable.icon_post_sing_new),
                SmLinks.builder.libraryTab("Hot")
            )
        )

        list.add(
            CreateEntranceModel(
                90L,
                ResourceUtils.getString(R.string.post_entry_album),
                ResourceUtils.getResourceUri(R.drawable.icon_post_image_new),
                SmLinks.builder.publishLibrary()
            )
        )

        list.add(
            CreateEntranceModel(
                80L,
                ResourceUtils.getString(R.string.cammera),
                ResourceUtils.getResourceUri(R.drawable.icon_post_camera_new),
                SmLinks.builder.capture()
            )
        )

        list.add(
            CreateEntranceModel(
                100L,
                ResourceUtils.getString(R.string.post_entry_text),
                ResourceUtils.getResourceUri(R.drawable.icon_post_creation_new),
                SmLinks.builder.imageCreation()
            )
        )

        applyVideoEntranceUrl(list)

        return list
    }

    /**
     * Looks up an A/B value keyed by a string resource; when non-null, each entry with id 110 gets
     * it as jumpUrl, mutated in place. A null list or value changes nothing.
     */
    private fun applyVideoEntranceUrl(list: List<CreateEntranceModel>?) {
        val abTestVideoEntranceUrl =
            ABTestManager.getTestValue(
                ResourceUtils.getString(R.string.test_id_video_entrance_url)
            )

        AppLog.debug("abTestVideoEntranceUrl: $abTestVideoEntranceUrl")

        abTestVideoEntranceUrl?.let {
            list?.forEach {
                when (it.id) {
                    110L -> { // for video
                        it.jumpUrl = abTestVideoEntranceUrl
                    }
                }
            }
        }


    }

    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Returns at once while a request runs; otherwise marks loading and tracks the observer's
     * disposable with the presenter's others.
     */
    override fun checkNewEntrances() {
        if (loading) {
            return
        }
        loading = true
        val observer = object : ApiObserver<List<PropsDbModel>?>() {
            // Only the first onSuccess for this request is handled; later calls return
            // immediately.
            private var have = false

            override fun onSuccess(entrances: List<PropsDbModel>?) {
                if (have) return
                have = true
                // Stamped on every handled success, even when the body is null.
                AppPreferences2.lastPropsLoadTime = System.currentTimeMillis()
                entrances?.let {
                    // 缓存最新
                    val oldList = try {
                        // Must be read before propsList is overwritten below; a null or unparsable
                        // value becomes empty, so every fetched entrance counts as new.
                        Gsons.defaultGson().fromJson<List<PropsDbModel>>(
                            AppPreferences2.propsList,
                            object : TypeToken<List<PropsDbModel>>() {}.type
                        ) ?: mutableListOf<PropsDbModel>()
                    } catch (e: Exception) {
                        mutableListOf<PropsDbModel>()
                    }
                    // A failed save is ignored, leaving the previously saved list for the next
                    // comparison.
                    try {
                        AppPreferences2.propsList = Gsons.defaultGson().toJson(entrances)
                    } catch (ignore: Exception) {
                    }
                    // 对比差异
                    val tempList = it.toMutableList()

                    // Walks backwards so removeAt does not shift unvisited entries: old ids {1, 2}
                    // and new [1, 3, 2] remove index 2, keep 1, remove 0, leaving [3].
                    for (index in tempList.size - 1 downTo 0) {
                        val newEntrance = tempList[index]
                        oldList.forEach { oldEntrance ->
                            if (oldEntrance.id == newEntrance.id) {
                                tempList.removeAt(index)
                            }
                        }
                    }

                    // Only the first unseen entrance is shown; with none new the view is not
                    // called.
                    if (tempList.size > 0) {
                        view?.showPropsEntrance(tempList.getOrNull(0))
                    }
                }
            }

            override fun onNetError() {}
            override fun showError(code: Int, errorMessage: String) {
            }

            override fun onFinish() {
                setLoading(false)
            }
        }
        PropsManager.loadProps(1, false)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    fun setLoading(loadingState: Boolean) {
        loading = loadingState
    }


    /**
     * Requests tabs for the saved billboard country, giving RxCache the key "trend_tabs" and the
     * CountryListModel type for its cache-or-network step.
     */
    override fun loadTrendTabs() {
        mHttpClient.getTrendTabs(AppPreferences2.billBoardCountry2)
            .compose(
                RxCache.loadCacheOrNetworkTransformer(
                    "trend_tabs",
                    object : TypeToken<CountryListModel>() {}.type
                )
            )
            .compose(RxCache.getWriteThroughTransformer()).subscribe(object : ApiObserver<CountryListModel?>() {

                override fun onSuccess(model: CountryListModel?) {

                    // Falls back to 2 when the model or its field is null.
                    UserPreferences.countryListType = model?.countryListType ?: 2
                    // A different code replaces the stored one and blanks the name, so no name
                    // from the old code survives: stored "A", received "B" gives code "B", name
                    // "".
                    if (UserPreferences.defaultProvinceCode != model?.defaultProvinceCode) {
                        UserPreferences.defaultProvinceCode = model?.defaultProvinceCode ?: ""
                        UserPreferences.defaultProvinceName = ""
                    }

                    // Gson writes a null province list as the text "null".
                    UserPreferences.inProvinceList = Gsons.defaultGson().toJson(model?.provinces)
                    view?.showTabList(model?.tabs)
                }

                // Network and server errors both send null, as a null model does on success.
                override fun onNetError() {
                    view?.showTabList(null)
                }

                override fun onFinish() {
                }

                override fun showError(errorCode: Int, errorMessage: String) {
                    view?.showTabList(null)
                }
            })
    }
}
