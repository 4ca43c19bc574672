/*
 * Shows stickers and image templates in a five-column grid panel and reports a tapped sticker to a
 * host listener. The host builds the panel with newInstance, registers a Listener and calls show
 * to add it into a container. onViewCreated wires the adapter, grid and spacing, then asks the
 * presenter to load, and the presenter sends items back through showStickers. A tap goes to the
 * presenter's selectSticker, redraws the grid and then reaches the listener. The panel removes
 * itself whenever it pauses.
 */
package com.lorrenia.quasato.lofter.post.panel

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasato.app.ActivityUtils
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.post.adapter.PostAdapter
import com.lorrenia.quasato.lofter.post.component.ImageTemplateAdapter
import com.lorrenia.quasato.lofter.post.component.StickerAdapter
import com.lorrenia.quasato.lofter.post.contract.StickerContract
import com.lorrenia.quasato.lofter.post.presenter.ImageTemplatePresenter

class StickerFragment : MvpSupportFragment<StickerContract.StickerPresenter, StickerContract.StickerView>(), StickerContract.StickerView {
    companion object {
        /**
         * createPresenter passes these models to ImageTemplatePresenter, so they are set here,
         * before the fragment builds its presenter.
         */
        fun newInstance(models: List<Any>?): StickerFragment {
            val fragment = StickerFragment()
            fragment.setModels(models)
            return fragment
        }
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private lateinit var recyclerView: RecyclerView
    private var models: List<Any>? = null
    private var tags: List<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_all_sticker, container, false)
        recyclerView = v.findViewById(R.id.sticker_all_recycler_view)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: the presenter records the choice first, the whole grid then redraws
        // so it shows the new selection, and the host hears of it last.
        adapter.listener = object : PostAdapter.StickerSelectListener {
            override fun onStickerSelected(stickerModel2: StickerAdapter.StickerModel2) {
                getPresenter().selectSticker(stickerModel2)
                adapter.notifyDataSetChanged()
                listener?.onSelected(stickerModel2)
            }

        }
        recyclerView.adapter = adapter
        // Five columns; this count must match the span of 5 returned for template rows below.
        val layoutManager = GridLayoutManager(context, 5, RecyclerView.VERTICAL, false)
        // Converts 1dp to pixels for the gap around each cell.
        val spaceDecoration = SpaceDecoration(ActivityUtils.dpToPx(context, 1f))
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {

            // template items fill a whole row, stickers take one cell
            override fun getSpanSize(position: Int): Int {
                val adp = adapter
                // With items [template, sticker, sticker], position 0 gets span 5 and fills a row,
                // and positions 1 and 2 get span 1 each and share the next row.
                return if (adp.data[position] is ImageTemplateAdapter.TemplateModel) 5 else 1
            }
        })
        recyclerView.addItemDecoration(spaceDecoration)
        recyclerView.layoutManager = layoutManager
        // Called after the adapter is attached, so the stickers that come back through
        // showStickers land in a visible grid.
        presenter.loadStickers()
    }

    /**
     * fragmentManager!! throws if the fragment is not attached, so this must only run while it is
     * added.
     */
    fun removeSelf() {
        fragmentManager!!.beginTransaction()
                .remove(this)
                .commit()
    }

    /**
     * Leaving the screen takes the panel away, so it never survives a pause.
     */
    override fun onPause() {
        super.onPause()
        removeSelf()
    }

    fun setModels(models: List<Any>?) {
        this.models = models
    }

    /**
     * Built on first use, in onViewCreated when the listener is set.
     */
    private val adapter: PostAdapter by lazy { PostAdapter(2) }

    override fun createPresenter(): StickerContract.StickerPresenter {
        return ImageTemplatePresenter(models)
    }

    /**
     * Null data is ignored, so the previous items stay.
     */
    override fun showStickers(data: List<Any>?) {
        data?.let { adapter.setData(it) }
    }

    override fun showSticker(model: StickerAdapter.StickerModel2) {

    }

    override fun showTags(tags: List<String>?) {
        this.tags = tags
    }

    /**
     * Drops the host reference so the detached fragment no longer points at it.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Adds the panel into the fl_al_stick_stub container; a null manager does nothing.
     */
    fun show(fm: FragmentManager?, tag: String) {
        fm?.beginTransaction()?.add(R.id.fl_al_stick_stub, this, tag)
                ?.commit()
    }

    /**
     * Every side of every item gets the same inset, so two neighbouring cells sit 2 × space apart.
     */
    class SpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.set(space, space, space, space)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host to receive the sticker chosen in the grid.
     */
    interface Listener {
        fun onSelected(model: StickerAdapter.StickerModel2)
    }
}
