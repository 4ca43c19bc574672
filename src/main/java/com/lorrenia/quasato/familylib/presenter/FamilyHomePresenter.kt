/*
 * Drives the family home screen. refreshHome loads the family home data through a cache-or-network
 * pipeline, pushes the header and full data to the view, and publishes the user's role in this
 * family on the CacheManager bus. attachView subscribes to bus events that trigger further
 * refreshes for this family. Each network load may also start at most one guide, gated by a
 * one-day interval, membership, role and stored preference counters and times. Every Rx
 * subscription is added as a disposable of the presenter.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.model.FamilyLinkPair
import com.lorrenia.quasato.familyinterface.model.FamilyKeyData
import com.lorrenia.quasato.familyinterface.model.FamilyRoleInfo
import com.lorrenia.quasato.familyinterface.model.FamilyTextPair
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyCloseGuideRequest
import com.lorrenia.quasato.familylib.bean.FamilyHomeBean
import com.lorrenia.quasato.familylib.bean.FamilyPrivilegeBean
import com.lorrenia.quasato.familylib.bean.FamilyTitleGuideBean
import com.lorrenia.quasato.familylib.contract.FamilyHomePresenter as BaseFamilyHomePresenter
import com.lorrenia.quasato.familylib.contract.FamilyHomeView
import com.lorrenia.quasato.familylib.network.FamilyApi as HttpClient
import com.lorrenia.quasato.ktvinterfacelib.model.RoomIdHolder
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.checkIn.CheckInRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

class FamilyHomePresenter : BaseFamilyHomePresenter() {

    /**
     * Lazy delegates read each extra once, on first access, and keep that value, including null if
     * no intent is set at that moment.
     */
    override val id: String? by lazy {
        intent?.getStringExtra("id")
    }

    val inviteCode: String? by lazy {
        intent?.getStringExtra("invite_code")
    }

    private val isMomentUpdate: Boolean? by lazy {
        intent?.getBooleanExtra("isMomentUpdate", false)
    }

    /**
     * The title guide check uses <=, so stored show counts 0, 1 and 2 pass and a count of 3 stops
     * it.
     */
    private val titleGuideMaxCount = 2

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), the minimum gap between two home guides,
     * checked by isGuideIntervalPassed.
     */
    private val guideIntervalMillis = 86400000L

    /**
     * Last data received by onHome; the FamilyLinkPair handler reads its owner flag, and while
     * this is still null that handler reloads instead.
     */
    private var familyHome: FamilyHomeBean? = null

    override fun attachView(view: FamilyHomeView) {
        super.attachView(view)
        // Bus subscriptions start only here, so a presenter that is never attached reacts to no
        // events.
        subscribeEvents()
    }

    override fun refreshHome() {
        val observer = object : ApiObserver<FamilyHomeBean>() {
            override fun onSuccess(o: FamilyHomeBean) {
                onHome(o)
            }

            fun onHome(model: FamilyHomeBean) {
                familyHome = model
                val userModel = com.lorrenia.quasato.user.UserManager.instance.getCurrentUser()
                // Copies the role type onto the current user, so a family reply without a role
                // sets familyRoleId to null.
                userModel?.familyRoleId = model.family?.role?.type
                view?.showHomeData(model)
            }

            override fun onFinish() {
                view?.showLoading()
            }


            override fun showError(i: Int, message: String) {
                // Only error code 1100016 publishes the null-role FamilyRoleInfo and goes to
                // showErrorMessage; every other code is shown as a toast.
                if (i == 1100016) {
                    // 清除该家族的角色信息
                    CacheManager.getInstance().emit(FamilyRoleInfo(UserManager.instance.getCurrentUserId(), id, null))
                    view?.showErrorMessage(message)
                } else {
                    view?.showToast(message)
                }
            }

            override fun onDestroy2() {
                view?.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }
        // The request goes through the write-through transformer, then doOnNext, then the cache
        // transformer keyed by family id plus the language display name, e.g. id 42 with name
        // English gives family_home_42English, so each language has its own cached copy.
        HttpClient.API.getFamilyHome(id)
            .compose(RxCache.getWriteThroughTransformer())
            .doOnNext(Consumer<FamilyHomeBean> { it ->
                if (isMomentUpdate != true) {
                    // Only a true extra skips the guide checks; a null or false value still runs
                    // them.
                    showGuideIfNeeded(it)
                }
                view?.showHomeHeader(it)
                // Publishes this user's role in the loaded family to FamilyRoleInfo subscribers.
                CacheManager.getInstance().emit(FamilyRoleInfo(UserManager.instance.getCurrentUserId(), it.family?.id, it.family?.role))
            })
            .compose(RxCache.loadCacheOrNetworkTransformer(
                "family_home_" + id + AppPreferences2.getSettingLanguageShowName(),
                FamilyHomeBean::class.java
            ))
            .subscribe(observer)
        // Registered so the request is disposed together with the presenter's other subscriptions.
        addDisposable(observer.getDisposable())
    }

    override fun loadGuide() {
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(o: EmptyResponse) {
                onApplied(o)
            }

            fun onApplied(model: EmptyResponse?) {
            }


            override fun showError(i: Int, message: String) {
                view?.showToast(message)
            }

            override fun onDestroy2() {
                view?.showToast(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {
            }
        }

        // Sends the join-family request with id and inviteCode; a successful reply does nothing
        // here, while errors and the network failure callback show toasts.
        HttpClient.joinFamily(id, inviteCode)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(observer)
            .let { addDisposable(it.getDisposable()) }
    }

    override fun showGuide(guide: FamilyHomeBean.FamilyGuide) {
        // Sends a close request for this guide type; FamilyGuideCloseSubscriber ignores every
        // outcome, so the view is not updated from here.
        HttpClient.API.closeFamilyGuide(FamilyCloseGuideRequest(guide.type))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(FamilyGuideCloseSubscriber())
            .let { addDisposable(it.getDisposable()) }
    }

    private fun subscribeEvents() {
        // Matches the current user in title and this family in subtitle; with no invite code the
        // view's refresh indicator is turned on, otherwise the home is reloaded directly.
        CacheManager.getInstance().observe(FamilyTextPair::class.java)
            .filter(Predicate<FamilyTextPair> { data -> data.title == com.lorrenia.quasato.user.UserManager.instance.getCurrentUserId() && data.subtitle == id })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (inviteCode.isNullOrEmpty()) {
                    view?.setRefreshing2(true)
                } else {
                    refreshHome()
                }
            }
            .let(this::addDisposable)

        // Matches the user id in title and the family id in url; an owner gets the empty state,
        // while non-owners, and any event before the first load, reload the home.
        CacheManager.getInstance().observe(FamilyLinkPair::class.java)
            .filter(Predicate<FamilyLinkPair> { data -> data.title == com.lorrenia.quasato.user.UserManager.instance.getCurrentUserId() && data.url == id })
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (familyHome?.family?.isOwner == true) {
                    view?.showEmptyState()
                } else {
                    refreshHome()
                }
            })
            .let(this::addDisposable)

        // No filter: every RoomIdHolder event reloads this home.
        CacheManager.getInstance().observe(RoomIdHolder::class.java)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                refreshHome()
            })
            .let(this::addDisposable)

        CacheManager.getInstance().observe(FamilyKeyData::class.java)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only events whose value equals this family's id trigger a reload.
                if (it.value == id) {
                    refreshHome()
                }
            }
            .let(this::addDisposable)
    }

    /**
     * Returns true as soon as the privilege request is sent, before any reply, so
     * showGuideIfNeeded skips the elder guides for this load even if the reply lacks privilegeInfo
     * or fails; false means the flag is off or the privilege time is not before today.
     */
    private fun tryShowPrivilegeGuide(): Boolean {
        if (UserPreferences.getInstance().shouldShowFamilyPrivilege
            && CheckInRepository.isDateBeforeToday(UserPreferences.getInstance().familyPrivilegeLastShowTime)
        ) {
            HttpClient.API.getFamilyPrivileges()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<FamilyPrivilegeBean>() {
                    override fun onSuccess(o: FamilyPrivilegeBean?) {
                        onNext(o)
                    }

                    fun onNext(bean: FamilyPrivilegeBean?) {
                        // A reply without privilegeInfo shows nothing and leaves the stored time
                        // unchanged; errors are silent.
                        if (bean?.privilegeInfo != null) {
                            AppPreferences2.setFamilyHomeGuideLastShowTime(System.currentTimeMillis())//避免重复弹窗 更新上次显示时间
                            view?.showPrivileges(bean)
                        }
                    }

                    override fun onFinish() {
                    }

                    override fun showError(i: Int, message: String) {
                    }

                    override fun onDestroy2() {
                    }

                })
                .let { addDisposable(it.getDisposable()) }
            return true
        }
        return false
    }

    /**
     * Checks run in this order: the one-day gap, membership, then role. Owners get the owner guide
     * while the report flag is set, otherwise the title request. Other members try the privilege
     * guide first; elders then get the owner guide or, lacking a title, the title request.
     * Example: the last guide was at 10:00 yesterday and it is now 09:00, so the gap is 82,800,000
     * ms < 86,400,000 and nothing shows.
     */
    private fun showGuideIfNeeded(bean: FamilyHomeBean?) {
        val isInFamily = bean?.family?.isInFamily == true
        val isOwner = bean?.family?.isOwner == true
        val isElder = bean?.family?.isElder == true
        if (!isGuideIntervalPassed()) return
        if (!isInFamily) return
        if (isOwner) {
            if (AppPreferences2.isShowfamilyReportGuide) {
                showOwnerGuide()
            } else {
                requestTitleGuide(bean)
            }
        } else {
            if (tryShowPrivilegeGuide()) return
            if (isElder && AppPreferences2.isShowfamilyReportGuide) {
                showOwnerGuide()
            } else if (isElder && bean?.family?.hasTitle != true && AppPreferences2.familyTitleGuideShowCount2 <= titleGuideMaxCount && CheckInRepository.isDateBeforeToday(AppPreferences2.familyTitleGuideLastShowTIme2)) {
                requestTitleGuide(bean)
            }
        }
    }

    /**
     * Records the guide time, which restarts the one-day gap, and calls hideLoading on the view.
     */
    private fun showOwnerGuide() {
        AppPreferences2.setFamilyHomeGuideLastShowTime(System.currentTimeMillis())
        view?.hideLoading()
    }

    private fun requestTitleGuide(bean: FamilyHomeBean?) {
        // Rechecks title, count and title date for both callers and adds a check that the
        // privilege time is before today; for owners these are the only limits beyond the one-day
        // gap.
        if (!(bean?.family?.hasTitle == true) && AppPreferences2.familyTitleGuideShowCount2 <= titleGuideMaxCount && CheckInRepository.isDateBeforeToday(
                AppPreferences2.familyTitleGuideLastShowTIme2
            ) && CheckInRepository.isDateBeforeToday(UserPreferences.getInstance().familyPrivilegeLastShowTime)
        ) {
            HttpClient.API.familyTitleGuide(bean?.family?.id)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<FamilyTitleGuideBean>() {
                    override fun onSuccess(o: FamilyTitleGuideBean?) {
                        onNext(o)
                    }

                    fun onNext(bean: FamilyTitleGuideBean?) {
                        // A null reply shows nothing; a non-null one restarts the one-day gap
                        // before the title guide is shown.
                        if (bean != null) {
                            AppPreferences2.setFamilyHomeGuideLastShowTime(System.currentTimeMillis())//避免重复弹窗 更新上次显示时间
                            view?.showTitleGuide(bean)
                        }
                    }

                    override fun onFinish() {
                    }

                    override fun onDestroy2() {
                    }

                    override fun showError(i: Int, s: String?) {
                    }

                }).let { addDisposable(it.getDisposable()) }
        }
    }

    /**
     * True once at least guideIntervalMillis have passed since the stored time; a stored time in
     * the future gives a negative gap and keeps guides hidden.
     */
    private fun isGuideIntervalPassed(): Boolean {
        return System.currentTimeMillis() - AppPreferences2.getFamilyHomeGuideLastShowTime() >= guideIntervalMillis
    }
}
