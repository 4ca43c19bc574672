/*
 * Shows the props in a horizontal, centring list inside a bottom-sheet dialog and reports the
 * chosen prop. createInstance stores the selected id in the arguments, onCreate reads it, and
 * onViewCreated passes it to the presenter. The presenter answers through showPropsList,
 * onSelectedPropsChanged or showError. Item clicks go back to the presenter through
 * showPropsWithSelection. dismissListener hears show and hide events, propsSelectListener hears
 * selections, and both are cleared in onDestroy.
 */
package com.lorrenia.livelib.props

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasato.lorrenia.capturelib.capture.ui.view.CenterLayoutManager
import com.lorrenia.common.view.recyclerview.CenterRecyclerView
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpDialogFragment
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.props.adapter.LivePropsAdapter
import com.lorrenia.livelib.props.adapter.PropsAdapter
import com.lorrenia.livelib.props.presenter.PropsPresenter as PropsPresenterImpl

class PropsDialogFragment : MvpDialogFragment<PropsPresenter, PropsView>(), PropsView,
    PropsAdapter.ItemClickListener {

    private var closeView: TextView? = null
    private var recyclerView: CenterRecyclerView? = null
    private var titleView: TextView? = null
    private var lastSelectTime = 0L
    val adapter by lazy { LivePropsAdapter() }
    private var propsList: List<PropsAdapter.PropModel>? = null
    private var selectedPropsId: Int = 0

    var propsSelectListener: PropsSelectListener? = null

    var dismissListener: PropsDialogListener? = null

    override fun createPresenter(): PropsPresenter {
        return PropsPresenterImpl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.beautify_dialog_transparent)
        // Missing arguments fall back to id 0.
        selectedPropsId = arguments?.getInt(KEY_ARG_PROPS) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_dialog_props, container, false)?.also {
            closeView = it.findViewById(R.id.tv_close_live_dialog_props)
            recyclerView = it.findViewById(R.id.rv_content_live_dialog_props)
            titleView = it.findViewById(R.id.tv_title_live_dialog_props)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeView?.setOnClickListener {
            if (isAdded)
                dismiss()
        }
        recyclerView?.layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter.listener = this
        recyclerView?.adapter = adapter
        // The request runs after the adapter is attached, so the list from showPropsList lands in
        // a bound adapter.
        loadProps()
    }

    private fun loadProps() {
        (presenter as PropsPresenter).requestProps(selectedPropsId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This throws if the fragment has no context yet.
        val activity = context!!
        val dialog = BottomSheetDialog(activity, theme)
        // Full-screen is requested only on devices without a notch.
        if (!DeviceUtils2.hasNotch(context))
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.setCanceledOnTouchOutside(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        // onShow2 can fire twice, once here when the dialog shows and again from showPropsList
        // once data arrives.
        dialog.setOnShowListener {
            dismissListener?.onShow2()
        }
        return dialog
    }

    override fun showPropsList(data: List<PropsAdapter.PropModel>, selectedPosition: Int?) {
        propsList = data
        adapter.data = data
        // A null position leaves the scroll where it is.
        if (selectedPosition != null) {
            recyclerView?.scrollToCenter(selectedPosition)
        }
        if (!isDismissing) {
            dismissListener?.onShow2()
        }
    }

    /**
     * Any failure shows a generic toast and closes the dialog.
     */
    override fun showError(throwable: Throwable) {
        ToastUtils.showToast(R.string.tip_unknown_error)
        dismiss()
    }

    override fun onSelectedPropsChanged(propsId: Int, name: String?) {
        propsSelectListener?.onPropsSelect(propsId, name)
    }

    override fun onItemClick(prop_id: Int, position: Int, name: String?) {
        if (!isAdded)
            return
        // propsList stays null until the first showPropsList, so clicks before the list loads are
        // ignored.
        val models = propsList
        // ignore repeated selections within 600 ms
        if (models != null
            && selectedPropsId != prop_id
            && System.currentTimeMillis() - lastSelectTime > 600
        ) {
            // Example: a pick at 1000 ms blocks a different pick at 1500 ms (gap 500), while one
            // at 1700 ms passes (gap 700).
            lastSelectTime = System.currentTimeMillis()
            this.selectedPropsId = prop_id
            (presenter as PropsPresenter).showPropsWithSelection(models, prop_id)
            try {
                // The cast throws if the layout manager is null; the catch below only logs it.
                val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
                // Smooth scrolling happens only when position lies within the first and last visible
                // positions.
                if (position >= layoutManager.findFirstVisibleItemPosition() && position <= layoutManager.findLastVisibleItemPosition()) {
                    recyclerView?.smoothScrollToCenter(position)
                }
            } catch (e: Exception) {
                LogUtils.verbose(e.message)
            }

        }
    }

    /**
     * Listeners hear onHide before the base class handles the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissListener?.onHide()
        super.onDismiss(dialog)
    }

    /**
     * This covers the view being torn down without a dismissal, so onHide still reaches listeners;
     * onDismiss covers the dismissal path.
     */
    override fun onDestroyView() {
        if (!isDismissing)
            dismissListener?.onHide()
        super.onDestroyView()
    }

    /**
     * Dropping both listeners stops callbacks into a host that may outlive this fragment.
     */
    override fun onDestroy() {
        dismissListener = null
        propsSelectListener = null
        super.onDestroy()
    }

    interface PropsDialogListener {
        fun onShow2()
        fun onHide()
    }

    interface PropsSelectListener {
        fun onPropsSelect(propId: Int, name: String?)
    }

    companion object {

        private const val KEY_ARG_PROPS = "select_props_id"

        @JvmStatic
        fun createInstance(props_id: Int) = PropsDialogFragment().apply {
            arguments = Bundle().also {
                it.putInt(KEY_ARG_PROPS, props_id)
            }
        }

    }
}
