/*
 * Shows a family's title page: a three-column grid of members and a list of title descriptions,
 * both inside a swipe-to-refresh layout and a content container that switches between content,
 * loading, empty and warning states. onCreate reads the family id and the activity intent, hands
 * the intent to the presenter and logs a show event. onViewCreated wires the views and then starts
 * the first fetch. Swipe, warning taps and FamilyRefreshEvent notices each call fetchTitleInfo
 * again, and the FamilyTitleView callbacks below redraw the page. Every presenter cast to
 * FamilyTitleInfoPresenter relies on createPresenter returning that type.
 */
package com.lorrenia.quasato.familylib.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTitleButtonBean
import com.lorrenia.quasato.familylib.bean.FamilyTitleInfoBean
import com.lorrenia.quasato.familylib.adapter2.TitleDescAdapter
import com.lorrenia.quasato.familylib.adapter2.UserBinder2 as TitleUserAdapter
import com.lorrenia.quasato.familylib.contract.FamilyTitlePresenter
import com.lorrenia.quasato.familylib.contract.FamilyTitleView
import com.lorrenia.quasato.familylib.event.FamilyRefreshEvent
import com.lorrenia.quasato.familylib.presenter.FamilyTitleInfoPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class FamilyTitleFragment : MvpSupportFragment<FamilyTitlePresenter, FamilyTitleView>(), FamilyTitleView {
    private val mContentContainer: ContentContainer by bindView(R.id.cc_container_common_fragment_list)

    /**
     * Returns a new FamilyTitleInfoPresenter, and createPresenter delegates here, so this return
     * type is what makes the casts elsewhere in the class hold.
     */
    fun createTitlePresenter(): FamilyTitleInfoPresenter {
        return FamilyTitleInfoPresenter()
    }

    private val mRecyclerTitleUsers: RecyclerView by bindView(R.id.title_members)

    private val mRecyclerTitleDesc: RecyclerView by bindView(R.id.title_desc)
    private val mSwipeRefresh: SwipeRefreshLayout by bindView(R.id.swipe_refresh_layout)

    /**
     * Both adapters are lazy, so they are first built when setupViews assigns them to their lists.
     */
    private val mTitleUserItemAdapter by lazy { FamilyTitleUserItemAdapter() }
    private val mTitleDescItemAdapter by lazy { FamilyDescItemAdapter() }
    private val mBtnLayout: LinearLayout by bindView(R.id.btn_layout)
    private val mBtnSetTitle: Button by bindView(R.id.btn_setTitle)

    private val mBottomSpace: View by bindView(R.id.bottom_space)

    /**
     * Stays null when the activity has no intent or no "familyId" extra, and then the set-title
     * button does nothing.
     */
    private var familyId: String? = null
    /**
     * Written in showTitleInfo before the description items are built, because the first
     * description item is created with this flag.
     */
    private var usersVisible: Boolean = true

    override fun createPresenter(): FamilyTitlePresenter = createTitlePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.apply {
            intent?.let {
                this@FamilyTitleFragment.familyId = it.getStringExtra("familyId")
            }
        }
        (presenter as FamilyTitleInfoPresenter).setIntent(activity?.intent)

        // An absent or empty "sub_page" extra is logged as "family_info", and any non-empty value,
        // such as "member", is logged as "title".
        var from = activity?.intent?.getStringExtra("sub_page")
        if (from.isNullOrEmpty()) {
            from = "family_info"
        } else {
            from = "title"
        }

        EventLogger.getInstance().logEvent(
            "title_title",
            "title_show",
            from, null
        )


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_family_title, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        (presenter as FamilyTitleInfoPresenter).fetchTitleInfo()
    }

    private fun setupViews() {

        // Each FamilyRefreshEvent triggers a refetch after two seconds. RxJava's delay emits on
        // its computation scheduler, so observeOn moves delivery back to the main thread before
        // the presenter updates views.
        addDisposable(
            CacheManager.getInstance().observe(FamilyRefreshEvent::class.java)
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    (presenter as FamilyTitleInfoPresenter).fetchTitleInfo()
                })

        mSwipeRefresh.setColorSchemeResources(R.color.control_tray_control)
        // A pull gesture refetches; the spinner it starts is cleared in showErrorState.
        mSwipeRefresh.setOnRefreshListener {
            //刷新时加载数据
            (presenter as FamilyTitleInfoPresenter).fetchTitleInfo()
        }

        //users
        mRecyclerTitleUsers.isNestedScrollingEnabled = false
        mRecyclerTitleUsers.adapter = mTitleUserItemAdapter
        mRecyclerTitleUsers.layoutManager = GridLayoutManager(activity, 3)
        // Both lists also turn off nested scrolling, so they move with the swipe layout rather
        // than scrolling on their own.
        mRecyclerTitleUsers.itemAnimator = com.quavarex.lego.util.c()
        //desc
        mRecyclerTitleDesc.isNestedScrollingEnabled = false
        mRecyclerTitleDesc.adapter = mTitleDescItemAdapter
        mRecyclerTitleDesc.layoutManager = LinearLayoutManager(activity)
        mRecyclerTitleDesc.itemAnimator = com.quavarex.lego.util.c()
        //content loading click
        mContentContainer.setWarningClickListener {
            // Swipe refresh is turned off before the reload. In this class it is turned back on
            // only by an ACTION_UP in a list touch listener.
            mSwipeRefresh.setEnabled(false)
            (presenter as FamilyTitleInfoPresenter).fetchTitleInfo()
        }
        mBtnSetTitle.setOnClickListener {
            familyId?.let {
                // Opens the family-members link for this family id with 1 as the second argument,
                // only if the network is available.
                DeepLinkHandler.openUrlIfNetworkAvailable(activity, SmLinks.builder.familyMembers(it, 1))
            }
        }
        // pull-to-refresh is disabled while a list is being touched
        if (mRecyclerTitleUsers.childCount != 0) {
            mRecyclerTitleUsers.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        mSwipeRefresh.isEnabled = false
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        mSwipeRefresh.isEnabled = true
                        false
                    }
                    MotionEvent.ACTION_DOWN -> {
                        mSwipeRefresh.isEnabled = false
                        false
                    }
                    else -> {
                        false
                    }
                }
            }
        }
        if (mRecyclerTitleDesc.childCount != 0) {
            // Same touch handling as the member grid, applied to the description list.
            mRecyclerTitleDesc.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        mSwipeRefresh.isEnabled = false
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        mSwipeRefresh.isEnabled = true
                        false
                    }
                    MotionEvent.ACTION_DOWN -> {
                        mSwipeRefresh.isEnabled = false
                        false
                    }
                    else -> {
                        false
                    }
                }
            }
        }
    }

    override fun showTitleInfo(data: FamilyTitleInfoBean) {
        mContentContainer.showContent()
        mBtnLayout.setBackgroundColor(ResourceUtils.getColor(R.color.st_light_white))
        // roles 30 and 20 get the set-title button
        data.selfRoleId?.let {
            when (it) {
                30, 20 -> {
                    mBottomSpace.visibility = View.VISIBLE
                    mBtnLayout.visibility = View.VISIBLE
                }
                else -> {
                    mBottomSpace.visibility = View.GONE
                    mBtnLayout.visibility = View.GONE
                }
            }
        }

        // A null or empty users list hides the grid and records that in usersVisible, and the old
        // grid items are left in the adapter.
        if (data.users.isNullOrEmpty()) {
            usersVisible = false
            mRecyclerTitleUsers.visibility = View.GONE
        } else {
            usersVisible = true
            mRecyclerTitleUsers.visibility = View.VISIBLE
            val list = ArrayList<Any>()
            // The non-null assertion is covered by the isNullOrEmpty check above.
            data.users!!.forEach {
                list.add(
                    TitleUserAdapter.UserItem(it)
                )
            }
            mTitleUserItemAdapter.c(list)
        }
        //desc
        data.items?.let {
            val list = ArrayList<Any>()

            it.forEachIndexed { index, familyTitleDescItemBean ->
                list.add(
                    TitleDescAdapter.TitleDescItem(
                        familyTitleDescItemBean, if (index == 0) usersVisible else true
                    )
                )
            }
            mTitleDescItemAdapter.c(list)
        }

    }

    override fun showMessage(msg: String) {
        // Shows the message as a reload warning and switches the button row to the page background
        // colour.
        mContentContainer.showReloadWarning(msg)
        mBtnLayout.setBackgroundColor(ResourceUtils.getColor(R.color.common_page_bg_f7))
    }

    override fun showErrorState() {
        mSwipeRefresh.isRefreshing = false
    }

    override fun showLoading() {
        // Despite its name, this puts the container into its reload-warning state with the
        // network-error text.
        mContentContainer.showReloadWarning(ResourceUtils.getString(R.string.network_error))
    }

    override fun hideLoading() {
        // Shows the container's loading state only when no pull-to-refresh is running, so the
        // swipe spinner and the container spinner are not shown together.
        if (!mSwipeRefresh.isRefreshing) {
            mContentContainer.showLoading()
        }
    }

    override fun showEmptyState() {
        mContentContainer.showEmpty()
        mBtnLayout.setBackgroundColor(ResourceUtils.getColor(R.color.common_page_bg_f7))
    }

    /**
     * Button data from the view contract is not used here; the button's visibility comes from
     * selfRoleId in showTitleInfo.
     */
    override fun showButtons(bean: FamilyTitleButtonBean) {

    }

    /**
     * Built with a TitleUserAdapter, the class whose nested UserItem wraps each user in
     * showTitleInfo.
     */
    class FamilyTitleUserItemAdapter : com.quavarex.lego.d() {
        init {
            f(true)
            f(TitleUserAdapter())
        }
    }

    /**
     * Built with a TitleDescAdapter, the class whose nested TitleDescItem wraps each description
     * in showTitleInfo.
     */
    class FamilyDescItemAdapter : com.quavarex.lego.d() {
        init {
            f(true)
            f(TitleDescAdapter())
        }
    }
}
