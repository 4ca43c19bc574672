/*
 * Shows each login option as a single text row and reports the tapped option's itemId to the
 * listener. The holder type is declared as a plain RecyclerView.ViewHolder, so binding casts it to
 * the LoginDialogHolder that createHolder always returns.
 */
package com.lorrenia.quasato.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R

class LoginDialogAdapter : e<RecyclerView.ViewHolder, LoginDialogAdapter.LoginDialogModel>() {

    var listener: LoginDialogListener? = null

    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(viewGroup)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: LoginDialogModel) {
        // The holder cast holds for holders made by createHolder. Any other holder type fails with
        // ClassCastException.
        bindItem(holder as LoginDialogHolder, model as LoginDialogModel)
    }

    fun createHolder(viewGroup: ViewGroup): LoginDialogHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.user_item_login_dialog, viewGroup, false)
        return LoginDialogHolder(itemView)
    }

    fun bindItem(holder: LoginDialogHolder, model: LoginDialogModel) {
        holder.tvContent.text = model.content
        // Set again on every bind and captures this model, so a recycled row reports its current
        // itemId. The listener is read at click time, and a null listener means the tap is
        // ignored.
        holder.tvContent.setOnClickListener {
            listener?.onLoginOptionClick(model.itemId)
        }
    }

    /**
     * itemId is what identifies the option to the listener. A null content shows as empty text.
     */
    data class LoginDialogModel(@JvmField var itemId: Int,
                     @JvmField var content: String?)

    class LoginDialogHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView by bindView(R.id.tv_content)
    }

    interface LoginDialogListener {
        fun onLoginOptionClick(itemId: Int)
    }
}
