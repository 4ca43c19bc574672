/*
 * Builds and fills list rows for titles: f(ViewGroup) inflates item_family_title into a
 * TitleViewHolder, and f(holder, model) copies a Model's fields onto its views. Whether a title
 * has error text decides both whether its radio button is enabled and which text color is used. A
 * click on the row or on the radio button hands the bound Model to the optional
 * TitleClickListener. With a null listener, clicks do nothing.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R

class FamilyTitleBinder(val listener: TitleClickListener?) :
    e<FamilyTitleBinder.TitleViewHolder, FamilyTitleBinder.Model>() {

    override fun f(viewGroup: ViewGroup): TitleViewHolder {
        return createTitleHolder(viewGroup)
    }

    override fun f(viewHolder: TitleViewHolder, model: Model) {
        bindTitle(viewHolder, model)
    }

    private fun createTitleHolder(viewGroup: ViewGroup): TitleViewHolder {
        val inflate = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_title, viewGroup, false)
        return TitleViewHolder(inflate)
    }

    private fun bindTitle(viewHolder: TitleViewHolder, model: Model) {
        // A title that carries an error text cannot be selected
        val enable = model.errorText == null || model.errorText!!.isEmpty()
        viewHolder.rbCheck.isChecked = model.isSelect
        viewHolder.rbCheck.isEnabled = enable
        viewHolder.txtTitle.text = model.titleName
        viewHolder.txtTitle.setTextColor(ResourceUtils.getColor(if (enable) R.color.common_text_color_4c else R.color.common_text_color_9197A3))
        viewHolder.txtTitleLimit.text = model.titleLimit
        // The limit text is hidden for titleId 0 and shown for every other id, whatever titleLimit
        // holds.
        viewHolder.txtTitleLimit.visibility = if (model.titleId == 0) View.GONE else View.VISIBLE
        // Listeners are set again on each bind and replace the previous ones, so a recycled holder
        // reports the model it currently shows.
        viewHolder.itemView.setOnClickListener {
            listener?.addDisposable(model)
        }
        viewHolder.rbCheck.setOnClickListener {
            listener?.addDisposable(model)
        }
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: TextView by bindView(R.id.tv_title)
        val txtTitleLimit: TextView by bindView(R.id.tv_title_desc)
        val rbCheck: RadioButton by bindView(R.id.rb_check)
        val lytRoot: View by bindView(R.id.lyt_root)
    }

    data class Model(
        var titleId: Int,
        var titleName: String?,
        var titleLimit: String?,
        var isSelect: Boolean,
        var errorText: String?,
        var isReachLimit: Boolean
    )

    interface TitleClickListener {
        fun addDisposable(model: Model)
    }
}
