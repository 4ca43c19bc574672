/*
 * Shows a duet banner on the profile page: newInstance stores source and page in the arguments,
 * setDuetBanner supplies the banner data, and bindBanner fills the views once the data and the
 * inflated layout both exist. Binding runs from onViewCreated and again from setDuetBanner while
 * the fragment is added, so the data may arrive before or after the view is created. Null or empty
 * data hides the root layout. Otherwise the background image is loaded into the pinball view and
 * the join button opens the banner's url.
 */
package com.lorrenia.quasato.profile

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.familyinterface.view.PinballImageView
import com.lorrenia.quasato.general.bean.DuetBannerBean

class DuetBannerFragment : BaseFragment2(), LogRecordSource {
    private var rootLayout: EnhancedRelativeLayout? = null
    private var pinballView: PinballImageView? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var joinButton: TextView? = null
    /**
     * Kept so that a banner set before the view exists can still be bound later in onViewCreated.
     */
    private var duetBanner: DuetBannerBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_singer_duet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootLayout = view.findViewById(R.id.sing_duet_root) as? EnhancedRelativeLayout
        pinballView = view.findViewById(R.id.pbi_ghost) as? PinballImageView
        titleView = view.findViewById(R.id.txt_title) as? TextView
        messageView = view.findViewById(R.id.txt_msg) as? TextView
        joinButton = view.findViewById(R.id.btn_join) as? TextView
        bindBanner()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getSource2(): String = source

    override fun getPage(): String = page

    /**
     * If the fragment is added but its view is not created yet, the view fields are still null and
     * the safe calls skip them; onViewCreated then binds again with the stored banner.
     */
    fun setDuetBanner(duetBanner: DuetBannerBean?) {
        this.duetBanner = duetBanner
        if (isAdded) {
            bindBanner()
        }
    }

    /**
     * Hides only the root layout; a later bindBanner with non-empty data makes it visible again.
     */
    fun hideBanner() {
        rootLayout?.visibility = View.GONE
    }

    fun bindBanner() {
        val browse = duetBanner
        if (browse == null || browse.isEmpty()) {
            rootLayout?.visibility = View.GONE
            return
        }
        rootLayout?.visibility = View.VISIBLE
        // The image load needs both a host activity and the pinball view; without either, only the
        // texts and the click listener are set.
        activity?.let {
            pinballView?.let { pinball ->
                GlideSdk.with(it)
                    .load(browse.background)
                    .dontAnimate()
                    .into(object : CustomViewTarget<PinballImageView, Drawable>(pinball) {
                        override fun onResourceReady(resource: Drawable, e: Transition<in Drawable>?) {
                            // Because of dontAnimate the drawable is handed over with no Glide
                            // transition, and scrolling starts as soon as it is set.
                            this.view.apply {
                                drawable = resource
                                autoStart = true
                                startScroll()
                            }
                        }

                        override fun onResourceCleared(error: Drawable?) {
                        }

                        override fun onLoadFailed(alsoError: Drawable?) {
                        }

                    })
            }
        }

        titleView?.text = browse.title
        messageView?.text = browse.desc
        joinButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                EventLogger.getInstance().logClick("profile", "duet_button", "", null)
                val context: Context? = activity
                // Reads the field at click time rather than the captured browse value, so the url
                // opened comes from the banner set most recently.
                val banner = duetBanner!!
                DeepLinkHandler.openUrlIfNetworkAvailable(context, banner.url)
            }
        })
    }

    companion object {

        fun newInstance(source: String, page: String): DuetBannerFragment {
            return DuetBannerFragment().apply {
                val args = Bundle()
                args.putString("SOURCE", source)
                args.putString("PAGE", page)
                arguments = args
            }
        }

    }
}
