/*
 * Shows a four-page new-user guide in a ViewPager inside a dialog that cannot be cancelled, with a
 * circle indicator and a button that moves to the next page or, on the last page, closes. Every
 * page view is built up front from image/text resource pairs, and the adapter hands out those same
 * views by position. The close icon and the final button both go through dismissWithAnimation. If
 * a provider returns a shown target view, that method shrinks and moves the guide container onto
 * it while fading the window dim, then dismisses; otherwise it dismisses at once.
 */
package com.lorrenia.ktvlib.dialog

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.lorrenia.common.view.dialog.BaseDialogFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.model.IntPair
import com.lorrenia.ktvlib.view.KtvNewUserGuideViewPager
import com.lorrenia.quasato.general.view.banner.CircleIndicator

class NewUserGuideDialog : BaseDialogFragment() {

    /**
     * Each pair holds a drawable (first) and a string (second). List order sets page order, and
     * the size sets the page count, the indicator circles and the last-page check.
     */
    private val guideItems =
        listOf(
            IntPair(R.drawable.ktv_guide_content_image_1, R.string.ktv_new_user_guide_content1_new),
            IntPair(R.drawable.ktv_guide_content_image_2, R.string.ktv_new_user_guide_content2),
            IntPair(R.drawable.ktv_guide_content_image_3, R.string.ktv_new_user_guide_content3),
            IntPair(R.drawable.ktv_guide_content_image_4, R.string.ktv_new_user_guide_content4),
        )

    private lateinit var ivClose: View
    private lateinit var tvTitle: TextView
    private lateinit var viewPager: ViewPager
    private lateinit var indicator: CircleIndicator
    private lateinit var tvConfirm: TextView
    private lateinit var guideContainer: LinearLayout
    /**
     * Read only when a close starts; if null, the dialog dismisses without the shrink animation.
     */
    private var dismissAnimTarget: DismissAnimTargetProvider? = null
    /**
     * Set when a close starts and never cleared, so repeated taps during the 400 ms animation
     * start no second animation or dismiss.
     */
    private var dismissing = false

    fun setDismissAnimTarget(provider: DismissAnimTargetProvider?) {
        dismissAnimTarget = provider
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.dialog_ktv_new_user_guide, container, false)
        // Touching outside cannot close the dialog. With BackKeyListener also in place, only the
        // close icon or the last-page button dismisses it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivClose = view.findViewById(R.id.iv_close)
        tvTitle = view.findViewById(R.id.tv_title)
        viewPager = view.findViewById(R.id.view_pager)
        indicator = view.findViewById(R.id.indicator)
        tvConfirm = view.findViewById(R.id.tv_confirm)
        guideContainer = view.findViewById(R.id.guide_container)

        ivClose.setOnClickListener {
            dismissWithAnimation()
        }

        indicator.setCircleCount(guideItems.size)

        val guideViews: List<View> = createGuideViews(guideItems)
        // A limit equal to the page count keeps every prebuilt page attached while swiping, so the
        // same views are not removed and re-added.
        viewPager.offscreenPageLimit = guideItems.size

        viewPager.adapter = GuideContentAdapter(guideItems, guideViews)

        viewPager.addOnPageChangeListener(
            object : ViewPager.SimpleOnPageChangeListener() {
                // Restyles the button for the selected page (finish text and colours on the last
                // page, next on the others) and moves the indicator to match.
                override fun onPageSelected(i: Int) {
                    super.onPageSelected(i)
                    if (isLastPage(i)) {
                        tvConfirm.setText(R.string.ktv_new_user_guide_finish)
                        tvConfirm.setTextColor(ResourceUtils.getColor(R.color.new_user_guide_text_finish))
                        tvConfirm.setBackgroundResource(R.drawable.bg_new_user_guide_finish)
                    } else {
                        tvConfirm.setText(R.string.ktv_new_user_guide_next)
                        tvConfirm.setTextColor(ResourceUtils.getColor(R.color.new_user_guide_text_next))
                        tvConfirm.setBackgroundResource(R.drawable.bg_new_user_guide_next)
                    }
                    indicator.setActivePos(i)
                }
            },
        )

        tvConfirm.setOnClickListener {
            // With four pages, index 2 smooth-scrolls to 3 and index 3 closes the dialog.
            val currentItem = viewPager.currentItem
            if (isLastPage(currentItem)) {
                dismissWithAnimation()
            } else {
                viewPager.setCurrentItem(currentItem + 1, true)
            }
        }
    }

    /**
     * With the four items above, only index 3 counts as last.
     */
    private fun isLastPage(i: Int) = i == guideItems.size - 1

    private fun createGuideViews(items: List<IntPair>): List<View> {
        val viewList = mutableListOf<View>()
        items.forEach { item ->
            val view = layoutInflater.inflate(R.layout.item_ktv_new_user_guide_content, null) as ViewGroup
            val tvGuideContent: TextView = view.findViewById(R.id.tv_guide_content)
            val ivGuideContent: ImageView = view.findViewById(R.id.iv_guide_content)
            tvGuideContent.setText(item.second)
            ivGuideContent.setImageResource(item.first)

            viewList.add(view)
        }
        return viewList
    }

    private fun dismissWithAnimation() {
        if (dismissing) {
            return
        }
        dismissing = true
        // The target is looked up at close time, so the provider can return whichever view is
        // current then.
        val target = dismissAnimTarget?.getDismissAnimTargetView()
        // isShown needs the view and its ancestors to be visible; otherwise there is nowhere on
        // screen to animate to.
        if (target != null && target.isShown) {
            val heightRatio: Float
            val widthRatio: Float
            val tmpArray = IntArray(2)

            target.getLocationInWindow(tmpArray)
            // Centre of the target in window coordinates.
            val targetX = tmpArray[0] + target.width / 2
            val targetY = tmpArray[1] + target.height / 2

            guideContainer.getLocationInWindow(tmpArray)
            val guideX = tmpArray[0] + guideContainer.width / 2f
            val guideY = tmpArray[1] + guideContainer.height / 2f

            val set = AnimationSet(true)

            // The deltas move the container's centre onto the target's centre. For example, a
            // container centre of (540, 960) and a target centre of (100, 1800) give deltas of
            // -440 and 840.
            val translate = TranslateAnimation(0f, targetX - guideX, 0f, targetY - guideY)

            // Ratios shrink the container to the target's size. For example, an 800 px wide
            // container and a 200 px wide target give 0.25.
            widthRatio = target.width.toFloat() / guideContainer.width
            heightRatio = target.height.toFloat() / guideContainer.height

            // The pivot is at the container's own centre, so scaling keeps the centre fixed and
            // only the translation moves it.
            val scale = ScaleAnimation(
                1f, widthRatio,
                1f, heightRatio,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )

            set.addAnimation(scale)
            set.addAnimation(translate)
            set.duration = 400
            // fillAfter holds the shrunken, moved state until the dismiss, so the container does
            // not snap back first.
            set.fillAfter = true

            // Starts from the window's current dim, or 0 if there is no window.
            val startDimValue = dialog?.window?.attributes?.dimAmount ?: 0f
            // Same 400 ms as the view animation, so the background clears while the guide shrinks.
            val dimAnimator = ValueAnimator.ofFloat(startDimValue, 0f).apply {
                duration = 400
                addUpdateListener {
                    (it.animatedValue as? Float)?.let { dimAmount ->
                        dialog?.window?.setDimAmount(dimAmount)
                    }
                }
            }

            set.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    // Allowing state loss lets the dismiss run even if it happens after the host's
                    // state has been saved.
                    dismissAllowingStateLoss()
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
            dimAnimator.start()
            guideContainer.startAnimation(set)
        } else {
            dismissAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Installs the Back-swallowing listener on the dialog each time the fragment resumes.
        dialog?.setOnKeyListener(BackKeyListener)
    }

    /**
     * Serves the prebuilt views by position. The count comes from items, so both lists must be the
     * same size.
     */
    class GuideContentAdapter(private val items: List<IntPair>, private val viewList: List<View>) :
        PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = viewList[position]
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(viewList[position])
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItemPosition(`object`: Any): Int {
            // Makes notifyDataSetChanged treat every page as gone and rebuild it.
            return POSITION_NONE
        }

        fun getViewAt(position: Int): View {
            return viewList[position]
        }

        /**
         * When the pager is a KtvNewUserGuideViewPager, passes it the current page's view through
         * animateToChild each time the primary page is set.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            if (container is KtvNewUserGuideViewPager) {
                container.animateToChild(getViewAt(position))
            }
        }

    }

    /**
     * Implemented by the host to supply the view the guide shrinks into. Null or a view that is
     * not shown gives a plain dismiss.
     */
    interface DismissAnimTargetProvider {
        fun getDismissAnimTargetView(): View?
    }
}
