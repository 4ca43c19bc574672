/*
 * Shows selectable family tags in a nested RecyclerView laid out by FlexboxLayoutManager and
 * allows at most two selections. Each bind creates a new adapter holding a FamilyTagAdapter. Its
 * click handler toggles FamilyTag.isSelect in place. The bind then sets the starting selection by
 * matching names against the constructor's tags. Every accepted toggle sends the whole current
 * selection to onViewUpdateListener.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.quavarex.lego.d
import com.quavarex.lego.e
import com.lorrenia.common.view.spacing.SpacingDecoration
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familylib.R

class FamilyTagGroupComponent(
    private val tags: ArrayList<CreateFamilyInfo.FamilyTag>?,
    val onViewUpdateListener: TagUpdateListener
) : e<RecyclerView.ViewHolder, Any>() {

    /**
     * Receives the full selection after each accepted click, not just the changed tag; an empty
     * list means none is selected.
     */
    interface TagUpdateListener {
        fun onTagsChanged(tags: ArrayList<CreateFamilyInfo.FamilyTag>)
    }

    override fun f(group: ViewGroup): RecyclerView.ViewHolder = createHolder(group)

    override fun f(holder: RecyclerView.ViewHolder, model: Any) {
        val tagHolder = holder as TagGroupHolder
        val tagModel = model as TagGroupModel

        val adapter = d()

        val tagClickListener =
            object :
                FamilyTagAdapter.OnTagClickListener {
                // Skips an index outside adapter.f(), toggles, then rescans all FamilyTagModel
                // entries. Example: with two selected, tapping a third gives a count of 3, so the
                // toggle is undone, a toast shows, and neither the listener nor the refresh runs.
                // Tapping one of the two selected tags drops the count to 1 and is reported.
                override fun onTagClick(clicked: FamilyTagAdapter.FamilyTagModel) {
                    if (clicked.index < 0 || clicked.index >= adapter.f().size) {
                        return
                    }
                    val model = adapter.f()[clicked.index] as FamilyTagAdapter.FamilyTagModel
                    model.familyTag.isSelect = !model.familyTag.isSelect
                    val selectList = arrayListOf<CreateFamilyInfo.FamilyTag>()
                    adapter.f().forEach {
                        if (it is FamilyTagAdapter.FamilyTagModel) {
                            if (it.familyTag.isSelect)
                                selectList.add(it.familyTag)
                        }
                    }
                    // at most two tags may be selected; otherwise undo the toggle
                    if (selectList.size > 2) {
                        model.familyTag.isSelect = !model.familyTag.isSelect
                        ToastUtils.show(R.string.family_select_tag_toast)
                        return
                    }
                    onViewUpdateListener.onTagsChanged(selectList)
                    adapter.notifyDataSetChanged()
                }
            }
        adapter.f(FamilyTagAdapter(tagClickListener))

        val context = tagHolder.itemView.context
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.alignItems = 0
        flexboxLayoutManager.justifyContent = 0
        tagHolder.tagRecycler.layoutManager =
            flexboxLayoutManager
        tagHolder.tagRecycler.isNestedScrollingEnabled = false;
        tagHolder.tagRecycler.adapter = adapter


        val itemSpacing = ResourceUtils.dpToPx(10)

        // Spacing is added only while the list has no decoration, so rebinding a reused holder
        // does not stack offsets.
        if (tagHolder.tagRecycler.itemDecorationCount == 0) {
            tagHolder.tagRecycler.addItemDecoration(
                SpacingDecoration(itemSpacing)
            )
        }

        // Collects the non-null names of the preselected tags; matching below is by name, not by
        // object.
        val updateTags = arrayListOf<String>()
        if (!tags.isNullOrEmpty()) {
            tags.forEach {
                it.tagName?.let { name ->
                    updateTags.add(name)
                }
            }
        }



        val tagModels = arrayListOf<FamilyTagAdapter.FamilyTagModel>().apply {

            tagModel.tagLists.forEach {
                // Each bind resets isSelect from the constructor's tags, which clicks do not
                // change; null or empty tags leave every tag unselected. The index is indexOf(it),
                // the first equal entry in tagLists, and the click handler uses it to look up
                // adapter.f().
                it.isSelect = if (tags.isNullOrEmpty()) false else updateTags.contains(it.tagName)
                add(FamilyTagAdapter.FamilyTagModel(it, tagModel.tagLists.indexOf(it)))
            }
        }

        adapter.c(tagModels)
    }

    fun createHolder(parent: ViewGroup) = TagGroupHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_family_tag_group, parent, false)
    )

    class TagGroupModel(@JvmField var tagLists: List<CreateFamilyInfo.FamilyTag>)

    class TagGroupHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tagRecycler: RecyclerView by bindView(R.id.tag_recycler)
    }
}
