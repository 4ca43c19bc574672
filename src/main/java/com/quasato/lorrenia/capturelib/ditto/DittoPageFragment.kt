/*
 * Hosts the ditto pager area: a placeholder pager inflated from a ViewStub, a DittoFragment
 * swapped into frLoopContent, and a play button that asks that fragment to download its current
 * item. When the view is created, analyzePageContent picks one of three paths. With no data it
 * shows three blank beans. With more than two items it shows a static preview of the last, first
 * and second items, then attaches the real fragment after 250 ms. Otherwise it attaches the real
 * fragment at once. appendData stores new items and, when variation is true, enables the button,
 * hides the placeholder and re-attaches the fragment.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.quasato.general.view.loopviewpager.LoopViewPager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class DittoPageFragment : BaseFragment2() {

    /**
     * Built once, on first access, from the listener and this fragment's own dittoList object, so
     * the listener must already be set by then.
     */
    private val dittoFragment: DittoFragment by lazy { DittoFragment.create(listener, dittoList) }

    private val btnPlay by find<TextView>(R.id.tv_ditto_play)

    private val vpEmpty: ViewStub by find(R.id.vs_empty_view_pager)

    private val dittoContent: FrameLayout by find(R.id.frLoopContent)

    // 数据源
    private val dittoList = ArrayList<DittoBean>()

    /**
     * Tells appendData whether a placeholder pager was inflated and needs hiding.
     */
    private var isFakePagerShow = false

    /**
     * Assigned only by newInstance and not put into any arguments Bundle.
     */
    private var listener: AudioTopicCallback? = null

    companion object {

        fun newInstance(listener: AudioTopicCallback?): DittoPageFragment {
            val fragment = DittoPageFragment()
            fragment.listener = listener
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_style_view_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analyzePageContent()
    }

    /**
     * 解析页面数据
     */
    private fun analyzePageContent() {

        // Fixes the content height before any pager or child fragment is attached.
        dittoContent.layoutParams.height = pageHeight

        //如果数据为空创建 3个默认背景的ditto  FakePager
        if (dittoList.isEmpty()) {
            val list = ArrayList<DittoBean>()
            list.add(DittoBean(count = 0))
            list.add(DittoBean(count = 0))
            list.add(DittoBean(count = 0))
            showEmptyPager(list)
        } else if (dittoList.size > 2) {
            val all = ArrayList<DittoBean>()
            all.add(dittoList[dittoList.size - 1])
            all.add(dittoList[0])
            all.add(dittoList[1])
            showEmptyPager(all)
            // After 250 ms the real fragment replaces the preview; the activity check skips the
            // swap if this fragment has been detached in the meantime.
            addDisposable(Single.timer(250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { _ ->
                if (this.activity != null) {
                    attachLoopFragmentNow()
                    vpEmpty.visibility = View.GONE
                }
            })
        } else {
            attachLoopFragmentNow()
        }

        btnPlay.setOnClickListener {
            // Clicks that arrive before the replace transaction has run are ignored.
            if (dittoFragment.isAdded) {
                dittoFragment.downloadCurrent()
            }
        }
        // Set after the listener, which makes the button clickable again. The play button stays
        // disabled until real data exists; appendData re-enables it.
        setPlayBtnEnabled(dittoList.isNotEmpty())
    }

    /**
     * Disabled means half alpha and no clicks; enabled restores full alpha and clicks.
     */
    private fun setPlayBtnEnabled(enable: Boolean) {
        if (!enable) {
            btnPlay.alpha = .5f
            btnPlay.isClickable = false
        } else {
            btnPlay.alpha = 1f
            btnPlay.isClickable = true
        }
    }

    /**
     * 显示空的pager
     */
    private fun showEmptyPager(list: ArrayList<DittoBean>) {
        // A ViewStub can be inflated only once per view hierarchy, and analyzePageContent calls
        // this method at most once per created view.
        val p: LoopViewPager = vpEmpty.inflate().findViewById(R.id.vp_empty)
        p.setPagingEnabled(false)
        p.dittoViewpagerInit()
        val adapter = DittoPagerAdapter(requireContext(), list)
        adapter.setLoopEnabled(false)
        p.adapter = adapter
        // Index 1 is the middle bean, so the preview is centered on dittoList[0], or on a blank
        // bean when there is no data.
        p.currentItem = 1
        isFakePagerShow = true
    }

    /**
     * 刷新数据
     */
    fun appendData(list: List<DittoBean>?, variation: Boolean) {
        LogUtils.debug("jdoe", "refreshDataOrRefreshView----------")
        // Null or empty input changes nothing, not even the play button.
        if (list == null || list.isEmpty()) return

        dittoList.addAll(list)
        // Without variation the items are only stored; the button, the placeholder and the
        // attached fragment stay as they are.
        if (variation) {
            setPlayBtnEnabled(true)
            if (isFakePagerShow) {
                // Once the stub is inflated, setting its visibility applies to the inflated pager.
                vpEmpty.visibility = View.GONE
            }
            attachLoopFragmentNow()
        }
    }

    /**
     *
     * 开始执行 loopPagerFragment
     */
    private fun attachLoopFragmentNow() {
        // Replaces with the same dittoFragment instance each time. commit runs asynchronously, so
        // isAdded becomes true only after the transaction executes.
        childFragmentManager.beginTransaction().replace(R.id.frLoopContent, dittoFragment).commit()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The child's hidden state is mirrored only after it has been added; before that there is
        // nothing to hide or show.
        if (dittoFragment.isAdded) {
            if (hidden) {
                childFragmentManager.beginTransaction().hide(dittoFragment).commit()
            } else {
                childFragmentManager.beginTransaction().show(dittoFragment).commit()
            }
        }
    }

    private val viewCache: HashMap<*, *>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
