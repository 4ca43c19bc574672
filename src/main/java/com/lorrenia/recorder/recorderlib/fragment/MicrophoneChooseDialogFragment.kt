/*
 * Presents a centred dialog that lists microphones and returns the one the user confirms. The
 * presenter from createPresenter owns the selection. onViewCreated asks it to check the model
 * passed through newInstance, and results come back through the MicrophoneView hooks
 * showMicrophones, showLoading and showError. Taps in the adapter only update the presenter. The
 * positive button then reads the presenter's current microphone, hands it to listener and closes
 * the dialog, while showError closes it without reporting. Window size, position and cancel
 * behaviour are applied in onStart, once the dialog window exists.
 */
package com.lorrenia.recorder.recorderlib.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.correction.MicrophonePresenter as MicrophonePresenterImpl
import com.lorrenia.recorder.recorderlib.log.RecordEventReporter
import com.lorrenia.recorder.recorderlib.presenter.MicrophonePresenter
import com.lorrenia.recorder.recorderlib.presenter.MicrophoneView
import com.lorrenia.recorder.recorderlib.ui.adapter.MicrophoneAdapter
import com.lorrenia.recorder.recorderlib.ui.controller.ModelController
import com.lorrenia.recorderinterfacelib.bean.MicrophoneItemModel

class MicrophoneChooseDialogFragment : MvpFragment<MicrophonePresenter, MicrophoneView>(), MicrophoneView,
        MicrophoneAdapter.OnMicrophoneSelectListener {

    /**
     * Receives the confirmed microphone only. Taps that are never confirmed reach it nowhere.
     */
    var listener: SelectionListener? = null

    private var viewCache: HashMap<*, *>? = null

    private var titleView: TextView? = null
    private var shopEntranceView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private val adapter by lazy { ModelController() }
    private var positiveButton: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requireDialog() throws if no dialog exists yet. The no-title feature has to be requested
        // before content is added, so it is done before inflating.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
        requireDialog().window?.attributes?.windowAnimations = android.R.style.Animation_Dialog
        val view = inflater.inflate(R.layout.recorderlib_dialog_microphone_choose, container, false)
        titleView = view.findViewById(R.id.tv_title_recorderlib_dialog_microphone_choose)
        shopEntranceView = view.findViewById(R.id.tv_shop_entrance_recorderlib_dialog_microphone_choose)
        recyclerView = view.findViewById(R.id.rv_content_recorderlib_dialog_microphone_choose)
        positiveButton = view.findViewById(R.id.tv_positive_recorderlib_dialog_microphone_choose)
        // Logs the purchase tap, then opens the value the presenter returns as a link, but only
        // when that value is non-null. The network check is left to DeepLinkHandler.
        shopEntranceView?.setOnClickListener {
            RecordEventReporter.logBuyNow()
            val uri = presenter.getCurrentMicrophoneId()
            uri?.let { DeepLinkHandler.openUrlIfNetworkAvailable(context, it) }
        }
        positiveButton?.setOnClickListener {
            // When the presenter has no current microphone nothing is reported, but the dialog
            // still closes. dismissAllowingStateLoss avoids the exception a plain dismiss would
            // throw after state was saved.
            presenter.getCurrentMicrophone()?.let { listener?.onMicrophoneSelected(it) }
            dismissAllowingStateLoss()
        }

        // Taps in the list come back through this fragment's onMicrophoneSelected.
        adapter.modelListener = this
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.adapter = adapter
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(context, R.style.recorderlib_dialog_transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or null argument is passed on as an empty string.
        presenter.checkMicrophone(arguments?.getString("extra_key_current_select_model") ?: "")
    }

    override fun showLoading(isShow: Boolean) {
        shopEntranceView?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun showMicrophones(models: List<MicrophoneAdapter.Model>) {
        adapter.c(models)
    }

    override fun showError(msg: String, tr: Throwable?) {
        // msg and tr are ignored, and any error simply closes the dialog without calling listener.
        dismissAllowingStateLoss()
    }

    override fun onMicrophoneSelected(mic: String) {
        // Only the presenter's selection changes here. listener hears about it when the positive
        // button is pressed.
        presenter.selectMicrophone(mic)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun createPresenter(): MicrophonePresenter {
        return MicrophonePresenterImpl()
    }

    fun clearViewCache() {
        if (viewCache != null && !viewCache!!.isEmpty()) viewCache!!.clear()
    }

    interface SelectionListener {
        fun onMicrophoneSelected(model: MicrophoneItemModel)
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(currentSelectModel: String?): MicrophoneChooseDialogFragment {
            return MicrophoneChooseDialogFragment()
                .apply {
                    arguments = Bundle()
                    arguments?.putString("extra_key_current_select_model", currentSelectModel)
                }
        }
    }

    override fun onStart() {
        super.onStart()
        // Background, centring and size are reapplied on every start.
        requireDialog().window?.let { window ->
            window.setBackgroundDrawable(ResourceUtils.getDrawable2(R.color.white_fa))
            val attrs = window.attributes
            attrs?.let {
                it.gravity = Gravity.CENTER
                // The width is seven ninths of the screen width using integer division. For
                // example, 1080 px gives 1080 * 7 / 9 = 840 px. The height wraps the content.
                it.width = DeviceUtils2.getScreenWidth() * 7 / 9
                it.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            window.attributes = attrs
        }
        // Back presses and taps outside the dialog both close it.
        requireDialog().setCancelable(true)
        requireDialog().setCanceledOnTouchOutside(true)
    }
}
