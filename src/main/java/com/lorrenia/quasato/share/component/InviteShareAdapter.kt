/*
 * Renders one list row with WhatsApp, Facebook and copy-link buttons for an invite. It turns an
 * InviteShareModel into ShareParams and wires each button to a share action. The two f overrides
 * forward to inflateViewHolder and bindViewHolder, so holders must come from inflateViewHolder for
 * the cast in binding to hold. Each click first logs an event with the user id, then shares or
 * copies. A click does nothing unless the adapter was built with an Activity context.
 */
package com.lorrenia.quasato.share.component

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.ShareKeys
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareUtils
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.user.UserManager

class InviteShareAdapter(private val context: Context) : e<RecyclerView.ViewHolder, InviteShareAdapter.InviteShareModel>() {
    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(group)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: InviteShareModel) {
        // The cast throws ClassCastException if holder was not created by inflateViewHolder.
        bindViewHolder(holder as InviteShareViewHolder, item as InviteShareModel)
    }

    fun inflateViewHolder(viewGroup: ViewGroup): InviteShareViewHolder {
        return InviteShareViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_invite_share_to_app, viewGroup, false))
    }

    fun bindViewHolder(viewHolder: InviteShareViewHolder, model: InviteShareModel) {
        // The WhatsApp button is hidden when the package named by the share_type_whatsapp string
        // is not installed; both branches set visibility because RecyclerView reuses holders
        // across items.
        if (DeviceUtils2.isPackageInstalled(ResourceUtils.getString(R.string.share_type_whatsapp))) {
            viewHolder.whatsappView?.visibility = View.VISIBLE
        } else {
            viewHolder.whatsappView?.visibility = View.GONE
        }
        // Built once per bind and captured by all three listeners, so each click shares this
        // item's values.
        val shareParams: ShareParams = ShareManager.buildTitledParams(model.title, model.link, model.timestamp, model.description, model.hashTag, model.imageId)
        viewHolder.whatsappView?.setOnClickListener {
            if (context is Activity) {
                trackInviteEvent("invite_whatsapp")
                ShareManager2.shareToWhatsapp(context, shareParams)
            }
        }
        viewHolder.facebookView?.setOnClickListener {
            // The non-empty check on link is what the !! below relies on.
            if (context is Activity && !TextUtils.isEmpty(shareParams.link)) {
                trackInviteEvent("invite_facebook")
                ShareUtils.shareLinkWithCallback(context, shareParams.link!!, shareParams.hashTag);
            }
        }
        viewHolder.linkView?.setOnClickListener {
            if (context is Activity && !TextUtils.isEmpty(shareParams.link)) {
                // For title Party and link L the clipboard gets Party, a newline, then L; a null
                // or empty title copies L alone.
                val text = if (shareParams.title.isNullOrEmpty()) {
                    String.format("%s", shareParams.link)
                } else {
                    String.format("%s\n%s", shareParams.title, shareParams.link)
                }
                ResourceUtils.copyToClipboard(ShareKeys.shareKey, text)
                trackInviteEvent("invite_copylink")
                ToastUtils.show(ResourceUtils.getString(R.string.tip_copy_link))
            }
        }

    }

    private fun trackInviteEvent(action: String) {
        val params = HashMap<String, Any>()
        // Logs an empty user_id when no current user id is available.
        params["user_id"] = UserManager.getCurrentUserId() ?: ""
        EventLogger.getInstance().logEvent("takethemic_Invite", "share", action, params)
    }

    class InviteShareModel(val title: String?, val link: String?, val timestamp: Long?, val description: String?, val hashTag: String?, val imageId: String?)

    class InviteShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder; if the layout lacks an id the field is null and the ?. calls
         * skip that button.
         */
        val whatsappView: View? = itemView.findViewById(R.id.ll_share_whatsapp)
        val facebookView: View? = itemView.findViewById(R.id.ll_share_facebook)
        val linkView: View? = itemView.findViewById(R.id.ll_share_link)
    }
}
