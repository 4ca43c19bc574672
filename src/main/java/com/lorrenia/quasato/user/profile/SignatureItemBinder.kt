/*
 * Binds the signature row: it shows the user's signature, or a default tip when the signature is
 * empty. A tap anywhere on the row reports onEditClick to the one SignatureListener in listener.
 * The f overrides only forward to inflateHolder and bindHolder. The presenter's
 * buildSignatureModel turns a null signature into "", so a missing signature also shows the tip.
 */
package com.lorrenia.quasato.user.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R

/**
 * Signature item binder
 *
 */
class SignatureItemBinder : com.quavarex.lego.e<RecyclerView.ViewHolder, SignatureItemBinder.SignatureModel>() {
    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(group)
    }

    /**
     * Throws ClassCastException if the holder was not made by inflateHolder.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: SignatureModel) {
        bindHolder(holder as SignatureViewHolder, model as SignatureModel)
    }

    fun inflateHolder(parent: ViewGroup): SignatureViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_signature, parent, false)
        return SignatureViewHolder(view)
    }

    var listener: SignatureListener? = null

    /**
     * The text is set in both branches, so a recycled holder never keeps an earlier row's
     * signature.
     */
    fun bindHolder(holder: SignatureViewHolder, model: SignatureModel) {
        if (model.signature.isNotEmpty()) {
            holder.tvSignature.text = model.signature
        } else {
            holder.tvSignature.text = ResourceUtils.getString(R.string.user_tip_signature_default)
        }

        // The click goes on the whole container; listener is read at click time, so a later
        // assignment takes effect.
        holder.layout.setOnClickListener { listener?.onEditClick() }
    }

    class SignatureModel {
        /**
         * Non-null, with "" meaning no signature, which bindHolder shows as the default tip.
         */
        @JvmField
        var signature: String = ""
    }

    class SignatureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: LinearLayout by bindView(R.id.container)
        val tvSignature: TextView by bindView(R.id.tv_signature)
    }

    interface SignatureListener {
        fun onEditClick()
    }
}
