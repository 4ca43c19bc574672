/*
 * Shows a recommended family after a recording flow. onCreate reads the model and a shared flag
 * from arguments. onViewCreated fills the title, family name, reason, cover, recommend icon and
 * level badge, logs a page view, then wires three click targets. The family container opens the
 * family home link, Apply queries the family service and updates the button in a callback, and See
 * more opens the family home. The page name and the click codes sent to EventLogger come from
 * getPage and logClick. Instances should come from newInstance so the argument keys match.
 */
package com.lorrenia.quasato.share.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel
import io.reactivex.disposables.Disposable

class ShareRecommendFamilyFragment : BaseFragment2() {

    private val tvRecordDesc by bindView<TextView>(R.id.tv_title)
    private val tvFamilyDesc by bindView<TextView>(R.id.tv_family_desc)
    private val tvFamilyName by bindView<TextView>(R.id.tv_family_name)
    private val ivFamilyCover by bindView<ImageView>(R.id.iv_family_cover)
    private val ivFamilyLevel by bindView<ImageView>(R.id.iv_family_level)
    private val ivRecommend by bindView<ImageView>(R.id.iv_recommend)
    private val lytFamily by bindView<View>(R.id.lyt_family_container)
    private val btnApply by bindView<Button>(R.id.btn_apply)
    private val btnSeeMore by bindView<TextView>(R.id.btn_see_more)

    private var recommendFamily: ShareRecommendFamilyModel? = null
    private var isShared = false

    companion object Factory {
        /**
         * These keys must match the ones read in onCreate. The model may be null, in which case
         * only the click handlers get set up.
         */
        fun newInstance(model: ShareRecommendFamilyModel?, isShared: Boolean): Fragment = ShareRecommendFamilyFragment().apply {
            val args = Bundle()
            args.putParcelable("recommend_family", model)
            args.putBoolean("is_shared_recommend", isShared)
            this.arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recommendFamily = arguments?.getParcelable("recommend_family")
        // getBoolean already returns false for a missing key. The elvis operator covers a null
        // arguments bundle.
        isShared = arguments?.getBoolean("is_shared_recommend") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_solo_share_recommend_family, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindRecommend()
        // The page name depends on isShared, which is safe to read here because onCreate runs
        // before onViewCreated.
        EventLogger.getInstance().logPageView(getPage(), "family_recommend", null, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindRecommend() {
        // The title is replaced only when recordDesc is non-empty. Otherwise the layout's own text
        // stays.
        if (recommendFamily?.recordDesc != null && recommendFamily?.recordDesc?.isNotEmpty() == true) {
            tvRecordDesc.text = recommendFamily?.recordDesc
        }
        // This whole block is skipped when there is no model or the model has no family, leaving
        // the name, reason and images untouched.
        recommendFamily?.family?.let {
            tvFamilyName.text = it.name
            tvFamilyDesc.text = recommendFamily?.recommendReason
            tvFamilyName.text = it.name
            // With an empty cover URL no load is started, and the cover view keeps its previous
            // content.
            if (!it.coverUrl.isNullOrEmpty()) {
                GlideSdk.with(ivFamilyCover)
                        .load(it.coverUrl)
                        .transforms(RoundedCorners(ResourceUtils.dpToPx(2)))
                        .into(ivFamilyCover)
            }
            // The recommend icon loads even when recommendIcon is absent, and the placeholder
            // fills the view while it loads.
            GlideSdk.with(ivRecommend)
                    .load(recommendFamily?.recommendIcon)
                    .placeholder(R.drawable.icon_shar_record_family_desc)
                    .transform(CenterCrop())
                    .into(ivRecommend)


            val nobleConfig = it.level
            // The badge is hidden when the level or its icon is null or empty. Otherwise it is
            // shown and loaded with a placeholder.
            if (TextUtils.isEmpty(nobleConfig?.icon)) {
                ivFamilyLevel.visibility = View.GONE
            } else {
                ivFamilyLevel.visibility = View.VISIBLE
                GlideSdk.with(ivFamilyLevel).load(it.level?.icon).placeholder(R.drawable.family_place_holder).into(ivFamilyLevel)
            }
        }
        lytFamily.setOnClickListener { view ->
            DeepLinkHandler.openUrlIfNetworkAvailable(context, SmLinks.builder.familyHome(recommendFamily?.family?.id))
            logClick(view.id)
        }
        btnApply.setOnClickListener { view ->
            val result = FamilyServiceProxy.queryFamily(recommendFamily?.family?.id, true, Runnable {
                view as Button
                view.isEnabled = false
                view.text = ResourceUtils.getString3(R.string.family_home_operate_applied)
                logClick(view.id)
            })
            (result as? Disposable)?.let { addDispose(it) }
        }
        btnSeeMore.setOnClickListener { view ->
            context?.let { FamilyServiceProxy.openFamilyHome(it) }
            logClick(view.id)
        }
    }


    override fun getPage(): String {
        // The shared flag picks the page name, for example true gives "recording_result" for both
        // the page view and every click event.
        return if (isShared) "recording_result" else "recording_cancel"
    }

    private fun logClick(id: Int) {
        // The click code maps btn_see_more to 3 and btn_apply to 2, and any other id, such as the
        // family container, to 1. A tap on the family container therefore logs click=1 under the
        // current page name.
        EventLogger.getInstance().logEvent(getPage(), "family_recommend", null, mutableMapOf<String, Any>("click" to when (id) {
            R.id.btn_see_more -> 3
            R.id.btn_apply -> 2
            else -> 1
        }))
    }
}
