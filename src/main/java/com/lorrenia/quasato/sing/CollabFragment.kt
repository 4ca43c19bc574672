/*
 * Hosts a tabbed collaboration screen whose data comes from a presenter. Loading starts when the
 * view is created, and it starts again when the warning on the content container is tapped. The
 * presenter answers through the CollabTabView callbacks, which move the content container between
 * its loading, warning, message and content states. showTab makes one CollabSubpageFragment per
 * tab, passes the titles and fragments to the tab layout with the pager, and then picks the
 * starting tab.
 */
package com.lorrenia.quasato.sing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.sing.bean.CollabTabBean
import com.lorrenia.quasato.sing.contract.CollabTabPresenter
import com.lorrenia.quasato.sing.contract.CollabTabView
import com.lorrenia.quasato.sing.library2.CollabTabPresenter as CollabTabPresenterImpl

class CollabFragment : MvpSupportFragment<CollabTabPresenter, CollabTabView>(), CollabTabView {

    private val vtbPager: SlidingTabLayout by bindView(R.id.vtb_pager)
    private val vpgPager: ViewPager by bindView(R.id.vpg_pager)
    private val contentContainer: ContentContainer by bindView(R.id.content_container)

    private var playDatasource: String = ""
    private var tabIndex = -1
    private val tabKey: String by lazy {
        activity?.intent?.getStringExtra("sub_page") ?: ""
    }

    override fun createPresenter(): CollabTabPresenter {
        return CollabTabPresenterImpl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sing_collab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is the first load; the warning click listener below makes the same call, so a
        // failure shown through showTitle can be retried with a tap.
        presenter.loadData()
        contentContainer.setWarningClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                presenter.loadData()
            }
        })
    }

    fun setPlayDatasource(playDatasource: String) {
        this.playDatasource = playDatasource
    }

    public override fun showTab(model: CollabTabBean) {
        val tabIndex: Int
        // In right-to-left layouts the tab list is reversed and the last index is selected, so the
        // first tab from the model is still the one selected. For example, tabs [A, B, C] become
        // [C, B, A], and index 2 selects A.
        if (!model.tabs.isNullOrEmpty() && ResourceUtils.isLayoutRtl()) {
            // This replaces model.tabs on the bean itself, so the reversed order is what the code
            // below reads.
            model.tabs = model.tabs!!.reversed().toMutableList()
            tabIndex = model.tabs!!.size - 1
        } else {
            tabIndex = 0
        }
        val tabs = model.tabs
        if (tabs != null) {
            val titleArray = tabs.map { it.name }.toTypedArray()
            // The fragment order matches titleArray because both are built from the same tabs list
            // in the same order.
            val fragList = ArrayList<Fragment>()
            tabs.map {
                fragList.add(CollabSubpageFragment.newInstance(it))
            }
            vtbPager.f(vpgPager, titleArray, childFragmentManager, fragList)
            // Uses the local tabIndex worked out above, not the field.
            vtbPager.setCurrentTab(tabIndex)
        }
        // Runs even when tabs is null, so the content state is shown with no pages set.
        contentContainer.showContent()
    }

    public override fun showLoading() {
        contentContainer.showLoading()
    }

    public override fun hideLoading() {
        contentContainer.hideLoading()
    }

    /**
     * The warning shown here is the one whose click listener reloads the data.
     */
    public override fun showTitle(msg: String) {
        contentContainer.setWarningMessage(msg)
        contentContainer.showWarning()
    }

    public override fun showSubtitle(msg: String) {
        contentContainer.showMessage(msg)
    }

    public override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun create(): CollabFragment {
            return CollabFragment()
        }
    }
}
