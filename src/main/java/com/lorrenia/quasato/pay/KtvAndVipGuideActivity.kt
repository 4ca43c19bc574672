/*
 * Shows a purchase guide that offers up to three KTV rooms to join and a list of VIP subscription
 * prices. onCreate reads the media bean from the launch intent, sets up the views and asks the
 * presenter to start the purchase flow. The presenter then drives the page through the
 * GuideContract view methods showVipGuide, showGuide, showStatus and the loading, error and
 * warning calls. showGuide reads the VIP section's current visibility, so what it shows depends on
 * whether showVipGuide has already run. Tapping a room or the see-more link, and some status
 * dialogs, finish the page, while price rows, restore and the warning click go to the presenter.
 */
package com.lorrenia.quasato.pay

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter
import com.lorrenia.quasato.pay.adapter.RoomGuideAdapter
import com.lorrenia.quasato.pay.bean.KtvAndVipGuideModel
import com.lorrenia.quasato.pay.bean.ResponseData
import com.lorrenia.quasato.pay.contract.GuideContract
import com.lorrenia.quasato.pay.presenter.KtvAndVipGuidePresenterImpl
import com.lorrenia.quasato.profile.model.NobleDividerItem

/**
 * KTV 购买引导页
 */
class KtvAndVipGuideActivity : MvpActivity<GuideContract.GuidePresenter, GuideContract.GuideView>(), GuideContract.GuideView,
    RoomGuideAdapter.RoomClickListener {

    /**
     * Holds the page content and switches to loading, error or warning states; dismiss,
     * showMessage and showToast also stretch it to nearly full screen height.
     */
    private val contentContainer: ContentContainer by bindView(R.id.container)

    private val ivClose: ImageView by bindView(R.id.close)
    private val ktvGuideTitle: TextView by bindView(R.id.ktv_guide_title) // KTV 标题
    private val ktvGuideMsg: TextView by bindView(R.id.ktv_guide_msg) // KTV 描述
    private val ktvContainer: LinearLayout by bindView(R.id.ktv_container)  // KTV 模块
    private val ktvList: RecyclerView by bindView(R.id.ktv_list)  // 房间列表
    private val tvSeeMore: TextView by bindView(R.id.see_more) // 跳转 >
    private val orLayout: RelativeLayout by bindView(R.id.rl_or)   // 分割模块

    private val vipContainer: LinearLayout by bindView(R.id.vip_container) // VIP 模块
    private val vipGuideTitle: TextView by bindView(R.id.vip_guide_title) // VIP 标题
    private val vipGuideMsg: TextView by bindView(R.id.vip_guide_msg) // VIP 描述
    private val mPayButtonContainer: LinearLayout by bindView(R.id.pay_btn_container) // VIP 价格选择列表

    /**
     * Restore link; a tap asks the presenter to refresh instead of starting a new purchase.
     */
    private val mTxtRestore: TextView by bindView(R.id.txt_restore)

    /**
     * Created in initViews, given a RoomGuideAdapter that reports taps to this activity, and set
     * as ktvList's adapter; showGuide passes it the rooms to list.
     */
    private var adapter: d? = null
    /**
     * Only one status dialog exists at a time: showDialog ignores new requests while this one is
     * showing, and onDestroy dismisses it.
     */
    private var dialog: Dialog? = null
    /**
     * Built on first use, so no progress view exists until setLoadingVisible is called.
     */
    private val mProgressBarUtil: STProgress by lazy {
        STProgress(this)
    }

    /**
     * Read from the launch intent; when it is null, a room tap skips the room jump and only closes
     * the page.
     */
    private var mediaBean: SMMediaBean? = null

    override fun createPresenter(): KtvAndVipGuidePresenterImpl {
        return KtvAndVipGuidePresenterImpl()
    }

    companion object Launcher {
        private var recordBeanKey = "record_bean"
        fun recordKey(): String = recordBeanKey

        /**
         * The bean is put under the same key that onCreate reads, even when null. A non-Activity
         * context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added for it.
         */
        fun launch(context: Context, bean: SMMediaBean?) {
            val intent = Intent(context, KtvAndVipGuideActivity::class.java)
            intent.putExtra(recordKey(), bean)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ktv_and_vip)
        // launch never sets this extra, so pages opened through launch report "normal" to the
        // presenter.
        val source = intent.getStringExtra("source") ?: "normal"
        // 获取资源
        mediaBean = intent.getParcelableExtra(recordBeanKey)
        // Views and the adapter are set up before the presenter is asked to load, so its callbacks
        // find them ready.
        initViews()

        presenter.onPurchase(source, "")
        // Uses the same page name that getCurrentPageName returns.
        EventLogger.getInstance().logPageShow("vip_song_guide", null, "", null)
    }

    private fun initViews() {
        adapter = d()
        adapter?.f(RoomGuideAdapter(this))
        ktvList.layoutManager = LinearLayoutManager(applicationContext)
        ktvList.adapter = adapter
        mTxtRestore.setOnClickListener {
            // 恢复购买
            presenter.onRefresh()

        }
        ivClose.setOnClickListener {
            finish()
        }

        // A tap on the warning state starts the buy flow again.
        contentContainer.setWarningClickListener {
            presenter.onBuyClick()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter gets the first chance at every result; only results it reports as
        // unhandled reach the default handling.
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // region RoomClickListener
    override fun getActivity(): Activity {
        // Gives RoomGuideAdapter this activity as its host.
        return this
    }

    /**
     * With a media bean, jumps to the tapped room with that media and logs the room id under
     * "party_room"; the page finishes either way.
     */
    override fun onRoomClick(model: RoomBean) {
        mediaBean?.let {
            KtvRoomRouter.jump2KtvRoomAndQueue(this, "${model.id}", it, LogRecordBean.obtain(currentPageName, sourceName))
            val hashMap = ArrayMap<String, Any>()
            hashMap["room_id"] = model.id
            EventLogger.getInstance().logEvent(currentPageName, "party_room", "", hashMap)
        }

        finish()
    }
    // endregion

    // region View
    override fun showGuide(model: KtvAndVipGuideModel) {
        // Nothing to show: no rooms, and either no products or a hidden VIP section. For example,
        // an empty room list with two products but vipContainer GONE ends here. dismiss only hides
        // loading and resizes; the page stays open.
        if (CollectionUtils.isNullOrEmpty(model.data?.room?.list) && (CollectionUtils.isNullOrEmpty(model.data?.product?.productList) || vipContainer.visibility == View.GONE)) {
            dismiss()
            return
        }
        // Content is shown before the sections are filled, so the sections' own visibility rules
        // decide what appears.
        contentContainer.showContent()
        // 询问是否加入 KTV 房间

        when (CollectionUtils.isNullOrEmpty(model.data?.room?.list)) {
            true -> ktvContainer.visibility = View.GONE
            else -> {
                // KTV 模块显示
                ktvContainer.visibility = View.VISIBLE
                // 标题
                model.data?.room?.let {
                    if (it.title.isNullOrEmpty()) {
                        ktvGuideTitle.visibility = View.GONE
                    } else {
                        ktvGuideTitle.text = it.title
                        ktvGuideTitle.visibility = View.VISIBLE
                    }

                    // 描述
                    if (it.description.isNullOrEmpty()) {
                        ktvGuideMsg.visibility = View.GONE
                    } else {
                        ktvGuideMsg.text = it.description
                        ktvGuideMsg.visibility = View.VISIBLE
                    }
                }
                // 跳转
                tvSeeMore.text = "${model.data?.room?.more?.title ?: ResourceUtils.getString3(R.string.search_singer_see_more)}>"
                tvSeeMore.setOnClickListener {
                    EventLogger.getInstance().logEvent(currentPageName, "more", "", null)
                    // Opens the server deep link, logs "more", then closes the guide.
                    DeepLinkHandler.openUrl(applicationContext, model.data?.room?.more?.deepLink)
                    finish()
                }
                // 绑定数据
                adapter?.c(model.data?.room?.list!!.subList(0, minOf(model.data?.room?.list!!.size, 3)) as List<Any>)
            }
        }
        // 要显示分割线
        orLayout.visibility = if (CollectionUtils.isNullOrEmpty(model.data?.room?.list)
                || CollectionUtils.isNullOrEmpty(model.data?.product?.productList)
                || vipContainer.visibility != View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Work is posted to the main thread before any view is touched. A null model or an empty
     * product list hides the whole VIP section.
     */
    override fun showVipGuide(model: ResponseData.VipGuideModel?) {
        MainThreadUtils.runOnMainThread {
            when (CollectionUtils.isNullOrEmpty(model?.productList)) {
                true -> vipContainer.visibility = View.GONE
                else -> {
                    vipContainer.visibility = View.VISIBLE
                    // 标题
                    if (model?.title.isNullOrEmpty()) {
                        vipGuideTitle.visibility = View.GONE
                    } else {
                        vipGuideTitle.text = model?.title
                        vipGuideTitle.visibility = View.VISIBLE
                    }
                    // 描述
                    if (model?.description.isNullOrEmpty()) {
                        vipGuideMsg.visibility = View.GONE
                    } else {
                        vipGuideMsg.text = model?.description
                        vipGuideMsg.visibility = View.VISIBLE
                    }

                    // VIP 价格列表
                    model?.productList?.let { list ->
                        mPayButtonContainer.visibility = View.VISIBLE
                        // mPayButtonContainer is cleared first, so each call with a non-empty list
                        // shows exactly one set of price rows.
                        mPayButtonContainer.removeAllViews()
                        // One row is inflated per product; inflating with attachToRoot false and
                        // then addView keeps the row's layout params from the container.
                        list.forEach { store ->
                            val itemView = LayoutInflater.from(mPayButtonContainer.context).inflate(R.layout.item_new_recharge, mPayButtonContainer, false)
                            val info = itemView.findViewById<LinearLayout>(R.id.ll_recharge_info)
                            val titleView = itemView.findViewById<TextView>(R.id.txt_title)
                            val descriptionView = itemView.findViewById<TextView>(R.id.txt_description)
                            // Each row is freshly inflated, so only the empty case needs to change
                            // visibility.
                            if (TextUtils.isEmpty(store.title)) {
                                titleView.visibility = View.GONE
                            } else {
                                titleView.text = store.title
                            }

                            if (TextUtils.isEmpty(store.description)) {
                                descriptionView.visibility = View.GONE
                                // Without a description the title sits alone with 5dp above and
                                // below; with one, the padding becomes 3dp top and 6dp bottom.
                                info.setPadding(ResourceUtils.dpToPx(10f), ResourceUtils.dpToPx(5f), ResourceUtils.dpToPx(10f), ResourceUtils.dpToPx(5f))
                            } else {
                                descriptionView.text = store.description
                                info.setPadding(ResourceUtils.dpToPx(10f), ResourceUtils.dpToPx(3f), ResourceUtils.dpToPx(10f), ResourceUtils.dpToPx(6f))
                            }

                            // Assigned exactly once in either branch below and then applied to
                            // both text views.
                            val textColor: Int
                            itemView.setOnClickListener {
                                // The product's sku is what the presenter receives to start that
                                // purchase.
                                presenter.onItemClick(store.sku)
                            }
                            // Transparent products get the pink background with the VIP pay text
                            // color; others get the gradient background with the dark 333 text
                            // color.
                            if (store.transparent) {
                                textColor = ResourceUtils.getColor2(R.color.vip_pay_text_color)
                                itemView.setBackgroundResource(R.drawable.recharge_item_bg_pink)
                            } else {
                                textColor = ResourceUtils.getColor2(R.color.common_text_color_333)
                                itemView.setBackgroundResource(R.drawable.recharge_item_bg_gradient)
                            }
                            titleView.setTextColor(textColor)
                            descriptionView.setTextColor(textColor)
                            mPayButtonContainer.addView(itemView)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread, drops the request if a dialog is already showing, and hides the
     * loading indicator first. Each button runs its action, if any, and then dismisses the dialog.
     */
    fun showDialog(title: String, message: String, cancelText: String, confirmText: String, confirmAction: Runnable?, cancelAction: Runnable?) {
        MainThreadUtils.runOnMainThread {
            if (dialog?.isShowing == true) {
                return@runOnMainThread
            }
            setLoadingVisible(false)
            dialog?.hide()
            dialog = createTwoButtonDialog(
                    this,
                    title,
                    message,
                    confirmText,
                    DialogInterface.OnClickListener { dialog, _ ->
                        confirmAction?.run()
                        dialog?.dismiss()
                    },
                    cancelText,
                    DialogInterface.OnClickListener { dialog, _ ->
                        cancelAction?.run()
                        dialog?.dismiss()
                    }
            )
            // The dialog is shown only while the activity is active. Being non-cancelable, neither
            // back nor an outside touch closes it, so one of the actions always decides what
            // happens next.
            if (ActivityUtils.ActivityChecker.isActive(this)) {
                dialog?.setCancelable(false)
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.show()
            }
        }
    }

    override fun setLoadingVisible(visable: Boolean) {
        if (visable) {
            mProgressBarUtil.show(false, false)
        } else {
            mProgressBarUtil.dismiss()
        }
    }

    /**
     * Maps presenter status codes to dialogs; a code matching no branch does nothing.
     */
    override fun showStatus(status: Int) {
        when (status) {
            // Google Play services missing: both buttons close the page.
            VipPayConfig.levelNone -> {
                // google 服务不可用
                val message = getString(R.string.no_google_play)
                val confirmText = getString(R.string.txt_confirm)
                showDialog("", confirmAction = Runnable { finish() }, confirmText = confirmText, message = message, cancelText = "", cancelAction = Runnable { finish() })
            }
            // No actions: the dialog just closes and the page stays open for another try.
            VipPayConfig.levelOne -> {
                // 连接 google 服务失败
                val message = getString(R.string.connect_google_play_failed)
                val confirmText = getString(R.string.txt_confirm)
                showDialog("", confirmAction = null, confirmText = confirmText, message = message, cancelText = "", cancelAction = null)
            }
            // Confirm retries the buy flow; cancel closes the page.
            VipPayConfig.levelTwo -> {
                val message = getString(R.string.txt_connect_googlepay_fail)
                val confirmText = getString(R.string.txt_confirm)
                val cancelText = getString(R.string.Cancel)
                showDialog("", confirmAction = Runnable {
                    // 重试
                    presenter.onBuyClick()
                }, confirmText = confirmText, message = message, cancelText = cancelText, cancelAction = Runnable { finish() })
            }
            // Confirm asks the presenter to load the VIP guide again; cancel only closes the
            // dialog.
            VipPayConfig.levelThree -> {
                val message = getString(R.string.txt_payment_success_try)
                val confirmText = getString(R.string.txt_confirm)
                val cancelText = getString(R.string.Cancel)
                showDialog("", confirmAction = Runnable {
                    presenter.loadVipGuide()
                }, confirmText = confirmText, message = message, cancelText = cancelText, cancelAction = null)
            }
            VipPayConfig.levelFive -> {
                // Puts a NobleDividerItem into the cache before the success dialog; both buttons
                // then close the page.
                CacheManager.getInstance().put(NobleDividerItem())
                val message = getString(R.string.txt_subcription_success)
                val confirmText = getString(R.string.txt_confirm)
                showDialog("", confirmAction = Runnable { finish() }, confirmText = confirmText, message = message, cancelText = "", cancelAction = Runnable { finish() })
            }
            VipPayConfig.levelSix -> {
                val title = getString(R.string.txt_payment_success_try)
                val confirmText = getString(R.string.txt_confirm)
                val cancelText = getString(R.string.Cancel)
                // Confirm hands control to the presenter's close handling; cancel only closes the
                // dialog.
                showDialog("", confirmAction = Runnable {
                    // 重试
                    presenter.onCloseClick()
                }, confirmText = confirmText, message = title, cancelText = cancelText, cancelAction = null)
            }
            VipPayConfig.levelSeven -> {
                val message = getString(R.string.txt_join_vip_content_d)
                val confirmText = getString(R.string.txt_confirm)
                // Informational only: both buttons just close the dialog.
                showDialog("", confirmAction = null, confirmText = confirmText, message = message, cancelText = "", cancelAction = null)
            }
            VipPayConfig.levelEight -> {
                // 已是会员
                val message = getString(R.string.already_vip_tv)
                val confirmText = getString(R.string.txt_confirm)
                // Already a member: both buttons close the page.
                showDialog("", confirmAction = Runnable { finish() }, confirmText = confirmText, message = message, cancelText = "", cancelAction = Runnable { finish() })
            }
        }

    }

    /**
     * Hides loading and sizes the container to screen height minus 50dp; on a 2000px screen at
     * density 2 that is 2000 − 100 = 1900px. The page itself is not closed.
     */
    override fun dismiss() {
        contentContainer.hideLoading()
        contentContainer.setHeight(DeviceUtils2.getScreenHeight() - ResourceUtils.dpToPx(50))
        contentContainer.setHeight(DeviceUtils2.getScreenHeight() - ResourceUtils.dpToPx(50))
    }

    override fun showMessage(error: String) {
        // The error replaces the content, with the container at the same near-full height as
        // dismiss.
        contentContainer.showError(error)
        contentContainer.setHeight(DeviceUtils2.getScreenHeight() - ResourceUtils.dpToPx(50))
    }

    override fun showToast(error: String) {
        // Shows a warning state whose tap, set in initViews, restarts the buy flow.
        contentContainer.showWarning(error)
        contentContainer.setHeight(DeviceUtils2.getScreenHeight() - ResourceUtils.dpToPx(50))
    }
    // endregion

    override fun onDestroy() {
        // The dialog is dismissed before destruction so it does not outlive its window.
        dialog?.dismiss()
        super.onDestroy()
    }

    override fun getCurrentPageName(): String {
        // Page name used for event logs and the LogRecordBean passed on a room jump.
        return "vip_song_guide"
    }
}
