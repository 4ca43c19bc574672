/*
 * Shows a horizontal, selectable list of microphones. At construction it inflates its layout,
 * attaches a MicrophoneController as the list adapter with this view as its click listener, and
 * then loads the stored microphone list. Loading parses the saved JSON, marks the selected entry
 * and passes a non-empty result to the adapter through setItems. A click on an item reaches
 * onSelected here and is then passed on to the external microphoneSelectListener.
 */
package com.lorrenia.quasato.general.recorder.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.recorder.config.SMRecordDataUtils
import com.lorrenia.quasato.general.recorder.ui.controller.MicrophoneController
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter.ItemModel
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter.OnItemClickListener
import com.lorrenia.quasato.user.state.UserGuideStateManager
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

class MicrophoneChooseTrayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), OnItemClickListener {

    private val rvContent: RecyclerView by bindView(R.id.rv_content_view_microphone_choose_tray)
    private val adapter: MicrophoneController by lazy { MicrophoneController() }

    var microphoneSelectListener: SelectListener? = null

    init {
        // setupViews must run first: it inflates the layout that rvContent is resolved from and
        // wires the listener before any items can arrive from loadMicrophones.
        setupViews()
        loadMicrophones()
    }

    fun setItems(data: List<ItemModel>) {
        adapter.c(data)
    }

    interface SelectListener {
        fun onSelected(id: String)
    }

    /**
     * Relays the adapter's item click to the owner; if no microphoneSelectListener is set, the
     * click is dropped.
     */
    override fun onSelected(id: String) {
        microphoneSelectListener?.onSelected(id)
    }

    private fun setupViews() {
        LayoutInflater.from(context).inflate(R.layout.view_microphone_choose_tray, this)
        adapter.listener = this
        rvContent.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvContent.adapter = adapter

    }

    private fun loadMicrophones() {
        // The selected id is read once here and captured by the callable, so the marking uses the
        // id as it was when loading started.
        val selected = SMRecordDataUtils.get().getSelectedMicrophoneId()
        val observer = object : DisposableObserver<List<ItemModel>>() {
            override fun onNext(t: List<ItemModel>) {
                // An empty or unparseable list leaves the adapter's current items unchanged,
                // because markSelected turns a null list into an empty one.
                if (t.isNotEmpty())
                    setItems(t)
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

        }
        Observable.fromCallable {
            markSelected(JsonUtils.fromJsonList(SMRecordDataUtils.get().getMicrophoneListJson(), ItemModel::class.java), selected)
        }.compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        UserGuideStateManager.addDisposable(observer)
    }

    /**
     * With selected null or empty, only the first item is marked: [A, B] gives A=true, B=false.
     * With selected "B", only items whose id equals "B" are marked. A null list returns an empty
     * list.
     */
    private fun markSelected(list: List<ItemModel>?, selected: String?): List<ItemModel> {
        // 未指定选中项时默认选中第一项
        list?.forEachIndexed { index, itemModel ->
            itemModel.isSelected = (selected.isNullOrEmpty() && index == 0) || itemModel.id == selected
        }
        return list ?: emptyList()
    }
}
