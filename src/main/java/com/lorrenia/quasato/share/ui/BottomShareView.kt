/*
 * Builds a bottom share sheet that inflates its own layout on construction. It shows share targets
 * either as one grid or, when a friend share is present, as two horizontal rows backed by separate
 * adapters. setupViews runs once from the constructor. It fills an optional banner from
 * ShareManager's share data, sets the dot-or-arrow state from UserPreferences, and sends item
 * clicks from the grid and both rows to the one public mShareItemListener. Callers then pass items
 * through setShareList, and the CompositeDisposable created at setup is disposed when the view is
 * detached from the window.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.quavarex.lego.util.c
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.PlayDetailShareAdapter
import com.lorrenia.quasato.share.ShareComponentAdapter2
import com.lorrenia.quasato.share.ShareItemComponent
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.web.WebPage
import io.reactivex.disposables.CompositeDisposable

class BottomShareView : FrameLayout {

    private var shareHelper: ShareComponentAdapter2? = null
    /**
     * Created in setupViews and disposed in onDetachedFromWindow; it is not recreated if the view
     * is attached again.
     */
    private var disposable: CompositeDisposable? = null

    /**
     * Last state applied by setShareVisible, starting at false. Because of that start value, the
     * first setShareVisible(false) call returns early and touches no views, so the banner's hidden
     * look then comes from the layout's own defaults.
     */
    private var isShareVisible: Boolean = false
    /**
     * The one outward click callback. Clicks from the grid and from both rows end here as
     * ShareItemModel, and they are dropped while it is null.
     */
    var mShareItemListener: ShareRecordGridLayout.OnShareItemClickListener? = null
    val shareAppList: ShareRecordGridLayout by bindView(R.id.gl_share_apps)

    val bottomCancel: TextView by bindView(R.id.tv_cancel)

    private val mShareLogo: ImageView by bindView(R.id.share_logo)

    private val mShareContent: TextView by bindView(R.id.share_content)

    private val mLayoutShare: RelativeLayout by bindView(R.id.layout_share_top)

    private val mArrow: View by bindView(R.id.iv_arrow)

    private val mDot: View by bindView(R.id.dot)

    private val shareTypeRv: RecyclerView by bindView(R.id.share_type_rv)

    private val shareMoreRv: RecyclerView by bindView(R.id.share_more_rv)

    private val shareScrollView: View by bindView(R.id.share_scroll_view)

    private val shareGridsView: View by bindView(R.id.share_grids_view)

    /**
     * Adapters for the top and bottom horizontal rows; they are configured at the end of
     * setupViews and receive their items in bindShareList.
     */
    private val shareTypeAdapter = d()
    private val shareMoreAdapter = d()

    /**
     * Only this one-argument constructor is declared, so the view is built in code, and setupViews
     * runs before any other member can be used.
     */
    constructor(context: Context) : super(context) {
        setupViews()
    }

    /**
     * Same as bindShareList; kept as a second entry point with identical behaviour.
     */
    fun setShareList(shareList: List<ShareItemModel>) {
        bindShareList(shareList)
    }

    /**
     * An empty list returns at once and leaves whatever layout and items were shown before.
     * Example: for items of type copy-link, friend, A and B, the friend item selects the row
     * layout; copy-link and friend go to the bottom row as PlayDetailShareAdapter models and A and
     * B go to the top row as ShareItemComponent models, each row keeping list order.
     */
    fun bindShareList(shareList: List<ShareItemModel>) {
        if (shareList.isEmpty()) return

        // With a friend share the items are split into two horizontal rows, otherwise a plain grid is shown
        if (hasFriendShare(shareList)) {
            val topShares = ArrayList<Any>()
            val bottomShares = ArrayList<Any>()
            for (share in shareList) {
                if (share.typeId == ShareType.TYPE_COPY_LINK.typeId ||
                    share.typeId == ShareType.TYPE_FRIEND.typeId) {
                    bottomShares.add(
                        PlayDetailShareAdapter.Model(
                            share.typeId, share.shareTypeName, share.icon))
                } else {
                    topShares.add(
                        ShareItemComponent.ShareItemModel(
                            share.typeId, share.shareTypeName, share.icon))
                }
            }
            // Each branch sets both containers, so exactly one of the row layout and the grid is
            // visible after a non-empty bind.
            shareScrollView.visibility = View.VISIBLE
            shareGridsView.visibility = View.GONE
            shareTypeAdapter.c(topShares)
            shareMoreAdapter.c(bottomShares)
        } else {
            shareScrollView.visibility = View.GONE
            shareGridsView.visibility = View.VISIBLE
            // The grid receives a new mutable copy, so later changes to it do not touch the
            // caller's list.
            shareAppList.setShareItems(shareList.toMutableList())
        }
    }

    /**
     * Linear scan that returns true at the first friend-type item; a list with copy-link but no
     * friend item still uses the grid.
     */
    fun hasFriendShare(shareList: List<ShareItemModel>): Boolean {
        for (share in shareList) {
            if (share.typeId == ShareType.TYPE_FRIEND.typeId) return true
        }
        return false
    }

    /**
     * Shows or hides the logo and the top banner together and records the new state; a call with
     * the current state returns without touching either view.
     */
    fun setShareVisible(visible: Boolean) {
        if (visible == this.isShareVisible) {
            return
        }
        if (visible) {
            this.mShareLogo.visibility = View.VISIBLE
            this.mLayoutShare.visibility = View.VISIBLE
            this.isShareVisible = true
        } else {
            this.mShareLogo.visibility = View.GONE
            this.mLayoutShare.visibility = View.GONE
            this.isShareVisible = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only disposes when the composite exists and is not already disposed.
        if (this.disposable != null && !this.disposable!!.isDisposed) {
            this.disposable?.dispose()
        }
    }

    /**
     * Must run before any bound view is read, since it inflates view_bottom_share into this
     * FrameLayout with attachToRoot true.
     */
    private fun setupViews() {
        this.disposable = CompositeDisposable()
        LayoutInflater.from(context).inflate(R.layout.view_bottom_share, this, true)
        shareHelper = ShareComponentAdapter2(context)

        // Missing share data, or data whose isNotEmpty is false, hides the banner. Otherwise the
        // banner shows the image and bubble text, and a tap opens actionUrl.
        val shareData = ShareManager.getShareData()
        if (null == shareData
            || !shareData.isNotEmpty()) {
            setShareVisible(false)
        } else {
            setShareVisible(true)
            GlideSdk.getRequestManager(context)
                .load(shareData.urlImage)
                .into(this@BottomShareView.mShareLogo)
            this@BottomShareView.mShareContent.text = shareData.bubbleContent
            this@BottomShareView.mLayoutShare.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Without a network the tap only shows a toast; the dot stays and no page
                    // opens.
                    if (!NetworkUtils2.isNetworkAvailable(context)) {
                        ToastUtils.showToast(R.string.no_network_toast)
                    } else {
                        // Once opened, the dot is replaced by the arrow and not shown again
                        if (mDot.visibility == View.VISIBLE) {
                            mDot.visibility = View.GONE
                            mArrow.visibility = View.VISIBLE
                            // Persisting false stops the dot from coming back on later views.
                            UserPreferences.isNeedShowShareDot = false
                        }
                        WebPage.start(context, shareData.actionUrl)
                    }
                }
            })
        }
        // Either the dot or the arrow is visible, never both
        val visibility = if (UserPreferences.isNeedShowShareDot) {
            mArrow.visibility = View.GONE; View.VISIBLE
        } else {
            mArrow.visibility = View.VISIBLE; View.GONE
        }
        mDot.visibility = visibility
        // The grid already yields ShareItemModel, so its clicks pass through unchanged. The outer
        // listener field is read at click time, so a listener set after construction still
        // receives clicks.
        shareAppList.mShareItemListener = object : ShareRecordGridLayout.OnShareItemClickListener {
            override fun onShareItemClicked(model: ShareItemModel) {
                mShareItemListener?.onShareItemClicked(model)
            }
        }

        shareTypeRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        shareTypeRv.itemAnimator = c()
        shareTypeRv.adapter = shareTypeAdapter

        shareMoreRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        shareMoreRv.itemAnimator = c()
        shareMoreRv.adapter = shareMoreAdapter

        val shareComponent = ShareItemComponent()
        shareComponent.setListener(object : ShareItemComponent.OnShareItemClickListener {
            override fun onItemClick(model: ShareItemComponent.ShareItemModel) {
                // Rebuilds a ShareItemModel from the row item; the third argument is 0 here and in
                // the bottom-row handler.
                val shareItemMode = ShareItemModel(model.name, model.icon, 0, model.typeId)
                mShareItemListener?.onShareItemClicked(shareItemMode)
            }
        })
        shareTypeAdapter.d(true)
        shareTypeAdapter.f(true)
        shareTypeAdapter.f(shareComponent)

        val shareMoreComponent = PlayDetailShareAdapter().apply {
            setOnItemClickListener(object : PlayDetailShareAdapter.OnItemClickListener {
                override fun onItemClick(model: PlayDetailShareAdapter.Model?) {
                    // A null model from the bottom row is ignored.
                    model ?: return
                    val shareItemMode = ShareItemModel(model.name, model.icon, 0, model.type)
                    mShareItemListener?.onShareItemClicked(shareItemMode)
                }
            })
        }
        shareMoreAdapter.d(true)
        shareMoreAdapter.f(true)
        shareMoreAdapter.f(shareMoreComponent)
    }
}
