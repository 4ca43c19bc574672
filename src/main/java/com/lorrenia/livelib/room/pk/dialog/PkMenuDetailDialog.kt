/*
 * Shows a full-width PK detail panel anchored to the bottom of the screen. Its title and pager
 * content depend on an integer detail type that newInstance passes in through the arguments. The
 * window is shaped twice: onCreateDialog sets width, height, gravity and animation, then onStart
 * removes the dim and re-applies the size. onViewCreated reads the arguments, binds the views and
 * connects a PkTabPagerAdapter built for the type to the sliding tab layout. PkManager's value for
 * that type decides how the last tab is marked and whether the panel opens on it.
 */
package com.lorrenia.livelib.room.pk.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.common.view.rtlviewpager.CompatibleRtlViewPager
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.pk.event.PkMenuCloseEvent
import com.lorrenia.livelib.room.pk.event.PkMenuReturnEvent
import com.lorrenia.livelib.room.pk.pager.PkTabPagerAdapter

class PkMenuDetailDialog : BaseFragment() {
    companion object {
        /**
         * The arguments are the only input: detailType 0 selects the friend variant and any other
         * value selects the all-users one, while source is only checked when the back icon is
         * pressed.
         */
        fun newInstance(detailType: Int, source: String): DialogFragment {
            val dialog = PkMenuDetailDialog()
            val bundle = Bundle()
            bundle.putInt("detail_type_key", detailType)
            bundle.putString("detail_form_source", source)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * These defaults apply when there are no arguments: type 0 and an empty source, which give the
     * friend title and no return event.
     */
    private var detailType = 0
    private var formSource = ""

    private lateinit var backIcon: View
    private lateinit var titleTv: TextView
    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var viewPager: CompatibleRtlViewPager
    private lateinit var adapter : PkTabPagerAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.run {
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = ResourceUtils.getDimensionPixelSize2( R.dimen.live_pk_menu_item_height)
            params.gravity = Gravity.BOTTOM
            attributes = params
            setWindowAnimations(R.style.dialogPkMenuFragmentAnim)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // onStart applies the same height dimension as onCreateDialog, but uses the screen width
        // in pixels instead of MATCH_PARENT.
        dialog?.window?.run {
            val params = attributes
            params.dimAmount = 0f
            attributes = params
            setLayout(ScreenUtils.getScreenWidth(), ResourceUtils.getDimensionPixelSize2( R.dimen.live_pk_menu_item_height))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.live_pk_menu_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            // getInt returns 0 for a missing key, so a bundle without a type falls into the friend
            // branch below.
            detailType = args.getInt("detail_type_key")
            formSource = args.getString("detail_form_source") ?: ""
        }
        backIcon = view.findViewById(R.id.live_pk_menu_detail_back)
        titleTv = view.findViewById(R.id.live_pk_menu_detail_title)
        tabLayout = view.findViewById(R.id.live_pk_menu_detail_tab)
        viewPager = view.findViewById(R.id.live_pk_menu_detail_pager)

        if (detailType == 0) {
            titleTv.text = ResourceUtils.getString3( R.string.live_pk_with_friend)
        } else {
            titleTv.text = ResourceUtils.getString3( R.string.live_pk_with_all_users)
        }

        backIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The back icon does not dismiss anything here; it emits a close event, plus a
                // return event when opened from the menu source.
                CacheManager.getInstance().emit(PkMenuCloseEvent())
                //如果来源是PK菜单
                if (formSource == "source_dialog_menu") {
                    //从PK详情回到PK菜单的时候
                    CacheManager.getInstance().emit(PkMenuReturnEvent())
                }
            }
        })
        // The adapter is built on childFragmentManager so the tab pages are nested in this
        // fragment, and it must be attached before setViewPager and updateTabBadge, which read
        // adapter.count.
        adapter = PkTabPagerAdapter(childFragmentManager, detailType)
        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager)
        updateTabBadge()

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Only selecting the last tab reacts, e.g. position 2 of 3 tabs: it stores
                // detailType in PkManager and calls e on that index.
                if (adapter.count - 1 == position) {
                    PkManager.instance.setPkValueType(detailType)
                    tabLayout.e(adapter.count - 1)
                }

            }
        })

        // A positive PK value opens the panel directly on the last tab; because the listener is
        // already added, moving the pager there also runs onPageSelected.
        if (PkManager.instance.getPkValueForType(detailType) > 0) {
            viewPager.currentItem = adapter.count - 1
        }
    }

    /**
     * The last tab gets e when the PkManager value is zero or negative, and f with the value and
     * the common base color when it is positive.
     */
    private fun updateTabBadge() {
        val pkValue = PkManager.instance.getPkValueForType(detailType)
        if (pkValue <= 0) {
            tabLayout.e(adapter.count - 1)
        } else {
            tabLayout.f(adapter.count - 1, pkValue, ResourceUtils.getColor3(R.color.common_base_color))
        }
    }
}
