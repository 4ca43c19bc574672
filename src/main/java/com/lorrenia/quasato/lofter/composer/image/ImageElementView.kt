/*
 * Shows the composer's picked images in a three-column grid and relays taps from its two adapters
 * to an Interaction. It keeps its own mModels list. bind, setImages, addImages and removeImage
 * each change that list and then call updateViews, which rebuilds the rows and reports the new
 * count. refresh installs the grid layout, the divider and mAdapter, and hides the view until
 * updateViews next sets its visibility.
 */
package com.lorrenia.quasato.lofter.composer.image

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.composer.base.ComposerItemView
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment.LofterComposerState
import com.lorrenia.quasato.profile.ProfileDividerDecoration

class ImageElementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ComposerItemView<ImageAttachment>, ImageItemAdapter.Listener, AddItemAdapter.Listener {

    interface Interaction {
        fun onAddClick()
        fun onDeleteClick(position: Int)
        fun onImageClick(images: List<LofterComposerState>, position: Int)
        fun onCountChanged(count: Int)
    }

    var interaction: Interaction? = null

    private val recyclerView: RecyclerView by find(R.id.recycler_view)
    private val mModels by lazy {
        mutableListOf<LofterComposerState>()
    }

    /**
     * This view is passed as both listeners, so it receives image taps and add-tile taps and
     * relays them to interaction.
     */
    private val mAdapter by lazy { ImageElementAdapter(this, this) }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_image_element_view, this, true)
    }

    override fun refresh() {
        visibility = View.GONE
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(ProfileDividerDecoration(context))
        recyclerView.adapter = mAdapter
    }

    override fun bind(attachment: ImageAttachment?) {
        mModels.clear()
        addImages(attachment?.imageList)
    }

    override fun onAddClick() {
        interaction?.onAddClick()
    }

    override fun onDeleteClick(position: Int) {
        interaction?.onDeleteClick(position)
    }

    /**
     * mModels itself is passed, not a copy, so the receiver sees any later change to it.
     */
    override fun onItemClick(position: Int) {
        interaction?.onImageClick(mModels, position)
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside mModels.
     * ImagePresenter.removeImage drops the same index from its own list before calling this.
     */
    fun removeImage(position: Int) {
        mModels.removeAt(position)
        updateViews()
    }

    fun setImages(list: List<LofterComposerState>?) {
        mModels.clear()
        addImages(list)
    }

    /**
     * Null or empty input still runs updateViews, so the add tile is redrawn and the count is
     * reported again.
     */
    fun addImages(list: List<LofterComposerState>?) {
        if (!list.isNullOrEmpty()) {
            mModels.addAll(list)
        }
        updateViews()
    }

    private fun updateViews() {
        // Images come first and the add marker comes last, so an image's adapter position equals
        // its index in mModels.
        val list = mutableListOf<Any>()
        list.addAll(mModels)
        // The add button is shown only while fewer than 9 entries are listed
        if (list.size < 9) {
            list.add(AddItemAdapter.AddItemModel())
        }
        mAdapter.c(list)
        // The count leaves out the add marker: 3 images report 3, although 4 rows are listed.
        interaction?.onCountChanged(mModels.size)
        if (list.size == 0) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
    }

    fun getType(): Int {
        return 2
    }

    companion object
}
