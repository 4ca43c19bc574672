/*
 * Shows a bottom-sheet dialog with an optional title, a close button and a four-column grid of
 * entrance models, and passes taps and dismissal to a DialogListener. newInstance puts the title
 * and list into the fragment arguments, onCreate reads them back, onCreateView finds the views,
 * and onViewCreated calls setupViews to bind them. The views must exist before setupViews runs,
 * and the arguments must be read before it runs. The listener is kept only as a field, while the
 * title and data travel in the arguments bundle.
 */
package com.lorrenia.quasato.contentclassify.category.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.mvp.MvpDialogFragment
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.category.CategoryPresenter
import com.lorrenia.quasato.contentclassify.category.CategoryView
import com.lorrenia.quasato.contentclassify.category.impl.CategoryPresenterImpl
import com.lorrenia.quasato.contentclassify.category.ui.adapter.EntranceAdapter
import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter

class CreateEntranceDialog : MvpDialogFragment<CategoryPresenter, CategoryView>(), CategoryView, CreateEntranceAdapter.OnEntranceClickListener {

    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var closeView: ImageView? = null
    private var adapter: EntranceAdapter? = null

    private var title: String? = null
    private var entrances: List<CreateEntranceAdapter.CreateEntranceModel2>? = null
    var listener: DialogListener? = null

    companion object {
        /**
         * The list is copied into an ArrayList because putParcelableArrayList takes only that
         * type. The two keys must match the ones read back in onCreate.
         */
        fun newInstance(title: String?, data: List<CreateEntranceAdapter.CreateEntranceModel2>, listener: DialogListener):CreateEntranceDialog {
            return CreateEntranceDialog().also {
                val bundle=Bundle()
                bundle.putParcelableArrayList("key_entrance_data", ArrayList(data))
                bundle.putString("key_entrance_title", title)
                it.arguments =bundle
                it.listener=listener
            }
        }
    }

    /**
     * Gives the MVP base class a CategoryPresenterImpl as this dialog's presenter.
     */
    override fun createPresenter(): CategoryPresenter {
        return CategoryPresenterImpl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are read here, before any view exists, so setupViews already sees them when
        // onViewCreated calls it.
        title = arguments?.getString("key_entrance_title")
        entrances = arguments?.getParcelableArrayList("key_entrance_data")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView=inflater.inflate(R.layout.dialog_create_entrance, container, false)
        titleView=rootView.findViewById(R.id.tv_title_dialog_create_entrance)
        recyclerView=rootView.findViewById(R.id.rv_content_dialog_create_entrance)
        closeView = rootView.findViewById(R.id.iv_close)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    fun setupViews() {
        // A null or empty title hides the header row instead of showing a blank line.
        if (title.isNullOrEmpty()) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.visibility = View.VISIBLE
            titleView?.text = title
        }
        closeView?.setOnClickListener {
            this.dismiss()
        }
        context?.run {
            recyclerView?.layoutManager = object : LinearLayoutManager(this) {
                // Sizes the list to four rows of the first item's height.
                override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
                    // getViewForPosition(0) needs at least one item. With no items, the default
                    // measuring is used. For example, a first row measured at 120 px gives a
                    // height of 480 px, and the width is taken straight from widthSpec.
                    if (itemCount > 0) {
                        val view = recycler.getViewForPosition(0)
                        measureChild(view, widthSpec, heightSpec)
                        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), view.measuredHeight * 4)
                    } else {
                        super.onMeasure(recycler, state, widthSpec, heightSpec)
                    }
                }
            }
        }
        adapter = EntranceAdapter()
        // The dialog itself implements OnEntranceClickListener, so taps that EntranceAdapter
        // relays arrive in onEntranceClick.
        adapter?.listener = this@CreateEntranceDialog
        recyclerView?.adapter = adapter
        // With four spans, six entrances fill two rows: four on the first row and two on the
        // second.
        val manager = GridLayoutManager(this.context, 4, LinearLayoutManager.VERTICAL, false)
        this.recyclerView?.layoutManager = manager
        // Data is passed to the adapter only when the arguments held a list. A null list leaves
        // the adapter untouched.
        this.entrances?.let {
            adapter?.c(it)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached. The themed BottomSheetDialog replaces
        // the plain dialog that DialogFragment would create.
        return BottomSheetDialog(context!!, R.style.AppBottomSheetDialogTheme)
    }

    /**
     * Selecting an entry only notifies the host. The dialog stays open unless the host dismisses
     * it.
     */
    override fun onEntranceClick(model: CreateEntranceAdapter.CreateEntranceModel2) {
        listener?.onEntrySelected(model)
    }

    /**
     * This runs for every dismissal, including the close button. super runs first, then the host
     * is told.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed()
    }

    interface DialogListener {
        fun onEntrySelected(model: CreateEntranceAdapter.CreateEntranceModel2)
        fun onDismissed()
    }
}
