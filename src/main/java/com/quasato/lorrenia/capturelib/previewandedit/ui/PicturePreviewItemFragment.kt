/*
 * Shows one picture from an EditPictureItemInfo as a zoomable page inside PictureEditFragment's
 * pager. newInstance stores the item in the arguments. onViewCreated reads it back, sets the
 * ImageViewTouch to fit the screen and loads the item's originPath into the view with the Glide
 * request manager. The presenter type is created through createPresenter but is not called here.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.previewandedit.PlaceholderPresenter
import com.quasato.lorrenia.capturelib.previewandedit.PlaceholderView
import com.quasato.lorrenia.capturelib.previewandedit.impl.PlaceholderPresenterImpl
import com.lorrenia.baserecord.model.EditPictureItemInfo
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.photoalbum.internal.view.ImageViewTouchBase

class PicturePreviewItemFragment : MvpSupportFragment<PlaceholderPresenter, PlaceholderView>(), PlaceholderView {

    /**
     * Read from the arguments in onViewCreated. It stays null if the key is missing, and then the
     * load request gets a null path.
     */
    private var pictureItemInfo: EditPictureItemInfo? = null

    override fun createPresenter(): PlaceholderPresenter = PlaceholderPresenterImpl()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_picture_preview_item, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pictureItemInfo = arguments?.getParcelable("extra_picture_item_info")
        // Set before the image is loaded, so the picture appears already fitted to the screen.
        ivPicture.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        context?.let {
            // The load is skipped when there is no context. The request manager is taken from the
            // fragment's context.
            GlideSdk.getRequestManager(it).load(pictureItemInfo?.originPath).into(ivPicture)
        }
    }

    private val ivPicture: ImageViewTouch by bindView(R.id.ivt_content_capturelib_fragment_picture_preview_item)

    companion object {
        // The argument key written here must match the one read in onViewCreated.
        fun newInstance(pictureItemInfo: EditPictureItemInfo): PicturePreviewItemFragment {
            return PicturePreviewItemFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("extra_picture_item_info", pictureItemInfo)
                }
            }
        }
    }
}
