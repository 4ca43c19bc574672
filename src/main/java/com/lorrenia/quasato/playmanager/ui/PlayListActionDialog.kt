/*
 * Bottom-sheet action menu for a single playlist item. It shows the item's song name and stage
 * name. Sing, detail, share and delete taps first close the sheet and then forward the same model
 * to the ActionListener, while cancel only closes it. newInstance keeps the model and listener in
 * plain fields, and both may be null.
 */
package com.lorrenia.quasato.playmanager.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.quasato.R
import com.lorrenia.quasato.playmanager.ui.model.PlayListItemViewModel

class PlayListActionDialog : BaseFragment() {
    companion object {
        fun newInstance(model: PlayListItemViewModel?, listener: ActionListener?): PlayListActionDialog {
            val fragment = PlayListActionDialog()
            fragment.model = model
            fragment.listener = listener
            return fragment
        }
    }

    private var model: PlayListItemViewModel? = null
    private var listener: ActionListener? = null

    private lateinit var tvSongName: TextView
    private lateinit var tvUserName: TextView
    private lateinit var tvSing: TextView
    private lateinit var tvDetail: TextView
    private lateinit var tvShare: TextView
    private lateinit var tvDelete: TextView
    private lateinit var tvCancel: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the fragment's context, falling back to its activity, with the fragment's theme.
        return BottomSheetDialog(context ?: activity as Context, theme)
    }

    /**
     * The views are looked up here and bound in onViewCreated, once the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_play_manager_action_more, container, false)
        tvSongName = view.findViewById(R.id.tv_song_name)
        tvUserName = view.findViewById(R.id.tv_user_name)
        tvSing = view.findViewById(R.id.tv_sing)
        tvDetail = view.findViewById(R.id.tv_detail)
        tvShare = view.findViewById(R.id.tv_share)
        tvDelete = view.findViewById(R.id.tv_delete)
        tvCancel = view.findViewById(R.id.tv_cancel)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindData()
    }

    private fun bindData() {
        // A null model or entity sets the text to null, which TextView shows as empty.
        tvSongName!!.text = model?.mediaSrcEntity?.getSongName()
        tvUserName!!.text = model?.mediaSrcEntity?.getStageName()

        // Each action dismisses before notifying; with a null listener, a tap just closes the
        // sheet.
        tvSing!!.setOnClickListener {
            dismiss()
            listener?.onSing(model)
        }

        tvDetail!!.setOnClickListener {
            dismiss()
            listener?.onDetail(model)
        }

        tvShare!!.setOnClickListener {
            dismiss()
            listener?.onShare(model)
        }

        tvDelete!!.setOnClickListener {
            dismiss()
            listener?.onDelete(model)
        }

        tvCancel!!.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Every callback receives the model given to newInstance, which may be null.
     */
    interface ActionListener {
        fun onSing(model: PlayListItemViewModel?)
        fun onDetail(model: PlayListItemViewModel?)
        fun onShare(model: PlayListItemViewModel?)
        fun onDelete(model: PlayListItemViewModel?)
    }
}
