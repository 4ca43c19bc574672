/*
 * Shows a screen for choosing family tags: the starting selection comes from the activity intent,
 * and the tag data is loaded through the presenter. The view is a header plus one tag group. The
 * field familyTags is shared state: the group's listener rewrites it, and the done button reads
 * it. On done, a screen with no family id publishes the selection through CacheManager. Otherwise
 * the presenter sends the change, and the screen closes only when its callback runs.
 */
package com.lorrenia.quasato.familylib.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familyinterface.model.FamilyTagList
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.TagHeadComponent
import com.lorrenia.quasato.familylib.adapter2.FamilyTagGroupComponent
import com.lorrenia.quasato.familylib.contract.FamilyTagView
import com.lorrenia.quasato.familylib.presenter.CreateFamilyPresenter

class FamilyTagFragment : MvpSupportFragment<CreateFamilyPresenter, FamilyTagView>(), FamilyTagView {
    private val rvList: RecyclerView by bindView(R.id.rv_list)
    private val contentContainer: ContentContainer by bindView(R.id.content_container)
    private val mImgBackward: ImageView by bindView(R.id.back_iv)
    private val mImgSearch: ImageView by bindView(R.id.search_iv)
    private val mTxtTitle: TextView by bindView(R.id.title_tv)
    private val nRightTv: TextView by bindView(R.id.right_tv)
    val legoAdapter: LegoAdapter by lazy { LegoAdapter() }
    /**
     * Starts from the "familytag_list" intent extra and is replaced on each change in the tag
     * group; null or empty means nothing is selected.
     */
    private var familyTags: ArrayList<CreateFamilyInfo.FamilyTag>? = null
    private var loadingDialog: LoadingDialog? = null

    override fun createPresenter(): CreateFamilyPresenter {
        return CreateFamilyPresenter().also {
            // The presenter gets the same activity intent before any of its calls, and its
            // familyId later decides how done saves.
            it.setIntent(activity?.intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so the value exists before initViews hands it to the tag group and the
        // done button state.
        familyTags = activity?.intent?.getParcelableArrayListExtra("familytag_list")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Loading starts after initViews, so the adapter is already attached when showTags
        // delivers rows.
        presenter.loadCreateFamilyConfirm()
    }

    private fun initViews() {
        mTxtTitle.text = ResourceUtils.getString(R.string.family_info_family_tag)
        mImgSearch.visibility = View.GONE
        nRightTv.visibility = View.VISIBLE
        nRightTv.text = ResourceUtils.getString(R.string.DONE)
        nRightTv.textSize = 15f
        nRightTv.setTextColor(ResourceUtils.getColor(R.color.common_base_color))
        updateDoneButton(familyTags)
        nRightTv.setOnClickListener {
            // Even if the button ends up tappable with no selection, this check just closes the
            // screen without saving.
            if (familyTags.isNullOrEmpty()) {
                activity?.finish()
            } else {
                // 修改家族标签
                if (presenter.familyId.isNullOrEmpty()) {
                    // With no family id there is nothing to update remotely, so the selection is
                    // emitted for another listener to pick up.
                    CacheManager.getInstance().emit(FamilyTagList(familyTags))
                    activity?.finish()
                } else {
                    // The screen finishes only inside the callback, so it stays open until the
                    // presenter invokes it.
                    presenter.modifyFamilyTags(familyTags ?: ArrayList()) {
                        activity?.finish()
                    }
                }
            }
        }

        mImgBackward.setOnClickListener {
            activity?.finish()
        }
        legoAdapter.apply {
            f(TagHeadComponent())
            f(FamilyTagGroupComponent(familyTags, object : FamilyTagGroupComponent.TagUpdateListener {
                // Keeps familyTags and the button state in step with every selection change, for
                // example dimming it after the last tag is removed.
                override fun onTagsChanged(selectLists: ArrayList<CreateFamilyInfo.FamilyTag>) {
                    familyTags = selectLists
                    updateDoneButton(selectLists)
                }
            }))
        }
        rvList.adapter = legoAdapter
        rvList.layoutManager = LinearLayoutManager(rvList.context)
    }

    /**
     * Null or empty gives alpha 0.5 and not clickable; any selected tag restores full opacity.
     */
    private fun updateDoneButton(familyTags: ArrayList<CreateFamilyInfo.FamilyTag>?) {
        if (familyTags.isNullOrEmpty()) {
            nRightTv.alpha = 0.5f
            nRightTv.isClickable = false
        } else {
            nRightTv.alpha = 1f
            nRightTv.isClickable = true
        }
    }

    override fun clearTags() {
        // Despite its name, this only switches the container to its loading state.
        contentContainer.showLoading()
    }

    override fun showToast(errorMsg: String) {
        contentContainer.showWarning(errorMsg)
    }

    override fun showError(errorMsg: String?) {
        contentContainer.showReloadWarning(errorMsg)
    }

    override fun showTags(tags: List<CreateFamilyInfo.FamilyTag>?) {
        // No tags shows the empty state. Otherwise the rows are built in the same order the
        // components were registered: header first, then the tag group.
        if (tags.isNullOrEmpty()) {
            contentContainer.showEmpty()
        } else {
            contentContainer.showContent()
            val list = mutableListOf<Any>()
            list.add(TagHeadComponent.TagHeadModel())
            list.add(FamilyTagGroupComponent.TagGroupModel(tags))
            legoAdapter.c(list)
        }
    }

    override fun showLoading() {
        // A new non-cancelable dialog is built on each call, so the user cannot dismiss it while a
        // request runs.
        loadingDialog = LoadingDialog(activity)
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.let {
            it.dismiss()
            // Clearing the reference makes a second hideLoading call do nothing.
            loadingDialog = null
        }
    }
}
