/*
 * Shows one family list tab, either the recommended families or the experience ranking, chosen by
 * the TabBean passed into newInstance. The presenter loads FamilyInfoBean items and wraps each in
 * the row model for the current tab. The row models are then passed to showItemsWithMore, which
 * adds a rules header on the experience tab. Clicks from the rows and header come back through the
 * listener interfaces: open a family home, ask the presenter to join, or show the rule text in a
 * dialog.
 */
package com.lorrenia.quasato.familylib.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.quavarex.lego.d
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.FamilyHomeActivity
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyRankAdapter2
import com.lorrenia.quasato.familylib.adapter2.FamilySquareRecommendAdapter
import com.lorrenia.quasato.familylib.adapter2.RuleAdapter
import com.lorrenia.quasato.familylib.contract.FamilyTabView
import com.lorrenia.quasato.familylib.presenter.FamilyMemberPresenter
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.bean.TabType
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.general.list.BaseListFragment

class FamilyRankFragment : BaseListFragment<FamilyInfoBean, FamilyTabView, FamilyMemberPresenter>(), LogRecordSource, FamilyTabView,
    FamilyRankAdapter2.OnFamilyClickListener,
    FamilySquareRecommendAdapter.RecommendInteraction,
    RuleAdapter.RuleInteraction {

    /**
     * Read lazily from the arguments set in newInstance; it is null when the fragment was built
     * another way, and then every tab check below falls to its default.
     */
    private val tabBean by lazy { this.arguments?.getParcelable<TabBean>(EXTRA_TAB) }

    /**
     * Joins the host's page name and a tab suffix, e.g. "home" with RECOMMEND gives
     * "home:recommend"; an unknown tab gives "home:", and a host that is not a BaseActivity2 gives
     * ":recommend".
     */
    override fun getPage(): String =
        (this.activity as? BaseActivity2)?.page.orEmpty() + ":" +
                when (tabBean?.key) {
                    TabType.RECOMMEND -> "recommend"
                    TabType.EXPERIENCE -> "ranking"
                    else -> ""
                }
    private val rules by lazy { arguments?.getStringArrayList(EXTRA_RULES) }

    override fun getSource2(): String =
        (this.activity as? BaseActivity2)?.source2.orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page name is logged here because the host activity, which supplies its prefix, is
        // attached by onCreate.
        EventLogger.getInstance().logPageOpen(page, null, source2, null)
    }

    override fun getLayoutId(): Int = R.layout.layout_sub_rank_fragment_list

    override fun createPresenter(): FamilyMemberPresenter = this.createAdapter2()

    /**
     * The transform checks the tab on each item: RECOMMEND items become RecommendModel, and all
     * others, including a null tab, become FamilyRankItem.
     */
    fun createAdapter2(): FamilyMemberPresenter = FamilyMemberPresenter(tabBean,
        transform = {
            when (tabBean?.key) {
                TabType.RECOMMEND ->
                    FamilySquareRecommendAdapter.RecommendModel(
                        it
                    )
                else ->
                    FamilyRankAdapter2.FamilyRankItem(it)
            }

        }
    )

    override fun createAdapter(): d {
        return d().apply {
            // 家族资历说明
            this.f(RuleAdapter(this@FamilyRankFragment))
            this.f(FamilySquareRecommendAdapter(this@FamilyRankFragment, this@FamilyRankFragment))
            this.f(FamilyRankAdapter2(this@FamilyRankFragment, this@FamilyRankFragment))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.family_square_rank_empty_tip))
    }


    override fun showItemsWithMore(items: List<Any>, hasMore: Boolean) {
        // The experience ranking shows a rules header above its items
        if (tabBean?.key == TabType.EXPERIENCE) {
            val model = ArrayList<Any>()
            model.add(RuleAdapter.RuleModel())
            model.addAll(items)
            return super.showItemsWithMore(model, hasMore)
        }
        return super.showItemsWithMore(items, hasMore)
    }

    override fun showMessage2(message: String) {
        ToastUtils.show(message)
    }


    override fun onInviteClick() {
        // The rule lines are joined with CRLF, so ["a", "b"] becomes "a\r\nb"; with no rules in
        // the arguments the message is null.
        val message = rules?.joinToString(SEPARATOR_RULE)
        val dialog = createMessageDialog(activity, ResourceUtils.getString(R.string.family_ranking_rules), message,
            ResourceUtils.getString(R.string.trend_rising_got_it), NoOpClickListener)
        // The dialog may be null, and then nothing is shown.
        dialog?.show()
    }

    /**
     * The confirm button needs a listener, but clicking it adds nothing to the dialog's own
     * handling.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
        }
    }

    override fun onFamilyClick(familyId: String?) {
        // Skipped when the fragment is detached and has no context.
        context?.let {
            FamilyHomeActivity.start(it, familyId)
        }
    }

    override fun onJoinClick(familyId: String?) {
        (this.presenter as FamilyMemberPresenter).requestJoinFamily(familyId, true)
    }

    companion object Factory {
        private const val EXTRA_TAB = "extra_tab"
        private const val EXTRA_RULES = "extra_rules"
        private const val SEPARATOR_RULE = "\r\n"

        /**
         * Stores the tab and rules under the keys that the lazy properties read back.
         */
        fun newInstance(tabBean: TabBean, rules: ArrayList<String>?): FamilyRankFragment = FamilyRankFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_TAB, tabBean)
                putStringArrayList(EXTRA_RULES, rules)
            }
        }
    }
}
