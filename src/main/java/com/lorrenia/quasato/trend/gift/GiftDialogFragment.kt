/*
 * Dialog hosting the gift panel of a PlayDetailGiftPresenter for the play item given through
 * setListener and the id given to newInstance. In onViewCreated it builds the presenter with its
 * callbacks, passes in the play item, log info and recharge handling, and finally asks it to show
 * the panel after checking login. A loaded ranking is emitted as a StarSelection carrying the id.
 * A successful send, a hidden panel or onStop dismisses the dialog, and onDestroyView releases the
 * presenter.
 */
package com.lorrenia.quasato.trend.gift

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.live.gift.RechargeDialogManager
import com.lorrenia.live.model.RechargeDialogConfig
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.gift.BaseGiftSender
import com.lorrenia.quasato.playdetail.PlayDetailGiftPresenter
import com.lorrenia.quasato.playdetail.event.StarSelection
import com.lorrenia.quasato.player.media.PlayerItem

class GiftDialogFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; the release call in onDestroyView relies on that having run.
     */
    private lateinit var mGiftViewController: PlayDetailGiftPresenter
    /**
     * Read only once, in onViewCreated, so setListener has to be called before the view is created
     * to take effect.
     */
    private var listener: PlayerItem? = null
    private var cachedViews: HashMap<Any, Any>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(context, R.style.NoBackgroundDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_send_gift, container, false)
    }

    override fun onStop() {
        super.onStop()
        // Closes the dialog whenever the fragment stops, for example when the app goes to the
        // background.
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mGiftViewController = PlayDetailGiftPresenter(activity, null, null, null, object : PlayDetailGiftPresenter.RankingListener {
            override fun onRankingLoaded(starBean: Recordings.StarBean) {
                // Pairs the loaded star with the id from arguments; a missing id becomes an empty
                // string through orEmpty.
                CacheManager.getInstance().emit(StarSelection(arguments?.getString("id").orEmpty(), starBean))
            }

            override fun onGiftSendError(errorCode: Int, currentExp: Int, msg: String) {
            }

            override fun onGiftSendSuccess() {
                // Dismisses only while the fragment is still added to its host.
                if (isAdded) {
                    dismiss()
                }
            }

        })
        mGiftViewController.setPlayItem(listener)
        // Prefers the parent fragment as the log source, else the activity; the block runs only
        // when the activity implements the interface, so a parent fragment alone is not consulted.
        if (activity is LogParamsInterface) {
            val logRecordSource: LogParamsInterface? = if (parentFragment is LogParamsInterface) {
                parentFragment as LogParamsInterface
            } else {
                activity as? LogParamsInterface
            }
            logRecordSource?.let {
                mGiftViewController.setLogInfo(logRecordSource.currentPageName, logRecordSource.source2)
            }
        }
        mGiftViewController.setGiftPanelListener(object : PlayDetailGiftPresenter.GiftPanelListener {
            override fun onPanelHide() {
                if (isAdded) {
                    dismiss()
                }
            }

            override fun onPanelShow() {
            }

        })
        mGiftViewController.setRechargeCallback(object : BaseGiftSender.RechargeCallback {
            override fun onRechargeConfig(config: RechargeDialogConfig) {
                // Opens the recharge dialog with the given config, passing 16 as is.
                RechargeDialogManager.showRechargeDialog2(context, config, 16)
            }
        })
        // Runs last, so every listener is set before the panel can show.
        mGiftViewController.ensureLoginThenShowDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter created in onViewCreated.
        mGiftViewController.release()
        disposeAll()
    }

    fun disposeAll() {
        cachedViews?.clear()
    }

    fun setListener(listener: PlayerItem?) {
        this.listener = listener
    }

    companion object {
        fun newInstance(id: String?): GiftDialogFragment {
            val fragment = GiftDialogFragment()
            val bundle = Bundle()
            // Read back in onRankingLoaded to tag the StarSelection.
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
