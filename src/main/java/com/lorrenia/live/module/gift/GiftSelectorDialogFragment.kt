/*
 * Hosts the gift selector as a dialog fragment whose dialog is a single GiftDialog, built in
 * onCreateDialog and kept until reset clears it. Callers create it through newInstance, which
 * stores the FragmentManager that showDialogIfNotShown later shows it on. They pass the listeners
 * and the GiftUserInfo config through the setters before the dialog is built, because
 * onCreateDialog hands them to the GiftDialog. Each time the dialog shows, refreshCounts clamps
 * cached backpack values and asks the presenter for balances and the gift list. showBalance and
 * showBanner forward data to the GiftSelectorView inside the dialog.
 */
package com.lorrenia.live.module.gift

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lorrenia.framework.base.mvp.MvpDialogFragment
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.live.R
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.live.model.response.GiftBannerResponse
import com.lorrenia.live.module.gift.callback.GiftPanelListener
import com.lorrenia.live.module.gift.callback.GiftSelectorCallback
import com.lorrenia.live.module.gift.callback.GiftUserInfo
import com.lorrenia.live.module.gift.view.GiftSelectorView

/**
 * 弹窗容器Fragment
 */
class GiftSelectorDialogFragment : MvpDialogFragment<GiftSelectorPresenter, GiftPanelView>(), GiftPanelView {
    private var giftDialog: GiftDialog? = null
    private var fragmentManager: FragmentManager? = null
    private var dialogListener: GiftPanelListener? = null
    private var config: GiftUserInfo? = null
    private var giftListener: GiftSelectorCallback? = null
    /**
     * True until the first onStart after a view is created, so that start does not dismiss the
     * dialog; onStart then sets it to false.
     */
    private var pendingStart = true

    override fun createPresenter(): GiftSelectorPresenter {
        return GiftPanelPresenter()
    }

    /**
     * 填充配置
     *
     * @param giftListener 回调
     */
    fun setGiftListener(giftListener: GiftSelectorCallback?) {
        this.giftListener = giftListener
    }

    /**
     * 填充配置
     *
     * @param config GiftUserInfo
     */
    fun setConfig(config: GiftUserInfo?) {
        this.config = config
    }

    fun setDialogListener(dialogListener: GiftPanelListener?) {
        this.dialogListener = dialogListener
    }

    /**
     * 强制弹出dialog
     */
    fun disposeAll() {
        // Shows the fragment through showDialogIfNotShown, which does nothing when newInstance was
        // given no FragmentManager.
        showDialogIfNotShown()
    }

    fun refreshIfAdded() {
        if (isAdded()) {
            dismissAllowingStateLoss()
        }
    }

    fun reset() {
        // The view is released before giftDialog is cleared, because getGiftSelectorView reaches
        // the view through giftDialog; the next onCreateDialog then builds a new GiftDialog.
        getGiftSelectorView()?.release()
        giftDialog = null
        if (isAdded()) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Synchronized so that concurrent callers run the check and the show one at a time; the
     * fragment is shown only when neither the tag lookup nor isAdded finds it present.
     */
    @Synchronized
    private fun showDialogIfNotShown() {
        fragmentManager?.let {
            val tag = GiftSelectorDialogFragment::class.java.simpleName
            if (it.findFragmentByTag(tag) == null && !isAdded) {
                showAllowingStateLoss(it, tag)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.stgift_selector_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_gift_selector_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pendingStart = true
    }

    override fun onStart() {
        super.onStart()
        // Skipped on the first start after onViewCreated; on later starts it dismisses the dialog
        // only when isContextActive reports the context active.
        if (!pendingStart && ActivityUtils.isContextActive(context)) {
            dismissAllowingStateLoss()
        }
        pendingStart = false
    }

    override fun onDestroy() {
        // The panel view and the listener are notified before the references are dropped, so these
        // calls still reach their targets.
        getGiftSelectorView()?.onHide()
        dialogListener?.onRefresh()
        dialogListener = null
        giftListener = null
        config = null
        super.onDestroy()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reuses the GiftDialog kept from an earlier creation; only reset clears it.
        if (giftDialog == null) {
            giftDialog = GiftDialog(context!!, theme)
        }
        val hasNotch = DeviceUtils2.hasNotch(context)
        // Full screen applies only on devices without a notch and when config reports online; a
        // null config counts as not online, so the flag is cleared.
        if (!hasNotch && config?.isOnline() ?: false) {
            giftDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            giftDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        giftDialog?.setCanceledOnTouchOutside(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            giftDialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        // The attributes are changed and then assigned back, so the window applies the new
        // animation style.
        val lp = giftDialog?.window?.attributes
        lp?.windowAnimations = R.style.GiftDialogAnim
        if (lp != null) {
            giftDialog?.window?.attributes = lp
        }
        giftDialog?.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface?) {
                val delegate = giftDialog?.delegate
                val delegateView: View? = delegate?.findViewById(com.google.android.material.R.id.design_bottom_sheet)
                if (delegateView != null) {
                    val behavior = BottomSheetBehavior.from(delegateView)
                    behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onSlide(view: View, slideOffset: Float) {}
                        // Whenever the sheet enters the dragging state, it is set back to
                        // expanded, which keeps the panel at full height.
                        override fun onStateChanged(view: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                        }
                    })
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                // Runs on every show, so balances and the gift list are reloaded each time the
                // dialog appears.
                refreshCounts()
            }
        })
        giftDialog?.setGiftViewListener(giftListener)
        giftDialog?.setGiftConfig(config)

        return giftDialog!!
    }

    /**
     * Called from the dialog's show listener. The view and listener are notified only while the
     * fragment is attached, but the cache clamping and the presenter loads always run.
     */
    private fun refreshCounts() {
        if (isAdded) {
            getGiftSelectorView()?.onShow()
            dialogListener?.onPanelClosed()
        }
        // Clamps the cached bagId to the diamond count and shows the clamped value; for example,
        // bagId 500 with 300 diamonds becomes 300, and values at or below the count are left as
        // they are.
        if (GiftBackpackCache.bagId > GiftBackpackCache.getDiamondCount()) {
            GiftBackpackCache.bagId = GiftBackpackCache.getDiamondCount()
            getGiftSelectorView()?.setGoldCount(GiftBackpackCache.bagId)
        }
        // Applies the same clamp to bagType against the coin count and shows the result through
        // setSilverCount.
        if (GiftBackpackCache.bagType > GiftBackpackCache.getCoinCount()) {
            GiftBackpackCache.bagType = GiftBackpackCache.getCoinCount()
            getGiftSelectorView()?.setSilverCount(GiftBackpackCache.bagType)
        }

        presenter.loadCounts()
        // A null config falls back to level 0 and an empty work id.
        val workType = GiftBannerResponse.getWorkTypeByPage(config?.getLevel() ?: 0)
        presenter.loadGiftList(workType, config?.getWorkId() ?: "")
    }

    /**
     * Reloads only the balances, without the clamping or the gift list load that refreshCounts
     * does.
     */
    fun refreshPresenter() {
        presenter.loadCounts()
    }

    /**
     * 显示余额
     *
     * @param gold   钻石数量
     * @param silver 银币数量
     */
    override fun showBalance(gold: Long, silver: Int) {
        // Does nothing while no dialog or selector view exists.
        getGiftSelectorView()?.let {
            it.setGoldCount(gold)
            it.setSilverCount(silver)
        }
    }

    /**
     * 展示banner
     *
     * @param banner banner
     */
    override fun showBanner(banner: GiftBannerResponse.PanelBanner?) {
        // A null banner is ignored, so any banner data set earlier stays in place.
        banner?.let { getGiftSelectorView()?.setBannerData(it) }
    }

    companion object Factory {
        /**
         * 创建实例

         * @return 创建实例
         */
        @JvmStatic
        fun newInstance(fragmentmanager: FragmentManager): GiftSelectorDialogFragment {
            val dialog = GiftSelectorDialogFragment()
            // Kept so that showDialogIfNotShown can later show the fragment without the caller
            // passing a manager again.
            dialog.fragmentManager = fragmentmanager
            dialog.arguments = Bundle()
            return dialog
        }
    }

    fun getGiftSelectorView(): GiftSelectorView? {
        return giftDialog?.getGiftSelectorView()
    }

    /**
     * False when no GiftDialog has been created, or after reset.
     */
    fun isDialogShowing(): Boolean = giftDialog?.isShowing ?: false

}
