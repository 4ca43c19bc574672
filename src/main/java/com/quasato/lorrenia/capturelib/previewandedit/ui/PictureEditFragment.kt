/*
 * Shows a swipeable preview of the pictures in a CaptureInfo and hands the result to a host
 * through PreviewHostCallbacks. newInstance packs the CaptureInfo and a start-for-result flag into
 * the arguments, and onViewCreated passes the CaptureInfo to the presenter. bindPictureInfo then
 * builds one PicturePreviewItemFragment tab per picture and keeps the presenter's currentIndex and
 * the "n / total" indicator in step with the pager. The Next button calls presenter.save() or
 * presenter.load(), depending on the flag. The presenter reports back through onInfoSaved,
 * onInfoReady and setLoading, which forward to the listener or drive the loading dialog.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.previewandedit.EditPresenter
import com.quasato.lorrenia.capturelib.previewandedit.EditView
import com.quasato.lorrenia.capturelib.previewandedit.contract.PreviewHostCallbacks
import com.quasato.lorrenia.capturelib.previewandedit.impl.EditPresenterImpl
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.common.view.tabs.TabPagerAdapter
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.photoalbum.internal.ui.widget.PreviewViewPager

class PictureEditFragment : MvpSupportFragment<EditPresenter, EditView>(), View.OnClickListener, EditView {

    /**
     * Built on first access through the adapter getter. It uses childFragmentManager, so the page
     * fragments belong to this fragment.
     */
    private val adapterLazy by lazy {
        TabPagerAdapter(childFragmentManager)
    }

    private var loadingDialog: LoadingDialog? = null
    /**
     * Set from the arguments in onViewCreated; false when no arguments were supplied. It decides
     * whether Next calls save or load.
     */
    private var startForResult = false

    override fun createPresenter(): EditPresenter = EditPresenterImpl()

    private var listener: PreviewHostCallbacks? = null

    /**
     * Call this before the user can press back or Next. While the listener is null, exitPage,
     * onSaveInfo and onActivityResult2 are skipped without any error.
     */
    fun setListener(callbacks: PreviewHostCallbacks?) {
        listener = callbacks
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_picture_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        // These keys must match the ones newInstance writes, or the defaults (false and a null
        // CaptureInfo) are used.
        startForResult = arguments?.getBoolean("key_is_start_for_result", false) ?: false
        presenter.setCaptureInfo(arguments?.getParcelable("extra_capture_info"))
        bindPictureInfo()
    }

    private fun bindPictureInfo() {
        ivBack.setOnClickListener(this)
        tvNext.setOnClickListener(this)
        // A null CaptureInfo, picture info or list counts as 0, which hides the indicator and adds
        // no tabs.
        val picturesCount = presenter.getCaptureInfo()?.pictureInfo?.pictureList?.size ?: 0
        if (picturesCount > 1) {
            tvIndicator.visibility = View.VISIBLE
            // The index is shown 1-based: currentIndex 2 in a list of 5 passes 3 and 5 to the
            // format string.
            tvIndicator.text = ResourceUtils.getFormattedString(R.string.photopreview_indicator, (presenter.getCaptureInfo()?.pictureInfo?.currentIndex
                ?: 0) + 1, presenter.getCaptureInfo()?.pictureInfo?.pictureList?.size)
        } else {
            tvIndicator.visibility = View.GONE
        }
        presenter.getCaptureInfo()?.pictureInfo?.pictureList?.forEach {
            // One tab per picture, titled with its hashCode.
            adapter.addTab(PicturePreviewItemFragment.newInstance(it), "${it.hashCode()}")
        }
        vpPreview.adapter = adapter
        // Set after the adapter is attached so the pager opens on the stored currentIndex, or page
        // 0 when it is missing.
        vpPreview.currentItem = presenter.getCaptureInfo()?.pictureInfo?.currentIndex ?: 0
        vpPreview.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Writes the selected page back into the presenter's CaptureInfo, so a later save
                // or load works with the picture the user is viewing.
                presenter.getCaptureInfo()?.pictureInfo?.currentIndex = position
                tvIndicator.text = ResourceUtils.getFormattedString(R.string.photopreview_indicator, position + 1, presenter.getCaptureInfo()?.pictureInfo?.pictureList?.size)
            }

        })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back_capturelib_fragment_picture_edit -> {
                goBack()
            }
            R.id.tv_next_capturelib_fragment_picture_edit -> {
                // The flag from the arguments picks the presenter action; back only asks the host
                // to exit.
                if (startForResult) {
                    presenter.save()
                } else {
                    presenter.load()
                }
            }
        }
    }

    override fun onInfoSaved(captureInfo: CaptureInfo) {
        // Forwarded only while the fragment is attached to an activity.
        if (activity != null) {
            listener?.onSaveInfo(captureInfo)
        }
    }

    override fun setLoading(loading: Boolean) {
        if (loading) {
            showLoadingDialog()
        } else {
            dismissLoadingDialog()
        }
    }

    override fun onInfoReady(captureInfo: CaptureInfo) {
        // Wraps the CaptureInfo in an Intent under key_result_picture_item and passes it to the
        // host.
        listener?.onActivityResult2(Intent().apply {
            putExtra("key_result_picture_item", captureInfo)
        })
    }

    private fun showLoadingDialog() {
        // Without a context no dialog is shown. One non-cancelable dialog is created once and
        // reused on each later show.
        context?.let {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(it)
                loadingDialog?.setCancelable(false)
            }
            loadingDialog?.show()
        }
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    fun goBack() {
        listener?.exitPage()
    }

    /**
     * Views found by id through bindView. They are only usable once the layout has been inflated.
     */
    private val ivBack: ImageView by bindView(R.id.iv_back_capturelib_fragment_picture_edit)

    private val tvNext: TextView by bindView(R.id.tv_next_capturelib_fragment_picture_edit)

    private val tvIndicator: TextView by bindView(R.id.tv_indicator_capturelib_fragment_picture_edit)

    private val adapter: TabPagerAdapter
        get() = adapterLazy

    private val vpPreview: PreviewViewPager by bindView(R.id.vp_preview_container_capturelib_fragment_picture_edit)

    override fun getPageName(): String = "capture_edit_picture"

    companion object {
        /**
         * The only setup path that fills the argument keys read in onViewCreated.
         */
        fun newInstance(captureInfo: CaptureInfo, startForResult: Boolean): PictureEditFragment {
            return PictureEditFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("extra_capture_info", captureInfo)
                    putBoolean("key_is_start_for_result", startForResult)
                }
            }
        }
    }
}
