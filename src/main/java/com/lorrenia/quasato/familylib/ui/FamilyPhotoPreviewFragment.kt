/*
 * Shows a full-screen pager of family album photos with the uploader's avatar and name, the album
 * name, the upload date, and download and delete buttons. The host calls showPhotos before the
 * view is created so that the adapter, the presenter keyword, the start index and the album name
 * are ready. onViewCreated then wires the clicks, the pager and the swipe layout. Selecting the
 * last page asks the presenter for more, and results come back through showItems, showItem and the
 * loading callbacks. Downloads run on the io scheduler, guarded by isDownloading so only one runs
 * at a time.
 */
package com.lorrenia.quasato.familylib.ui

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lorrenia.common.view.SwipeLayout
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.time.DateFormatUtils
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.quasato.familyinterface.FamilyRouter
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter.PhotoPreviewAdapter as FamilyPhotoPreviewPagerAdapter
import com.lorrenia.quasato.familylib.adapter2.AlbumPhotoAdapter.FamilyAlbumPhotoItem
import com.lorrenia.quasato.familylib.contract.FamilySearchPresenter
import com.lorrenia.quasato.familylib.contract.FamilySearchView
import com.lorrenia.quasato.familylib.presenter.FamilyAlbumPresenter2
import com.lorrenia.quasato.general.jump.createTwoButtonDialog

/**
 * 相册图片预览
 */
class FamilyPhotoPreviewFragment : MvpSupportFragment<FamilySearchPresenter, FamilySearchView>(),
    View.OnClickListener, FamilySearchView {

    companion object

    /**
     * Set by showPhotos and read only once, in setupViewPager, so a later showPhotos call does not
     * move an already created pager.
     */
    private var currentIndex = 0

    private val download: ImageView by bindView(R.id.download)
    private val delete: ImageView by bindView(R.id.delete)
    private val avatar: AvatarView by bindView(R.id.avatar)
    private val tvUsername: TextView by bindView(R.id.tv_username)
    private val tvAlbumName: TextView by bindView(R.id.album_name)
    private val tvPhotoDate: TextView by bindView(R.id.photo_upload_date)
    private val topBar: View by bindView(R.id.cl_top_bar)
    private val bottomBar: View by bindView(R.id.cl_bottom_bar)
    private val progressBar: ProgressBar by bindView(R.id.loading_view)
    private val viewpager: ViewPager by bindView(R.id.viewpager)
    private val swipeLayout: SwipeLayout by bindView(R.id.swipableLayout)

    /**
     * Built lazily and public so showPhotos can fill it before the pager exists; the pager, the
     * page listener and every current-photo lookup share this one instance.
     */
    val adapter: FamilyPhotoPreviewPagerAdapter by lazy { FamilyPhotoPreviewPagerAdapter() }
    /**
     * Set to true just before a download starts and cleared in both the success and the error
     * callback, both of which run on the main thread.
     */
    private var isDownloading = false
    /**
     * Kept until onViewCreated writes it to tvAlbumName, where null shows as an empty string.
     */
    private var albumName: String? = null

    fun showPhotos(
        list: List<FamilyAlbumPhotoItem>?,
        keyword: String?,
        model: FamilyAlbumPhotoItem,
        albumName: String?
    ) {
        adapter.setItems(list)
        presenter().keyword = keyword
        // indexOf gives -1 when model is absent and the list is null-safe, so both cases clamp to
        // 0; with model at position 3 of 5 the pager opens on page 3.
        currentIndex = Math.max(list?.indexOf(model) ?: 0, 0)
        this.albumName = albumName
    }

    override fun createPresenter(): FamilySearchPresenter {
        return FamilyAlbumPresenter2()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_photo_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        delete.setOnClickListener(this)
        download.setOnClickListener(this)
        avatar.setOnClickListener(this)
        tvUsername.setOnClickListener(this)
        topBar.setOnClickListener(this)
        bottomBar.setOnClickListener(this)

        // Any later bindPhoto call leaves the album name unchanged.
        tvAlbumName.text = albumName ?: ""

        setupViewPager()

        // Setup swipable layout
        val callbacks = object : SwipeLayout.OnLayoutSwipeListener {
            override fun onAlphaChanged(alpha: Int) {
                // Do nothing
            }

            // State 65 shows both bars, 2 hides them, and 74 removes the fragment at once without
            // the fade used by closeFragment; any other state is ignored.
            override fun onStateChanged(state: Int) {
                when (state) {
                    65 -> {
                        topBar.visibility = View.VISIBLE
                        bottomBar.visibility = View.VISIBLE
                    }
                    2 -> {
                        topBar.visibility = View.GONE
                        bottomBar.visibility = View.GONE
                    }
                    74 -> {
                        // Without a fragment manager nothing is removed.
                        val fm = fragmentManager ?: return
                        fm.beginTransaction().remove(this@FamilyPhotoPreviewFragment).commit()
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
        }

        // Forwards to callbacks only while an activity is attached, so no view or fragment-manager
        // work runs after the fragment has left its activity.
        swipeLayout.setOnLayoutSwipeListener(object : SwipeLayout.OnLayoutSwipeListener {
            override fun onAlphaChanged(alpha: Int) {
                activity?.run {
                    callbacks.onAlphaChanged(alpha)
                }
            }

            override fun onStateChanged(state: Int) {
                activity?.run {
                    callbacks.onStateChanged(state)
                }
            }
        })
    }

    private fun setupViewPager() {
        viewpager.adapter = adapter
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Each page change rebinds the bars; reaching the last page, for example position 19
            // of 20, triggers loadFamilies, whose items are appended by showItems.
            override fun onPageSelected(position: Int) {
                bindPhoto(adapter.getItem(position))
                if (position == adapter.count - 1) {
                    // 已经滚动到最后一张了 load more
                    presenter().loadFamilies()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })

        // Setting the pager to the page it already shows may not fire onPageSelected, so the bars
        // are bound explicitly on the next line.
        viewpager.currentItem = currentIndex
        bindPhoto(adapter.getItem(currentIndex))

        adapter.setSingleTapListener(object : ImageViewTouch.SingleTapListener {

            override fun onSingleTap() {
                closeFragment()
            }
        })

        adapter.setSwipeListener(object : ImageViewTouch.SwipeListener {
            // A true flag unlocks swipeLayout and false locks it; the isAdded check skips this
            // when the view-bound layout is unavailable.
            override fun onSwipe(flag: Boolean) {
                if (isAdded) {
                    if (flag) swipeLayout.unlock() else swipeLayout.lock()
                }
            }

        })
    }

    /**
     * A null photo clears the avatar and name and hides both buttons, since isNullOrBlank is true
     * for null and canDelete is not true.
     */
    fun bindPhoto(photo: FamilyAlbumPhotoItem?) {
        avatar.loadAvatar(photo?.user?.avatar)
        tvUsername.text = photo?.user?.stageName ?: ""

        if (photo?.url.isNullOrBlank()) {
            download.visibility = View.INVISIBLE
        } else {
            download.visibility = View.VISIBLE
        }

        if (photo?.canDelete == true) {
            delete.visibility = View.VISIBLE
        } else {
            delete.visibility = View.INVISIBLE
        }

        // The date is only overwritten when a timestamp exists, so a photo without one keeps the
        // previous photo's date on screen.
        photo?.timestamp?.let {
            tvPhotoDate.text = DateFormatUtils.formatDate(it)
        }
    }

    /**
     * 删除之后更新页面的状态
     */
    override fun showItem(model: FamilyAlbumPhotoItem) {
        // The index is taken before removal. With 5 items, deleting index 4 closes the page
        // without removing anything, while deleting index 2 removes it and rebinds whichever page
        // the pager reports as current.
        val index = adapter.indexOfItem(model)

        // 删除的是最后一项时直接关闭页面
        if (index == adapter.count - 1) {
            closeFragment()
            return
        }

        adapter.removeItem(model)
        if (adapter.count == 0) {
            closeFragment()
        } else {
            bindPhoto(adapter.getItem(viewpager.currentItem))
        }
    }

    private fun closeFragment() {
        // With no fragment manager the chain stops at null and nothing happens.
        val transaction = fragmentManager?.beginTransaction()
        transaction?.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        transaction?.remove(this@FamilyPhotoPreviewFragment)?.commit()
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    override fun showItems(items: List<FamilyAlbumPhotoItem>?) {
        // Appends rather than replaces, so pages already swiped past keep their positions.
        adapter.addItems(items)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.download -> downloadPhoto()
            R.id.delete -> showDeleteConfirm()
            // Both the avatar and the name open the profile link of the user who owns the photo
            // now shown.
            R.id.avatar, R.id.tv_username -> DeepLinkHandler.openUrl(activity!!, SmLinks.builder.profileInfo(getCurrentPhoto()?.user?.userID))
        }
    }

    private fun showDeleteConfirm() {
        // The dialog is only built for an active activity; the confirm button reads the current
        // photo when pressed, not when the dialog opens.
        if (ActivityUtils.isActive(activity)) {
            val d = createTwoButtonDialog(
                context,
                "",
                ResourceUtils.getString(R.string.family_album_delete_photo_confirm),
                ResourceUtils.getString(R.string.album_delete),
                DialogInterface.OnClickListener { _, _ ->
                    presenter().selectItem(getCurrentPhoto())
                },
                ResourceUtils.getString(R.string.CANCEL),
                NoOpClickListener
            )
            d?.show()
        }
    }

    private fun getCurrentPhoto(): FamilyAlbumPhotoItem? {
        // Returns whatever the adapter gives for the pager's current position, which the callers
        // treat as nullable.
        return adapter.getItem(viewpager.currentItem)
    }

    private fun downloadPhoto() {
        // Each early return ends silently except for the missing-network case, which shows a
        // toast.
        val photo = getCurrentPhoto() ?: return
        if (isDownloading) return
        val activity = StateManager.getInstance().currentActivity ?: return
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils.showToast(R.string.network_error_tips)
            return
        }
        addDisposable(com.for_.do_.c(activity)
                .d(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        val url = photo.url
                        if (url != null) {
                            isDownloading = true

                            ToastUtils.showToast(R.string.download)
                            // The work runs in map on the io thread; a null result from
                            // downloadPicture becomes an empty string because RxJava cannot emit
                            // null, and that value is not used later.
                            io.reactivex.Observable.just(url)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .map {
                                        val stageName = photo.user?.stageName
                                        // The name argument is "@" plus the stage name, so a stage
                                        // name of abc gives "@abc", or an empty string when there
                                        // is none.
                                        FamilyRouter.downloadPicture(it, if (stageName == null) "" else "@$stageName", photo.id)
                                                ?: ""

                                    }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe({
                                        isDownloading = false
                                        ToastUtils.showToast(R.string.photo_download_success)
                                    }, {
                                        isDownloading = false
                                        ToastUtils.showToast(R.string.download_failed)
                                    })

                        }
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Used for the cancel button so that pressing it runs no action of this fragment.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Do nothing
        }
    }
}
