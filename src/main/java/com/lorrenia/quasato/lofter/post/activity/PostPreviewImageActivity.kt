/*
 * Full-screen pager over a list of image paths, with a position indicator. start packs the paths
 * and a starting index into the intent, and onCreate reads them back and adds a
 * PostPreviewFragment. When that fragment hands over its ViewPager through onPageSetup, the shared
 * adapter is attached, filled and moved to the starting index. Selecting a page refreshes the
 * indicator, and a single tap or the close button finishes with a fade.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.photoalbum.internal.ui.adapter.PreviewPagerAdapter
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.post.panel.PostPreviewFragment

class PostPreviewImageActivity: BaseActivity2() {


    private val tvIndicator: TextView by bindView(R.id.tv_indicator)
    private val ivClose: ImageView by bindView(R.id.iv_close)

    private var pathList: ArrayList<String>? = null
    private var currentIndex = 0

    private val mAdapter by lazy { PreviewPagerAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fade is set before super.onCreate for entry, and again after super.finish for exit.
        overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_post_preview_image)

        ivClose.setOnClickListener { finish() }

        pathList = intent.getStringArrayListExtra(INTENT_KEY_PATH_LIST)
        currentIndex = intent.getIntExtra(INTENT_KEY_CURRENT_INDEX, 0)

        // A missing list counts as zero. The count is captured once here and reused by
        // onPageSelected. With index 2 and five paths, the indicator receives 3 and 5.
        val count = pathList?.size ?: 0

        tvIndicator.text = getString(R.string.photopreview_indicator, currentIndex + 1, count)

        val previewFragment = PostPreviewFragment.newInstance()
        supportFragmentManager.beginTransaction().let { ft ->
            ft.add(R.id.ll_preview, previewFragment)
            // commitAllowingStateLoss lets the add go through even after state has been saved, but
            // then the transaction is not restored.
            ft.commitAllowingStateLoss()
        }


        previewFragment.setListener(object : PostPreviewFragment.PageChangeListener {
            override fun onPageSetup(viewPager: ViewPager?) {
                viewPager?.adapter = mAdapter
                viewPager?.setBackgroundColor(resources.getColor(R.color.black))
                // Items are set after the adapter is attached, and the starting index is applied
                // only once items exist.
                mAdapter.setItems(pathList)
                previewFragment.setCurrentItem(currentIndex)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tvIndicator.text = getString(R.string.photopreview_indicator, position + 1, count)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        mAdapter.setSingleTapListener(object : ImageViewTouch.SingleTapListener {
            override fun onSingleTap() {
                finish()

            }
        })




    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
    }

    companion object {

        private const val INTENT_KEY_PATH_LIST = "path_list"
        private const val INTENT_KEY_CURRENT_INDEX = "current_index"

        fun start(context: Context, paths: List<String>, index: Int) {
            val intent = Intent(context, PostPreviewImageActivity::class.java)
            // The paths are copied into an ArrayList because this intent extra requires that type.
            intent.putStringArrayListExtra(INTENT_KEY_PATH_LIST, ArrayList(paths))
            intent.putExtra(INTENT_KEY_CURRENT_INDEX, index)
            // Starting an activity from a non-Activity context requires NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

        }

    }
}
