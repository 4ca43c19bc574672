/*
 * Runs the billboard share page: a two-column staggered list holding a hot-item binder and a rule
 * row, plus the steps that report a finished share to the server. Three routes reach submitShare:
 * the Facebook success callback, which is fed by onActivityResult; a ShareCounter event whose
 * count equals this fragment's hash code; and onStart, after onDismiss has set pendingRefresh.
 * submitShare posts shareContent to shareSuccess, then either shows a ShareResultDialog or opens
 * the returned redirect. Subscriptions are passed to addDisposable, and the top-share dialog opens
 * on view creation only when the whole fragment chain is user-visible.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.quavarex.lego.d
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.config.TopShareHelper
import com.lorrenia.quasato.share.FacebookShareProvider
import com.lorrenia.quasato.share.ShareDismissListener
import com.lorrenia.quasato.share.ShareCounter
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareTweetResultReceiver
import com.lorrenia.quasato.share.model.ShareCallbackReq
import com.lorrenia.quasato.share.model.ShareCallbackResp
import com.lorrenia.quasato.share.ui.ShareResultDialog
import io.reactivex.android.schedulers.AndroidSchedulers

open class BillboardShareFragment: TrendBillboardBaseFragment(), FacebookShareProvider, ShareDismissListener {

    private var pendingRefresh = false
    /**
     * Created once per instance; it sees share results only because onActivityResult forwards
     * them, and getCallbackManager exposes it for the FacebookShareProvider contract.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private val shareCallback: FacebookCallback<Sharer.Result> =
        object : FacebookCallback<Sharer.Result> {
            // Only a successful Facebook share reports back to the server; cancel and error do
            // nothing.
            override fun onSuccess(result: Sharer.Result?) {
                submitShare()
            }

            override fun onCancel() {

            }

            override fun onError(error: FacebookException?) {

            }
        }

    override fun getCallbackManager(): CallbackManager? = callbackManager

    override fun getFacebookCallback(): FacebookCallback<Sharer.Result>? = shareCallback

    override fun getPageName(): String = "billboard_topshare"
    override fun getPlaySource(): String = "trend_top_share"

    /**
     * createAdapter reads this through the { extraParam } lambda, so a subclass override is
     * evaluated at each call rather than captured once; by default it is an empty string.
     */
    open val extraParam: String
        get() = ""

    open fun getRuleText(): String {
        return ResourceUtils.getString(R.string.share_rule)
    }

    override fun createAdapter(): d {
        return d().apply {
            f(BillboardHotItem(pageName, "", itemClickListener, { extraParam }, true))
            // The rule row gets its title once, when the adapter is created, so a later change in
            // getRuleText does not reach an existing adapter.
            f(RuleItemBinder2(getRuleText()))
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values are 7dp: the list gets 7dp on the left, right and bottom and no top padding.
        val ruleMargin = ResourceUtils.dpToPx(7)
        val itemMargin = ResourceUtils.dpToPx(7)
        rvList.setPadding(itemMargin, 0, itemMargin, ruleMargin)
        // Share results are routed back to the fragment whose hash code matches
        addDisposable(CacheManager.instance.observe(ShareCounter::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Events for other instances are ignored; onStart writes this same hashCode into
            // ShareTweetResultReceiver.uploadSuccessCount.
            if(it.count == this@BillboardShareFragment.hashCode()) {
                submitShare()
            }
        })
        // A hidden fragment, or one inside a hidden parent, skips the top-share dialog here;
        // showTopShareDialog can open it later, and a null return leaves nothing to track.
        if (isUserVisible) {
            TopShareHelper.showTopShareDialog(context, this)?.let {
                addDisposable(it)
            }
        }
    }

    // Visible only when this fragment and every parent fragment are user-visible
    val isUserVisible : Boolean
        get() {
            var parent : Fragment? = parentFragment
            var visible = userVisibleHint
            while (parent != null) {
                visible = visible && parent.userVisibleHint
                parent = parent?.parentFragment
            }
            return visible
        }

    override fun onInviteClick(): String {
        // Returns the URL that newInstance stored, or an empty string when the fragment has no
        // arguments or no firstUrl key.
        return arguments?.getString("firstUrl") ?: ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result to the Facebook CallbackManager is what lets
        // shareCallback.onSuccess fire after the share activity returns.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        // Set again on every start so that ShareCounter events can be matched against this
        // instance in the subscription made in onViewCreated.
        ShareTweetResultReceiver.uploadSuccessCount = hashCode()
        // The flag is cleared before submitting, so one dismissal leads to one submission even if
        // onStart runs again.
        if (pendingRefresh) {
            pendingRefresh = false
            submitShare()
        }

    }

    override fun onDismiss() {
        // No request is sent here; the submission waits for the next onStart.
        pendingRefresh = true
    }

    fun setShareContent(shareContent: String?) {
        this.shareContent = shareContent
    }

    /**
     * Parsed with toLongOrNull at submission time, so null, empty or non-numeric content builds
     * the request with null.
     */
    private var shareContent : String? = null

    open fun submitShare() {
        // Success branches on redirectUrl. When it is null or empty, a ShareResultDialog opens,
        // and its action opens SmLinks.builder.meChannel(1). Otherwise the redirect opens directly
        // and model.toastContent is shown. Nothing happens when the fragment has no context.
        val apiObserver = object : ApiObserver<ShareCallbackResp>() {
            override fun onSuccess(model: ShareCallbackResp) {
                context?.let {
                    if (model.redirectUrl.isNullOrEmpty()) {
                        ShareResultDialog(it).showResult(model).setClickCallback(object : ShareResultDialog.ClickCallback {
                            override fun onAction(dialog: DialogInterface, result: Any?) {
                                DeepLinkHandler.openUrl(it, SmLinks.builder.meChannel(1))
                            }
                        })
                    } else {
                        DeepLinkHandler.openUrl(it, model.redirectUrl)
                        ToastUtils.show(model.toastContent)
                    }
                }
            }

            // An error shows the share_successful message, as onDestroy2 does, rather than any
            // error text.
            override fun showError(code: Int, message: String?) {
                ToastUtils.show(R.string.share_successful)
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.share_successful)
            }
        }
        // The request goes through RxCache.getWriteThroughTransformer before apiObserver
        // subscribes; the observer's disposable is read only after subscribe.
        QuasaToApplication.getAppComponent().apiService.apiService
            .shareSuccess(ShareCallbackReq(shareContent?.toLongOrNull()))
            .compose(RxCache.getWriteThroughTransformer()).subscribe(apiObserver)
        addDisposable(apiObserver.disposable)
    }

    fun showShareDialog(shareSmId: String) {
        // Does nothing when the fragment is not attached to an activity.
        activity?.supportFragmentManager?.apply {
            // This fragment is passed as the dismiss listener, which lets onDismiss defer
            // submission until onStart.
            ShareManager2.showSmShareDialog(this, shareSmId, null, false, true, null, this@BillboardShareFragment)
        }
    }

    fun showTopShareDialog() {
        TopShareHelper.showTopShareDialog(context, this)?.let {
            addDisposable(it)
        }
    }

    companion object {
        /**
         * The URL is kept in the arguments under firstUrl, so it survives fragment recreation, and
         * onInviteClick returns it.
         */
        fun newInstance(url : String): BillboardShareFragment {
            return BillboardShareFragment().also {
                it.arguments = Bundle().apply {
                    putString("firstUrl", url)
                }
            }
        }
    }
}
