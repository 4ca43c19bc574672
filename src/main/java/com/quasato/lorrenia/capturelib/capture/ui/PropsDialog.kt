/*
 * Shows a bottom sheet with a horizontal, centring list of props that the user picks from. After
 * the view is built, the presenter is asked to load props for the preselected id and business
 * type. It answers through showPropsList or onLoadFailed. A tap goes to onItemClick, which updates
 * selectedPropsId and lastSelectTime, hands the cached propsList back to the presenter and scrolls
 * the row to the centre. The presenter's showError callback passes id and name on to
 * selectListener, and onShow, onStart and onCreateDialog set up full-screen, status-bar and
 * navigation-bar behaviour.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.CaptureControlPresenter
import com.quasato.lorrenia.capturelib.capture.PropsListView
import com.quasato.lorrenia.capturelib.capture.ui.adapter.CapturePropsAdapter
import com.quasato.lorrenia.capturelib.capture.ui.adapter2.PropsAdapter
import com.quasato.lorrenia.capturelib.capture.ui.presenter.PropsModePresenter
import com.quasato.lorrenia.capturelib.capture.ui.view.CenterLayoutManager
import com.lorrenia.common.view.recyclerview.CenterRecyclerView
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.WindowUtils

class PropsDialog : MvpFragment<CaptureControlPresenter, PropsListView>(), View.OnClickListener, PropsAdapter.OnPropsClickListener, PropsListView {

    private var closeView: TextView? = null
    val adapter: CapturePropsAdapter by lazy { CapturePropsAdapter() }
    private var recyclerView: CenterRecyclerView? = null
    var listener: OnPropsDialogListener? = null
    var selectListener: OnPropsSelectedListener? = null
    private var titleView: TextView? = null
    /**
     * Time in milliseconds of the last accepted selection; starting at 0 lets the first tap pass
     * the 600 ms check.
     */
    private var lastSelectTime: Long = 0
    /**
     * Id of the current selection, where 0 means none; it is seeded from the arguments in onCreate
     * and changed only by onItemClick.
     */
    var selectedPropsId: Int = 0
    /**
     * Holds the last list given to showPropsList; onItemClick ignores taps until it is non-null,
     * then passes it back to the presenter.
     */
    private var propsList: List<PropsAdapter.PropsModel>? = null

    /**
     * The declared type is CaptureControlPresenter because loadProps and updatePropsList are called on
     * the presenter by casting to it.
     */
    override fun createPresenter(): CaptureControlPresenter {
        return PropsModePresenter()
    }

    companion object {

        /**
         * The select id is read back in onCreate and the business type in onViewCreated.
         */
        fun newInstance(selectId: Int, propsType:Int): PropsDialog {
            val fragment = PropsDialog()
            val bundle = Bundle()
            bundle.putInt("select_props_id", selectId)
            bundle.putInt("props_business_type", propsType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.baserecord_AppBottomSheetDialogThemeTransparent)
        arguments?.run {
            // getInt returns 0 for a missing key, so a zero id leaves selectedPropsId unchanged
            // instead of overwriting it.
            getInt("select_props_id").takeIf { it != 0 }?.run {
                selectedPropsId = this
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Only lookups happen here; the click listener, layout manager and adapter are attached in
        // onViewCreated.
        val view = inflater.inflate(R.layout.capturelib_dialog_props, container, false)
        closeView = view?.findViewById(R.id.tv_close_capturelib_dialog_props)
        recyclerView = view?.findViewById(R.id.rv_content_capturelib_dialog_props)
        titleView = view?.findViewById(R.id.tv_title_capturelib_dialog_props)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeView?.setOnClickListener(this)
        recyclerView?.layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Taps come back to this fragment's onItemClick. In the load call below, getInt gives 0
        // for a missing business type, so the fallback of 1 applies only when arguments is null.
        adapter.setCallback(this)
        recyclerView?.adapter = adapter
        (presenter as CaptureControlPresenter).loadProps(selectedPropsId, arguments?.getInt("props_business_type") ?: 1)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached when the dialog is built.
        val bottomSheetDialog = BottomSheetDialog(context!!, theme)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        // The status bar is hidden again once the dialog is really shown, as well as in onStart,
        // and only then is the listener told.
        bottomSheetDialog.setOnShowListener {
            updateWindowLayout()
            listener?.onShown()
        }
        configureDialogWindow(bottomSheetDialog)
        // The attributes are read, given the bottom-to-top animation and assigned back, which
        // makes the window apply the change.
        val windowLayoutParams = bottomSheetDialog.window?.attributes

        windowLayoutParams?.windowAnimations = R.style.BottomToTopAnim

        windowLayoutParams?.run {
            bottomSheetDialog.window?.attributes = this
        }

        return bottomSheetDialog
    }

    override fun onStart() {
        super.onStart()
        updateWindowLayout()
    }

    private fun updateWindowLayout() {
        // Skipped on notched devices and whenever ScreenUtils.getScreenType() is not 0.
        if (requireDialog().window != null && !DeviceUtils2.hasNotch(context)) {
            if (ScreenUtils.getScreenType() == 0) {
                requireDialog().window?.apply {
                    WindowUtils.hideStatusBar(this)
                }
            }
        }

    }

    private fun configureDialogWindow(bottomSheetDialog: BottomSheetDialog) {

        // Uses the same screen-type condition as updateWindowLayout, so full screen and a hidden
        // status bar go together.
        if (ScreenUtils.getScreenType() == 0) {
            bottomSheetDialog.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        if (ScreenUtils.hasNavigationBar(context)) {
            // Both Exception and Error are caught, so a failure to colour the navigation bar is
            // logged and the dialog is still created.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bottomSheetDialog.window?.navigationBarColor = ResourceUtils.getColor2(R.color.black)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    bottomSheetDialog.window?.navigationBarDividerColor =
                        ResourceUtils.getColor2(R.color.black)
                }
            } catch (e: Exception) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            } catch (e: Error) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            }
        }
    }

    override fun showPropsList(list: List<PropsAdapter.PropsModel>?, selectedId:Int?) {
        // The adapter gets a fresh ArrayList<Any> copy, or null when list is null; a null
        // selectedId skips the scroll.
        propsList = list
        adapter.setData(list?.let { ArrayList<Any>(it) })
        selectedId?.let {
            recyclerView?.scrollToCenter(it)
        }

    }

    override fun onLoadFailed(e: Throwable) {
        // Every load error gets the same generic toast and closes the dialog.
        ToastUtils.showToast(R.string.tip_unknown_error)
        dismiss()
    }

    override fun onItemClick(id: Int, position:Int, name: String?) {
        // Drops taps after the fragment is detached and taps before the first list arrives.
        if(!isAdded){
            return
        }
        val list = propsList
        if(list == null){
            return
        }
        // ignore taps that come within 600 ms of the previous selection
        if(selectedPropsId != id && System.currentTimeMillis() - lastSelectTime > 600){
            // Example: if the last tap was accepted at t=1000 ms, a tap at 1500 ms gives 500 and
            // is ignored, while one at 1700 ms gives 700 and is accepted. Tapping the id that is
            // already selected never gets here.
            lastSelectTime = System.currentTimeMillis()
            selectedPropsId = id
            (presenter as CaptureControlPresenter).updatePropsList(list, id)
            // The presenter rebuilds the list for the new id, and the tapped row is centred by its
            // adapter position.
            recyclerView?.smoothScrollToCenter(position)
        }
    }

    override fun showError(id: Int, name: String?) {
        // Only this presenter callback reaches selectListener; onItemClick does not call it
        // directly.
        selectListener?.onPropsSelected(id, name)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The adapter's data is cleared before the listener hears of the dismissal; data may be
        // null, and then nothing is cleared.
        adapter.data?.clear()
        listener?.onDismissed()
        super.onDismiss(dialog)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.tv_close_capturelib_dialog_props) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Receives the id and name that arrive through showError.
     */
    interface OnPropsSelectedListener {
        fun onPropsSelected(id: Int, name: String?)
    }

    /**
     * onShown runs from the dialog's show listener, and onDismissed runs from onDismiss before the
     * superclass call.
     */
    interface OnPropsDialogListener {
        fun onShown()
        fun onDismissed()
    }
}
