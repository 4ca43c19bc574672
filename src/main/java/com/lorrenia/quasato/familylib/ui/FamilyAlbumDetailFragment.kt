/*
 * Shows one family album as a collapsing header (cover, name, owner, photo count, visibility,
 * description) above a three-column photo grid, with a pull-to-refresh spinner. The presenter is
 * built from the host activity's intent and does the loading. Its results come back through the
 * FamilyAlbumView callbacks showAlbumDetail, showPhotos, updateUpload and hideLoading. The last
 * detail is kept in albumDetail and reused by the menu, the owner links and the photo preview.
 * More data is requested when the grid settles near its end while a loading row is last. Adding
 * photos runs from the permission request through the picker to onActivityResult and then
 * presenter.addPhotos.
 */
package com.lorrenia.quasato.familylib.ui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.FixAppBarLayoutBounceBehavior
import com.quavarex.lego.LegoAdapter
import com.quavarex.lego.util.LegoItemAnimator
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.ContextUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.photoalbum.PhotoAlbum
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.engine.impl.DefaultImageEngine
import com.lorrenia.photoalbum.filter.MaxSizeFilter
import com.lorrenia.quasato.familylib.FamilyAlbumBuildAndEditActivity
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.UploadBarAdapter
import com.lorrenia.quasato.familylib.adapter2.AlbumPhotoAdapter
import com.lorrenia.quasato.familylib.bean.FamilyAlbumDetailBean
import com.lorrenia.quasato.familylib.bean.FamilyAlbumInfo
import com.lorrenia.quasato.familylib.contract.FamilyAlbumDetailPresenter
import com.lorrenia.quasato.familylib.contract.FamilyAlbumView
import com.lorrenia.quasato.familylib.model.FamilyAlbumPhotoUploadModel
import com.lorrenia.quasato.familylib.presenter.FamilyAlbumPhotoPresenter
import com.lorrenia.quasato.general.comment.ReadMoreTextView
import com.lorrenia.quasato.general.jump.createListDialog
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import io.reactivex.functions.Consumer
import java.util.EnumSet

class FamilyAlbumDetailFragment : MvpSupportFragment<FamilyAlbumDetailPresenter, FamilyAlbumView>(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener, LogRecordSource, FamilyAlbumView, AlbumPhotoAdapter.OnPhotoClickListener {

    /**
     * Holds the most recent app bar offset reported to onOffsetChanged; 0 means fully expanded.
     */
    private var verticalOffset = 0;


    private val lytRefresh: SwipeRefreshLayout by bindView(R.id.lyt_refresh)

    private val lytTitle: ViewGroup by bindView(R.id.lyt_title)
    private val txTitle: TextView by bindView(R.id.txt_title)
    private val imbBack: ImageButton by bindView(R.id.imb_back)
    private val imbMore: ImageButton by bindView(R.id.imb_more)
    private val imbMoreWhite: ImageButton by bindView(R.id.imb_more_white)
    private val vewLine: View by bindView(R.id.vew_line)


    private val coverHeader: ImageView by bindView(R.id.header_background)
    private val avOwner: ImageView by bindView(R.id.avatar_owner)
    private val txAmount: TextView by bindView(R.id.txt_photos_amount)
    private val txAlbumName: TextView by bindView(R.id.txt_album_name)
    private val txOwnerName: TextView by bindView(R.id.txt_owner_name)
    private val txAlbumVisible: TextView by bindView(R.id.txt_album_visible)
    private val icAlbumVisible: ImageView by bindView(R.id.icon_album_visible)
    private val txDescription: ReadMoreTextView by bindView(R.id.txt_desc)

    private val addPhoto: View by bindView(R.id.add_photo)
    private val lytHeader: AppBarLayout by bindView(R.id.lyt_header)
    private val rccContent: RecyclerView by bindView(R.id.rcc_content)

    /**
     * Created once per fragment instance, so the binders registered in onCreate stay with it
     * across view recreation.
     */
    private val adapter = LegoAdapter()
    /**
     * Null until the presenter first delivers a detail; the click handlers, the menu and the
     * preview all read it and must cope with null.
     */
    private var albumDetail: FamilyAlbumDetailBean? = null

    /**
     * Listener for the upload bar row: delete asks the presenter to clear its selection, resend
     * reloads the album photos.
     */
    private val callbacks = object : UploadBarAdapter.UploadBarListener {
        override fun onDeleteClick() {
            presenter.clearSelection()
        }

        override fun onResendClick() {
            presenter.loadAlbumPhotos()
        }
    }

    override fun createPresenter(): FamilyAlbumDetailPresenter {
        // The presenter receives the host activity's intent; if the fragment is not attached,
        // activity is null and so is the intent.
        return FamilyAlbumPhotoPresenter().apply { setIntent(activity?.intent) }
    }

    override fun getPage(): String {
        // Uses the page name of a BaseActivity2 host, otherwise this class's name.
        return (activity as? BaseActivity2)?.getPage() ?: this.javaClass.name
    }

    override fun getSource2(): String {
        // Falls back to an empty source when the host is not a BaseActivity2.
        return (activity as? BaseActivity2)?.getSource2() ?: ""
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the binders for the four row kinds the grid can hold: photo, upload bar,
        // loading and no-more-data.
        adapter.register(AlbumPhotoAdapter(this))
        adapter.register(UploadBarAdapter(callbacks))
        adapter.register(LoadingItemBinder())
        adapter.register(NoMoreDataItemBinder())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_album_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lytRefresh.setColorSchemeResources(R.color.control_tray_control)
        // Moves the refresh spinner so it starts at the top bar padding and ends 94 dp down,
        // appearing below the title bar rather than under it.
        lytRefresh.setProgressViewOffset(false, resources.getDimensionPixelSize(R.dimen.top_bar_padding_top), ResourceUtils.dpToPx(94))
        lytRefresh.setOnRefreshListener(this)

        imbBack.setOnClickListener(this)
        imbMore.setOnClickListener(this)
        addPhoto.setOnClickListener(this)

        avOwner.setOnClickListener(this)
        txOwnerName.setOnClickListener(this)
        lytHeader.addOnOffsetChangedListener(this)
        //为头布局设置物理反馈
        val params = lytHeader.layoutParams
        if (params is CoordinatorLayout.LayoutParams) {
            val behavior = params.behavior
            if (behavior is FixAppBarLayoutBounceBehavior) {
                // A drag callback whose canDrag returns true lets the header itself be dragged,
                // and only when the header uses this bounce behavior.
                behavior.setDragCallback(BounceDragCallback())
            }
        }
        val gridLayoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        // Photos take one of the three columns; loading, no-more-data and upload rows span all
        // three so they sit on a line of their own.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when {
                    adapter.data[position] is LoadingItemBinder.LoadingModel -> {
                        //设置占用3列
                        3
                    }
                    adapter.data[position] is NoMoreDataItemBinder.NoMoreDataModel -> {
                        //设置占用3列
                        3
                    }
                    adapter.data[position] is FamilyAlbumPhotoUploadModel -> {
                        //设置占用3列
                        3
                    }
                    else -> 1
                }
            }
        }
        rccContent.layoutManager = gridLayoutManager
        rccContent.itemAnimator = LegoItemAnimator()
        rccContent.adapter = adapter
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // When the first row is a photo, positions are shifted by one so that, for
                // example, child 0 becomes 1 and gets only a right gap, child 1 becomes 2 and gets
                // a gap on every side, and child 2 becomes 3 (3 % 3 = 0) and gets only a left gap.
                val delta = if (adapter.data[0] is AlbumPhotoAdapter.FamilyAlbumPhotoItem) {
                    1
                } else {
                    0
                }
                val adapterPosition = parent.getChildAdapterPosition(view) + delta
                val rightPadding = 1
                // Every cell starts with 1 px above and below; the column-based branch below then
                // sets the side gaps.
                outRect.set(0, rightPadding, 0, rightPadding)
                when (adapterPosition % 3) {
                    1 -> {
                        outRect.right = rightPadding
                    }
                    0 -> {
                        outRect.left = rightPadding
                    }
                    else -> {
                        outRect.set(rightPadding, rightPadding, rightPadding, rightPadding)
                    }
                }

                // In right-to-left locales the columns are mirrored, so the left and right gaps
                // are swapped.
                if (ResourceUtils.isLocaleRtl()) {
                    val left = outRect.left
                    outRect.left = outRect.right
                    outRect.right = left
                }
            }
        }
        rccContent.addItemDecoration(itemDecoration)

        rccContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Checks for more data only once scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tryLoadMoreIfNeeded()
                }
            }
        })

    }

    override fun onUserVisibilityChanged(isUserVisible: Boolean) {
        super.onUserVisibilityChanged(isUserVisible)
        if (isUserVisible) {
            // Reloads the album every time the fragment becomes visible to the user, not just the
            // first time.
            presenter.loadAlbum()
        }
    }


    override fun onRefresh() {
        // Pull-to-refresh reloads the same data as becoming visible; hideLoading later stops the
        // spinner.
        presenter.loadAlbum()
    }

    fun handleBackPress() {
        // Closes an open child fragment first and finishes the activity only when the child back
        // stack is empty.
        if (childFragmentManager.backStackEntryCount > 0) childFragmentManager.popBackStack() else activity?.finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imb_back -> {
                activity?.finish()
            }
            R.id.imb_more -> {
                showMoreMenu()
            }
            R.id.add_photo -> {
                pickPhotos()
            }
            R.id.txt_owner_name,
            R.id.avatar_owner -> {
                // Opens the creator's profile; before the detail has loaded, the user id passed to
                // the link builder is null.
                DeepLinkHandler.openUrl(activity!!, SmLinks.builder.profileInfo(albumDetail?.creator?.userID))
            }
            else -> {

            }
        }
    }

    private fun showMoreMenu() {
        val menuItems = ResourceUtils.getStringArray2(R.array.family_album_detail)
        // The index of the chosen item follows the order of the family_album_detail string array:
        // 0 edits the album, 1 asks to delete it.
        val dialog = createListDialog(context, null, menuItems, DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                0 -> {
                    val albumId = presenter.albumId
                    // Editing opens only once the presenter knows the album id; the current name,
                    // description, visibility and count are passed, with an empty string in the
                    // fourth slot.
                    if (albumId != null) {
                        FamilyAlbumBuildAndEditActivity.start(context, FamilyAlbumInfo(albumId, albumDetail?.name, albumDetail?.description, "", albumDetail?.visibility, albumDetail?.count))
                    }
                }
                1 -> {
                    showDeleteConfirmDialog()
                }
            }
        })
        // The dialog is shown only when a dialog was built and the context is still alive.
        if (ContextUtils.isContextAlive(context) && dialog != null) {
            dialog.show()
        }
    }


    override fun onOffsetChanged(appBar: AppBarLayout, i: Int) {
        this.verticalOffset = i
        // Pull-to-refresh works only while the header is fully expanded (offset 0), so a downward
        // drag while collapsed scrolls the header instead of refreshing.
        lytRefresh.setEnabled(i == 0)
        // The offset is divided by half the screen width minus the top bar height, in float
        // arithmetic. For example, with a 1080 px screen and a 150 px bar the divisor is 390, so
        // an offset of -195 gives 0.5, and the fade changes gradually.
        val title = Math.abs(i / (ScreenUtils.getScreenWidth() / 2 - ResourceUtils.getDimension2(R.dimen.top_bar_height))).toFloat()
        // The title bar alpha is capped at 1, so offsets beyond the divisor leave it fully opaque.
        lytTitle.setAlpha(Math.min(title, 1.0f))

        // Below 0.7 the title bar uses the dark status bar with no divider.
        if (title < 0.7) {
            DeviceUtils2.setDarkStatusBar(activity)
            vewLine.setVisibility(View.GONE)
        } else {
            DeviceUtils2.setLightStatusBar(activity)
            vewLine.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Allows the app bar to be dragged directly in every state.
     */
    class BounceDragCallback : AppBarLayout.Behavior.DragCallback() {

        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            return true
        }
    }

    private fun tryLoadMoreIfNeeded() {
        // Shared by the scroll-idle listener, updateUpload and the delayed check after showPhotos,
        // so each of these can request the next page.
        if (canLoadMore()) {
            presenter.submitAlbum()
        }
    }

    private fun canLoadMore(): Boolean {
        val last = findLastVisiblePosition()
        // True when a last visible row exists, it lies within the final three rows, and the final
        // row is the loading placeholder. For example, with 30 rows and the loading row last, a
        // last visible position of 27 passes (27 >= 30 - 3).
        return last >= 0 && last >= adapter.data.size - 3 && adapter.data.getOrNull(adapter.data.lastIndex) is LoadingItemBinder.LoadingModel
    }

    private fun findLastVisiblePosition(): Int {
        // GridLayoutManager extends LinearLayoutManager, so the grid goes through the first
        // branch; any other manager yields NO_POSITION, which makes canLoadMore false.
        return when (val manager = rccContent.layoutManager) {
            is LinearLayoutManager -> {
                manager.findLastVisibleItemPosition()
            }
            else -> RecyclerView.NO_POSITION
        }
    }

    override fun showError(message: String) {
        ToastUtils.showMessage(message)
    }

    override fun showAlbumDetail(detail: FamilyAlbumDetailBean?) {
        this.albumDetail = detail
        val firstItem = albumDetail?.items?.firstOrNull()
        val coverUrl = firstItem?.thumb

        // Falls back to the placeholder cover when there is no detail, no items, no first item or
        // no thumbnail, or when the load call returns null.
        if (albumDetail == null || albumDetail?.items == null || firstItem == null || coverUrl == null || GlideSdk.with(this).load(coverUrl).dontAnimate().centerCrop().into(coverHeader) == null) {
            coverHeader.setImageResource(R.drawable.trend_song_cover_place_holder)
        }
        // A missing count is shown as 0.
        txAmount.text = ResourceUtils.getFormattedString(R.string.family_album_photos_amount, albumDetail?.count ?: 0)
        txAlbumName.text = albumDetail?.name
        // The album name's text direction follows the layout direction instead of being inferred
        // from its characters.
        if (ResourceUtils.isLayoutRtl()) {
            txAlbumName.setTextDirection(View.TEXT_DIRECTION_RTL)
        } else {
            txAlbumName.setTextDirection(View.TEXT_DIRECTION_LTR)
        }

        txTitle.text = albumDetail?.name

        val creator = albumDetail?.creator
        txOwnerName.text = creator?.stageName

        updateVisibility(albumDetail?.visibility)

        // A null or blank description hides the field; otherwise the field is reset to its
        // collapsed state and laid out again for the new text.
        if (albumDetail?.description.isNullOrBlank()) {
            txDescription.visibility = View.GONE
        } else {
            txDescription.text = albumDetail?.description
            txDescription.visibility = View.VISIBLE
            txDescription.setIsExpanded(false)
            txDescription.requestLayout()
        }

        // INVISIBLE keeps the button's layout space. The 50 dp bottom padding is added only while
        // the add button shows, so the last grid row can scroll above it.
        if (albumDetail?.canUpload == true) {
            addPhoto.visibility = View.VISIBLE
            rccContent.setPadding(0, 0, 0, ResourceUtils.dpToPx(50))
        } else {
            addPhoto.visibility = View.INVISIBLE
            rccContent.setPadding(0, 0, 0, 0)
        }

        // Both more buttons follow the modify permission together; only imbMore has a click
        // listener here.
        if (albumDetail?.canModify == true) {
            imbMore.visibility = View.VISIBLE
            imbMoreWhite.visibility = View.VISIBLE
        } else {
            imbMore.visibility = View.INVISIBLE
            imbMoreWhite.visibility = View.INVISIBLE
        }
    }

    private fun updateVisibility(visibility: String?) {
        when {
            // A null or unrecognised visibility value is shown the same way as visible to
            // everyone.
            visibility == FamilyAlbumInfo.VISIBLE_TO_EVERYONE -> {
                icAlbumVisible.setImageResource(R.drawable.icon_visible_everyone)
                txAlbumVisible.text = ResourceUtils.getString3(R.string.familylib_family_album_visible_to_everyone)
            }
            visibility == FamilyAlbumInfo.VISIBLE_TO_MEMBERS -> {
                icAlbumVisible.setImageResource(R.drawable.icon_visible_members)
                txAlbumVisible.text = ResourceUtils.getString3(R.string.familylib_family_album_visible_to_members)
            }
            else -> {
                icAlbumVisible.setImageResource(R.drawable.icon_visible_everyone)
                txAlbumVisible.text = ResourceUtils.getString3(R.string.familylib_family_album_visible_to_everyone)
            }
        }

    }

    override val handler: Handler?
        get() = rccContent.handler

    override fun updateUpload(item: Any) {
        adapter.f(item)
        // After the adapter call, checks whether the next page should be requested.
        tryLoadMoreIfNeeded()
    }

    override fun showPhotos(items: List<Any>, isNoMore: Boolean) {
        adapter.c(items)
        adapter.notifyDataSetChanged()
        // The check runs 100 ms after the data change, which gives the grid time to lay out the
        // new rows before the last visible position is read.
        rccContent.postDelayed(object : Runnable {
            override fun run() {
                tryLoadMoreIfNeeded()
            }
        }, 100)
    }

    override fun hideLoading() {
        // Stops the refresh spinner started by a pull or shown during loading.
        lytRefresh.setRefreshing(false)
    }

    override fun close() {
        activity?.finish()
    }

    override fun onPhotoClick(photoItem: AlbumPhotoAdapter.FamilyAlbumPhotoItem) {
        val fragment = FamilyPhotoPreviewFragment()
        // The preview gets every photo row currently in the adapter, in grid order, together with
        // the tapped item.
        val photos = adapter.data.filterIsInstance<AlbumPhotoAdapter.FamilyAlbumPhotoItem>()
        val albumName = presenter.getAlbumName()
        fragment.showPhotos(photos, albumName, photoItem, albumDetail?.name)

        var transaction: FragmentTransaction? = null
        transaction = fragmentManager?.beginTransaction()
        val name = FamilyPhotoPreviewFragment::class.java.simpleName
        val oldFragment = fragmentManager?.findFragmentByTag(name)

        // Any preview already added under the same tag is removed first, so only one stays on
        // screen.
        if (oldFragment != null) {
            transaction?.remove(oldFragment)
        }
        transaction?.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        // The preview is added over the activity's content view, not inside this fragment's
        // layout.
        transaction?.add(android.R.id.content, fragment, name)
        // commitAllowingStateLoss lets a tap that arrives after state is saved still commit
        // instead of throwing. If fragmentManager is null, nothing is shown.
        transaction?.commitAllowingStateLoss()
    }

    private fun pickPhotos() {
        addDisposable(com.for_.do_.c(activity!!)
                .e(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(Consumer {
                    if (it.c) {
                        // 权限申请成功
                        val type = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF)
                        // Allows JPEG, PNG and GIF images only, at most 9 picked, no camera, four
                        // columns, and files up to 20971520 bytes (20 × 1024 × 1024, shown as
                        // "20M"). Request code 1 is the one onActivityResult handles.
                        PhotoAlbum.from(this).choose(type).countable(true).showSingleMediaType(true).spanCount(4).theme(R.style.family_QuasaToAlbumStyle).thumbnailScale(0.5f).addFilter(MaxSizeFilter(20971520, ResourceUtils.getFormattedString(R.string.family_photo_too_large, "20M"))).restrictOrientation(-1).imageEngine(DefaultImageEngine()).capture(false).maxSelectable(9).forResult(1)
                        // Records the gallery page opening with the current source.
                        EventLogger.getInstance().log("gallery", "page_open", "activity", StateManager.getInstance().getCurrentSource(), null)
                    } else if (!it.d) {
                        // 用户点击了“拒绝所有选项”
                        // 引导去系统设置该app的权限
                        PermissionUtils.openAppSettings(activity!!, 0)
                    }
                }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored; only request code 1, the picker, is handled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    val paths = PhotoAlbum.obtainPathResult(data?.extras)
                    // The picked file paths are handed to the presenter, which reports upload
                    // progress back through updateUpload.
                    presenter.addPhotos(paths)
                }
            }
        }
    }

    private fun showDeleteConfirmDialog() {
        // Does nothing if the host activity is no longer active.
        if (!ActivityUtils.isActive(activity)) {
            return
        }
        // Confirming calls presenter.refreshAlbum; the cancel button uses NoOpClickListener, which
        // runs no code of its own.
        val dialog = createTwoButtonDialog(context, title = "", message = ResourceUtils.getString3(R.string.family_album_delete_confirm_dialog), positiveText = ResourceUtils.getString3(R.string.album_delete), positiveListener = DialogInterface.OnClickListener { dialog, which ->
            presenter.refreshAlbum()
        }, negativeText = ResourceUtils.getString3(R.string.CANCEL), negativeListener = NoOpClickListener)
        if (dialog != null) {
            dialog.show()
        }
    }

    /**
     * A shared stateless listener for buttons that need no action of their own.
     */
    object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
