/*
 * Shows a daily check-in page whose list is built from server data and updated in place after the
 * user checks in. In onCreate it records the entry time, sets up the toolbar and list, requests
 * the page through CheckInManager and wires the listeners. The page result goes to pageCallback,
 * which either shows the no-content view or builds the rows in renderPage. A check-in tap from the
 * adapter calls CheckInRepository, and resultCallback plays an animation, then updates the shared
 * award and check-in models and redraws the list. The VIP banner is hidden for VIP users and
 * whenever a recharge event arrives.
 */
package com.lorrenia.quasato.user.checkIn

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.items.SectionItemBinder
import com.lorrenia.common.items.TextItemBinder
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.CheckInPageModel
import com.lorrenia.quasato.user.model.CheckInResultModel
import com.lorrenia.quasato.user.model.RechargeVIPSuccessEvent
import io.reactivex.Single
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class CheckInActivity : MvpActivity<CheckInContract.CheckInContractPresenter, CheckInContract.CheckInContractView>(),
        CheckInContract.CheckInContractView {

    override fun createPresenter(): CheckInContract.CheckInContractPresenter = CheckInContractFactory()

    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mRvPageList: RecyclerView by bindView(R.id.rv_page_data)
    private val mViewNoContent: NoContentView by bindView(R.id.view_no_content)
    private val mLayoutGetVip: RelativeLayout by bindView(R.id.rl_vip)
    private val mTvVipDesc: TextView by bindView(R.id.tv_vip_desc)
    private val mTvGetVip: TextView by bindView(R.id.tv_get_vip)

    /**
     * Kept as single instances so showCheckInResult can change the same objects that renderPage
     * put into the list.
     */
    private val mAwardModel by lazy { AwardCountAdapter.AwardCountModel() }
    private val mCheckInModel by lazy { CheckInViewAdapter.CheckInViewModel() }
    private val mAdapter by lazy { CheckInAdapterGroup() }
    private val mSTProgress: STLoadingView by bindView(R.id.loading_progress)
    private val mAnimText: TextView by bindView(R.id.tv_add_anim)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_check_in)
        // Saves the time the user last opened this page to preferences on every creation, before
        // any data loads.
        UserPreferences.userLastEnterCheckInActTime = System.currentTimeMillis()
        initViews()
        fetchCheckInPage()
        bindListeners()
    }

    private fun initViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        mRvPageList.layoutManager = LinearLayoutManager(this)
        mRvPageList.adapter = mAdapter
        // The get-VIP banner shows only for users who are not VIP; bindListeners hides it later if
        // a recharge event arrives.
        if (UserManager.isVip()) {
            mLayoutGetVip.visibility = View.GONE
        } else {
            mLayoutGetVip.visibility = View.VISIBLE
        }
    }

    private fun fetchCheckInPage() {
        // Every load, including retries from the no-content button, reuses the same pageCallback
        // object, and its disposable is registered with the activity after subscribing.
        CheckInManager.getCheckInPage().subscribe(pageCallback)

        addDisposable(pageCallback.getDisposable())
    }

    /**
     * Rows are built in a fixed order: the award model always comes first; the check-in row is
     * added only when checkInAwardList is non-null; notes add one section header plus one text row
     * each. For example, an award list with three notes gives six items.
     */
    private fun renderPage(data: CheckInPageModel) {
        val list = mutableListOf<Any>()
        data.checkInAwardTitleImage != null && data.checkInAwardNum != null
        mAwardModel.imageUrl = data.checkInAwardTitleImage
        // Both counts start from the same checkInAwardNum, with 0 when it is missing, so the award
        // row starts with no pending increase.
        mAwardModel.currentCount = data.checkInAwardNum ?: 0
        mAwardModel.totalCount = data.checkInAwardNum ?: 0
        list.add(mAwardModel)
        data.checkInAwardList?.apply {
            mCheckInModel.awards = this
            mCheckInModel.haveCheckedIn = data.haveCheckedIn ?: false
            mCheckInModel.checkInCount = data.haveCheckedCount ?: 0
            list.add(mCheckInModel)
        }

        data.checkInNoteList?.apply {
            list.add(SectionItemBinder.SectionModel(getString(R.string.user_text_notes)))
            forEach {
                list.add(TextItemBinder.TextModel(it))
            }
        }

        // The VIP text is changed only when the server sends one; otherwise the layout's existing
        // text stays.
        data.vipDescription?.apply {
            mTvVipDesc.text = this
        }
        mAdapter.c(list)
    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate calls
     * fetchCheckInPage.
     */
    private val pageCallback = object : ApiObserver<CheckInPageModel>() {
        override fun onSuccess(t: CheckInPageModel?) {
            // A null body is handled like an error, with the no-content view as the only content.
            if (t == null) {
                mViewNoContent.show()
                return
            }

            // When the server reports today's check-in as done but CheckInManager.canCheckIn()
            // still returns true, the stored last check-in time is set to now, so local state
            // follows the server.
            if (t.haveCheckedIn == true && CheckInManager.canCheckIn()) {
                UserPreferences.userLastCheckInTime = System.currentTimeMillis()
            }
            mViewNoContent.hide()
            renderPage(t)
        }

        // Hides the progress view after the request finishes, whether it succeeded or failed.
        override fun onFinish() {
            mSTProgress.visibility = View.GONE
            mSTProgress.stopAnimation()
        }

        override fun showError(code: Int, message: String?) {
            ToastUtils.show(message ?: getString(R.string.tip_unknown_error))

            mViewNoContent.show()
        }

        override fun onNetError() {
            ToastUtils.show(ResourceUtils.getString(R.string.network_error))

            mViewNoContent.show()
        }
    }

    /**
     * The add animation starts at once. The models change only after a 400 ms delay, so the
     * animation plays before the numbers move.
     */
    private fun showCheckInResult(t: CheckInResultModel) {
        AwardTextHelper.showAddAnimation(mAnimText, t.increaseAwardNum ?: 0)
        addDisposable(Single.just(t)
                .delay(400, TimeUnit.MILLISECONDS)
                .compose(RxCache.applyNetworkSchedulers<CheckInResultModel>())
                .subscribe(Consumer<CheckInResultModel> {
                    // The old total becomes the current count and the server total becomes the new
                    // one. For example, totalCount 10 and totalAwardNum 15 give currentCount 10
                    // and totalCount 15.
                    mAwardModel.currentCount = mAwardModel.totalCount
                    mAwardModel.totalCount = t.totalAwardNum ?: 0

                    // checkInCount is used as the index of the next award before it is
                    // incremented. With a count of 2, award 2 is marked checked in and the count
                    // becomes 3.
                    mCheckInModel.awards?.get(mCheckInModel.checkInCount)?.haveCheckedIn = true
                    mCheckInModel.haveCheckedIn = true
                    mCheckInModel.checkInCount++
                    mAdapter.notifyDataSetChanged()
                }))
    }

    private fun bindListeners() {
        mTvGetVip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DeepLinkHandler.openUrl(this@CheckInActivity, SmLinks.builder.libraryTab(null))
                EventLogger.getInstance().logEvent(getCurrentPageName(), "click", "vip_recharge", getSourceName(), null)
            }

        })

        mViewNoContent.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                fetchCheckInPage()
            }
        })
        // The adapter calls onCheckIn. The progress view shows here and is hidden again in
        // resultCallback.onFinish.
        mAdapter.listener = object : CheckInAdapterGroup.OnCheckInClickListener {
            override fun onCheckIn() {
                mSTProgress.startAnimation()
                mSTProgress.visibility = View.VISIBLE
                CheckInRepository.checkIn().subscribe(resultCallback)
                addDisposable(resultCallback.getDisposable())
                EventLogger.getInstance().logEvent(getCurrentPageName(), "click", "check_in", getSourceName(), null)
            }

        }

        // Hides the VIP banner when a recharge succeeds while this page is open; the subscription
        // is registered with the activity's disposables.
        addDisposable(UserManager.observeRechargeVip()
                .subscribe(Consumer<RechargeVIPSuccessEvent> {
                    mLayoutGetVip.visibility = View.GONE
                }))

    }

    private val resultCallback = object : ApiObserver<CheckInResultModel>() {
        override fun onSuccess(t: CheckInResultModel?) {
            // A null result skips the UI update, but the request is still logged as a success
            // below.
            t?.apply {
                showCheckInResult(this)
            }
            EventLogger.getInstance().logEvent(getCurrentPageName(), "request", "check_in", getSourceName(),
                    CollectionUtils2.newMapOf("result", "success".format()))

        }

        override fun onFinish() {
            mSTProgress.visibility = View.GONE
            mSTProgress.stopAnimation()
        }

        override fun showError(code: Int, message: String?) {
            // error code 130001 is shown in a dialog instead of a toast
            if (code != 130001) {
                ToastUtils.show(message
                        ?: ResourceUtils.getString(R.string.tip_unknown_error))
            } else {
                val dialog = AlertDialog.Builder(this@CheckInActivity)
                        .setTitle(ResourceUtils.getString(R.string.user_text_check_in_failed))
                        .setMessage(message)
                        .setPositiveButton(ResourceUtils.getString(R.string.user_text_ok).toUpperCase(), null)
                        .setCancelable(true)
                if (ActivityUtils.isActive(this@CheckInActivity)) {
                    dialog.show()
                }
                // In the dialog case the adapter is also refreshed, so the check-in row redraws
                // without any change to the models.
                mAdapter.notifyDataSetChanged()
            }
            // Every error code, dialog or toast, is logged with the code in the result field.
            EventLogger.getInstance().logEvent(getCurrentPageName(), "request", "check_in", getSourceName(),
                    CollectionUtils2.newMapOf("result", String.format(
                    "failed: %s", code.toString())))
        }

        // Unlike the page load, a network error here only shows a toast and leaves the page as it
        // is.
        override fun onNetError() {
            ToastUtils.show(ResourceUtils.getString(R.string.network_error))
        }
    }


    /**
     * This name is the page argument in each EventLogger call in this activity.
     */
    override fun getCurrentPageName(): String {
        return "daily_check_in"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the loading animation, which may still be running if a request is in progress when
        // the activity is destroyed.
        mSTProgress.stopAnimation()
    }
}
