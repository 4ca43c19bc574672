/*
 * Shows the lock-screen content. It reads the lock type from its arguments and builds a presenter
 * with it. Once the view exists, it asks the presenter for suggestions, which come back through
 * showCover, showSuggestions and showCount. Row clicks, the settings dialog and a completed slide
 * go to the host activity through LockScreenListener, which onAttach requires. The settings icon
 * opens a one-item popup menu whose item opens a confirm dialog. Recommendation clicks, the
 * settings click, the dialog show and the dialog buttons are logged under the lockscreen page.
 */
package com.lorrenia.quasato.locker.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.PopupMenu
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.view.SliderLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.LockerSuggestContract
import com.lorrenia.quasato.locker.adapter.LockerAdapter
import com.lorrenia.quasato.locker.presenter.LockerPresenter
import java.util.HashMap

class LockScreenFragment : MvpSupportFragment<LockerSuggestContract.LockerSuggestPresenter, LockerSuggestContract.LockerSuggestView>(), LogRecordSource, LockerSuggestContract.LockerSuggestView, SliderLayout.OnSliderListener {
    private val lytRoot: SliderLayout by bindView(R.id.lyt_root)
    private val imgWallpaper: ImageView by bindView(R.id.iv_wallpaper)
    private val imgSetting: ImageView by bindView(R.id.iv_setting)
    private val recycleView by bindView<RecyclerView>(R.id.locker_fragment_lock_screen_rv)

    private var adapter: LockerAdapter? = null
    private var optionsDialog: PopupMenu? = null
    private var listener: LockScreenListener? = null

    /**
     * The presenter gets whatever lockType holds when this runs; the value is 0 until onCreate
     * reads the arguments.
     */
    open override fun createPresenter(): LockerSuggestContract.LockerSuggestPresenter = LockerPresenter(lockType)

    private var lockType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // If the arguments lack typeKey, Bundle.getInt returns 0, the same as the field
            // default.
            lockType = arguments?.getInt(typeKey) ?: 0
        }
    }

    /**
     * The adapter takes both names, and they are the same value the log calls in this class use.
     */
    override fun getSource2() = "lockscreen"
    override fun getPage() = "lockscreen"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement LockScreenListener, and LockScreenActivity does; any other host
        // throws here.
        if (context is LockScreenListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.locker_fragment_lock_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setupRecyclerView creates the adapter and the popup menu before
        // suggestions are requested. showSuggestions uses adapter?., so results that arrived
        // before the adapter existed would be dropped.
        lytRoot.onSliderListener = this
        setupSettingClick()
        setupRecyclerView()
        presenter.requestSuggestions()
    }

    private fun setupRecyclerView() {
        // context!! throws if the fragment is not attached.
        adapter = LockerAdapter(context!!, getPage(), getSource2())
        adapter?.listener = object : LockerAdapter.Listener {
            override fun onUrlClick(url: String?) {
                // The host is told first, and the host finishes the activity; the click is logged
                // afterwards. The action_url param is left out when url is null.
                listener?.onActionSelected(url)
                val params = HashMap<String, Any>()
                if (url != null) {
                    params["action_url"] = url
                }
                EventLogger.getInstance()
                        .logClick("lockscreen", "recommend", "", params)
            }

            override fun onMoreClick(url: String?) {
                // Forwards to the host the same way as onUrlClick, but logs nothing.
                listener?.onActionSelected(url)
            }
        }
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.itemAnimator = DefaultItemAnimator()
        recycleView.adapter = adapter
        setupPopupMenu()
    }

    override fun onDetach() {
        super.onDetach()
        // Once the listener is cleared, adapter and dialog callbacks that arrive after detach do
        // nothing.
        listener = null
    }

    override fun onSlideEnd(view: SliderLayout, element: Int, complete: Boolean) {
        // A partial slide, where complete is false, leaves the page open.
        if (complete) {
            activity?.finish()
        }
    }

    override fun showCover(bitmap: Bitmap) {
        imgWallpaper.setImageBitmap(bitmap)
    }

    override fun showSuggestions(data: List<Any>) {
        adapter?.setData(data)
        adapter?.notifyDataSetChanged()
    }

    override fun showCount(count: Int) {
        // count is used as an adapter position: a count of 2 rebinds only the row at index 2.
        adapter?.notifyItemChanged(count)
    }

    private fun setupSettingClick() {
        imgSetting.setOnClickListener {
            // The menu item text is set on every click, because setupPopupMenu adds an empty item.
            // The click is logged even when optionsDialog is still null.
            optionsDialog?.apply {
                setItemText(0, getString(R.string.locker_setting_dialog_turn_off))
                show(imgSetting)
            }
            EventLogger.getInstance()
                    .logClick("lockscreen", "setting", "", null)
        }
    }

    private fun showSettingDialog() {
        val context = this.context!!
        AlertDialog.Builder(context)
                .setTitle(R.string.locker_setting_dialog_title)
                .setMessage(R.string.locker_setting_dialog_message_624)
                .setCancelable(true)
                .setNegativeButton(R.string.Cancel, CancelClickListener)
                .setPositiveButton(R.string.OK) { dialog, _ ->
                    listener?.openSettings()
                    dialog.dismiss()
                    EventLogger.getInstance()
                            .logClick("lockscreen", "window:apply", "", null)
                }
                .show()
                .setCanceledOnTouchOutside(true)
        EventLogger.getInstance()
                .logShow("lockscreen", "window", "", null)
    }

    private fun setupPopupMenu() {
        optionsDialog = PopupMenu(context)
        // There is a single item, so position 0 is the only one that opens the settings dialog.
        optionsDialog?.addItem(PopupMenu.MenuItem())
        optionsDialog?.setOnItemClickListener { _, _, position, _ ->
            optionsDialog?.dismiss()
            if (position == 0) {
                showSettingDialog()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object FragmentFactory {
        private const val typeKey = "type"

        fun createInstance(type: Int): LockScreenFragment {
            val fragment = LockScreenFragment()
            val args = Bundle()
            args.putInt(typeKey, type)
            // Read back in onCreate under the same typeKey.
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Implemented by LockScreenActivity; every call there ends with finish().
     */
    interface LockScreenListener {
        fun openSettings()
        fun onActionSelected(actionUrl: String?)
    }

}
