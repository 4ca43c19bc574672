/*
 * Opens with no layout and reads the key_full_url extra. For a shareFamilyByChat host, it fetches
 * the family home named by the id extra and passes its family to FamilyRouter.shareFamily. It
 * finishes in onCreate whatever the outcome, so the response is handled by a callback that
 * outlives the activity.
 */
package com.lorrenia.quasato.familylib

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.FamilyRouter
import com.lorrenia.quasato.familylib.bean.FamilyHomeBean
import com.lorrenia.quasato.familylib.network.FamilyApi

class FamilyRedirectActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent: Intent? = this.intent
        if (intent != null) {
            val uri = Uri.parse(intent.getStringExtra("key_full_url"))
            when (uri.host) {
                "shareFamilyByChat" -> {
                    val familyId = this.intent.getStringExtra("id")
                    FamilyApi.API
                        .getFamilyHome(familyId)
                        .compose(RxCache.networkFirstTransformer("family_home_$familyId", FamilyHomeBean::class.java))
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribe(HomeCallback())
                }
            }
        }
        finish()
    }

    /**
     * A nested, not inner, class, so it holds no reference to the activity that has already
     * finished.
     */
    private class HomeCallback : ApiObserver<FamilyHomeBean>() {
        override fun onSuccess(model: FamilyHomeBean?) {
            // A null model passes a null family to shareFamily.
            FamilyRouter.shareFamily(model?.family, listOf(11))
        }

        override fun onFinish() {
        }

        override fun showError(errCode: Int, message: String?) {
            ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.common_server_error))
        }

        override fun onDestroy2() {
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
        }

    }
}
