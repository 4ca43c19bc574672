package com.lorrenia.quasato.notify

import android.content.Context
import android.widget.Button
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.familyinterface.model.FamilyTextPair
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Shows a popup that recommends a family and tracks whether the user has applied to join it. bind
 * stores the model, starts listening for FamilyTextPair events, fills the popup and resets the
 * button to join. The action button queries the family and then switches the button to a disabled
 * applied state, as any matching event also does. Tapping the notification itself opens the family
 * home deep link.
 */
class ShareRecommendFamilyView(context: Context) : NotifyPopup(context) {
    private var recommendModel: ShareRecommendFamilyModel? = null

    override fun onNotifyClick() {
        val id = recommendModel?.family?.id
        // Before bind, or when the model has no family, the id passed is null.
        DeepLinkHandler.openUrl(context, SmLinks.familyHome(id))
    }

    override fun onAction(view: Button) {
        super.onAction(view)
        // Prefers the recommended family's id and falls back to the starting user's family id.
        val familyId = recommendModel?.family?.id ?: recommendModel?.startRecordingUser?.family?.familyId
        FamilyServiceProxy.queryFamily(familyId, true) {
            updateButtonState(true)
        }
    }

    fun bind(model: ShareRecommendFamilyModel) {
        this.recommendModel = model

        showAtTop()
        bind(model.startRecordingUser?.stageName, model.recommendReason,
            ResourceUtils.getString(R.string.join), model.startRecordingUser?.avatar)
        updateButtonState(false)
    }

    private fun updateButtonState(success: Boolean) {
        if (success) {
            btnAction.isEnabled = false
            btnAction.text = ResourceUtils.getString(R.string.family_home_operate_applied)
        } else {
            btnAction.isEnabled = true
            btnAction.text = ResourceUtils.getString(R.string.join)
        }
    }

    private fun showAtTop() {
        // Each bind adds another subscription to disposables. The filter reads recommendModel when
        // an event arrives, so it compares against the latest bound model.
        disposables.add(CacheManager.getInstance().observe(FamilyTextPair::class.java)
            .filter {
                it.subtitle == recommendModel?.startRecordingUser?.family?.familyId
                        || it.subtitle == recommendModel?.family?.id
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateButtonState(true)
            })
    }

}
