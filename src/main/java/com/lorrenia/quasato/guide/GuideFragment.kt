/*
 * Shows one full-screen guide image chosen by page position: newInstance stores the position in
 * the arguments, onCreate reads it back, and onViewCreated uses it to index the drawable list from
 * GuidePages. The position must be below that list's size, or the lookup throws.
 */
package com.lorrenia.quasato.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.quasato.R

class GuideFragment : BaseFragment2() {

    private var guideImage: ImageView? = null
    private var guideIndex = 0

    /**
     * Built on first access, once per fragment instance, so each page gets its own copy of the
     * list.
     */
    private val mImageResIds: ArrayList<Int> by lazy { GuidePages.getPageImageIds() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both fall back to the first page.
        guideIndex = arguments?.getInt("guide_index", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        guideImage = view.findViewById(R.id.iv_guide)
        guideImage?.setImageResource(mImageResIds[guideIndex])
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object GuideFragmentCompanion {
        fun newInstance(position: Int): GuideFragment {
            val fragment = GuideFragment()
            val bundle = Bundle()
            bundle.putInt("guide_index", position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
