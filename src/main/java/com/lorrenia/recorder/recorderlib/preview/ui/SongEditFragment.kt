package com.lorrenia.recorder.recorderlib.preview.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.SMRecordActivity
import com.lorrenia.recorder.recorderlib.preview.contract.RecordListener
import com.lorrenia.recorder.recorderlib.preview.songedit.SongEditPresenter
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import io.reactivex.Observable

/**
 * The edit page of SongEditActivity: the take's preview (SongPreviewFragment), its description
 * with the mention (request 1000) and topic (request 1001) pickers, and the save and post buttons.
 * Back offers, as the older preview screen does, to save a draft, sing again or delete the take.
 */
class SongEditFragment : BaseFragment2(), SongPreviewFragment.PreviewListener {
    private var listener: RecordListener? = null
    private var recordInfo: SongRecordInfo? = null
    private var previewFragment: SongPreviewFragment? = null
    private var descView: EditText? = null
    private var edited = false

    /** True when the info was rebuilt from a stored draft, which back then saves again. */
    private var needSave = false

    companion object {
        fun newInstance(info: SongRecordInfo, needSave: Boolean): SongEditFragment {
            val fragment = SongEditFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("extra_capture_info", info)
                putBoolean("need_save", needSave)
            }
            return fragment
        }
    }

    fun setListener(listener: RecordListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recorderlib_fragment_song_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recordInfo = arguments?.getParcelable("extra_capture_info")
        needSave = arguments?.getBoolean("need_save") ?: false
        val info = recordInfo ?: return
        val preview = SongPreviewFragment.newInstance(info)
        preview.callback = this
        childFragmentManager.beginTransaction().replace(R.id.fl_preview_recorderlib_fragment_song_edit, preview).commit()
        previewFragment = preview
        descView = view.findViewById(R.id.et_desc_recorderlib_fragment_song_edit)
        descView?.setText(info.recordEditInfo.desc)
        view.findViewById<View>(R.id.tv_at_recorderlib_fragment_song_edit).setOnClickListener { listener?.onRecordStart() }
        view.findViewById<View>(R.id.tv_topic_recorderlib_fragment_song_edit).setOnClickListener { listener?.onRecordEnd() }
        view.findViewById<View>(R.id.btn_save_recorderlib_fragment_song_edit).setOnClickListener { listener?.onInfoUpdate(syncInfo()) }
        view.findViewById<View>(R.id.btn_publish_recorderlib_fragment_song_edit).setOnClickListener { listener?.onRecordReady(syncInfo()) }
        listener?.onInit()
    }

    /** The description typed here goes with the info to the save and publish screens. */
    private fun syncInfo(): SongRecordInfo {
        val info = recordInfo!!
        val desc = descView?.text?.toString()
        if (desc != info.recordEditInfo.desc) edited = true
        info.recordEditInfo.desc = desc
        return info
    }

    fun saveRecording(withWaterFile: Boolean): Observable<String>? = previewFragment?.saveRecording(withWaterFile)

    fun isEdited() = edited

    fun isReverbAdjusted() = false

    fun isRoomSizeAdjusted() = false

    fun handleBackPress() {
        val info = recordInfo ?: return finishActivity()
        if (needSave) {
            listener?.onInfoUpdate(syncInfo())
            return
        }
        val items = ResourceUtils.getStringArray2(R.array.recorderlib_preview_dialog_close_items_with_draft)
        AlertDialog.Builder(requireContext()).setItems(items) { _, which ->
            when (which) {
                0 -> listener?.onInfoUpdate(syncInfo())
                1 -> retryRecording()
                2 -> confirmDelete(info)
            }
        }.show()
    }

    private fun confirmDelete(info: SongRecordInfo) {
        AlertDialog.Builder(requireContext())
            .setMessage(ResourceUtils.getString3(R.string.recorderlib_publish_exit_dialog_msg))
            .setNegativeButton(ResourceUtils.getString3(R.string.recorderlib_dialog_cancel), null)
            .setPositiveButton(ResourceUtils.getString3(R.string.recorderlib_dialog_delete)) { _, _ ->
                // Deletes the take's files and, for a draft, its stored entries.
                SongEditPresenter().setRecordInfo(info)
                finishActivity()
            }.show()
    }

    /** Sing the song again: the record screen opens for the same song and this one closes. */
    fun retryRecording() {
        recordInfo?.mediaInfo?.let { SMRecordActivity.start(requireContext(), it, SMRecordActivity.sourceName) }
        finishActivity()
    }

    private fun finishActivity() {
        (activity as? SongEditActivity)?.finishEdit() ?: activity?.finish()
    }

    /** Mentions (1000) and topics (1001) picked on the app's screens go into the description. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val text = when (requestCode) {
            1000 -> data?.getParcelableExtra<AtUserRecordModel>("choose_at_user")?.stageName?.let { "@$it " }
            1001 -> data?.getStringExtra("choose_topic")?.let { "#$it " }
            else -> null
        } ?: return
        descView?.append(text)
        edited = true
    }

    override fun onRetry() {
        retryRecording()
    }

    override fun onSeekComplete(position: Long) {}

    override fun onPositionChanged(position: Long) {}

    override fun onPlaybackResumed() {}

    override fun onPlaybackPaused() {}

    override fun onDestroyView() {
        listener?.onPreviewDismissed()
        super.onDestroyView()
    }
}
