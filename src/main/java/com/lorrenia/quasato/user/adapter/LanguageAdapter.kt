/*
 * Lists selectable content languages, each with an image, a native name, an English name, a
 * checkbox and a selected marker, and toggles selection when the card is tapped.
 * AppPreferences2.isSupportMultiple is read on every bind and every tap, and picks the mode. In
 * multi-select mode the tap flips the model's isSelect, subject to the three-item cap checked
 * against selectedCodes. In single-select mode it marks the row, stores a display name in
 * preferences, and reports the code. The click handler is attached once per holder and reads
 * holder.model, which bindItem sets, so it always acts on the model last bound to that holder.
 */
package com.lorrenia.quasato.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.quavarex.lego.e
import com.lorrenia.common.view.press.ViewPressEffect
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.user.R

/**
 * Language list item. The listener is notified when an item is clicked:
 * [LanguageListener.onLanguageClick] in single-select mode,
 * [LanguageListener.onLanguageChecked] in multi-select mode.
 */
class LanguageAdapter(private val listener: LanguageListener) : e<LanguageAdapter.LanguageHolder2, LanguageAdapter.LanguageModel>() {

    /**
     * Nothing in this adapter adds to or removes from this list. The limit check relies on its
     * contents as set from outside, and it is matched against model codes.
     */
    var selectedCodes = ArrayList<String>()

    interface LanguageListener {
        fun onLanguageClick(code: String?)
        fun onLanguageChecked(selected: Boolean, code: String?, name: String?)
    }

    override fun f(viewGroup: ViewGroup): LanguageHolder2 {
        return createHolder(viewGroup)
    }

    override fun f(holder: LanguageHolder2, model: LanguageModel) {
        bindItem(holder as LanguageHolder2, model as LanguageModel)
    }

    fun createHolder(parent: ViewGroup): LanguageHolder2 {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_nux_language, parent, false)
        val holder = LanguageHolder2(itemView)
        // The listener is attached once, when the holder is created, not on each bind. It finds
        // the current row through holder.model at tap time.
        ViewPressEffect.FACTORY.attach(holder.lytLanguage).setClickListener {
            toggleSelection(holder)
        }
        return holder
    }

    private fun toggleSelection(holder: LanguageHolder2) {
        // The mode is read on each tap, so a preference change takes effect on the next tap
        // without rebinding.
        if (AppPreferences2.isSupportMultiple) {
            // At most three languages can be selected at once
            if (selectedCodes.size >= 3 && !selectedCodes.contains(holder.model.code)) {
                // Example: with three codes already selected, tapping a fourth, unselected
                // language shows the toast and changes nothing. Tapping one of the three passes
                // the check, so it can still be deselected.
                ToastUtils.show(R.string.user_content_language_toast)
                return
            }
            // The model object itself is changed, so the new state survives recycling: bindItem
            // restores the checkbox and marker from isSelect.
            holder.model.isSelect = !holder.model.isSelect
            holder.itemCheckbox.isChecked = holder.model.isSelect
            if (holder.model.isSelect) {
                holder.selectedView.visibility = View.VISIBLE
            } else {
                holder.selectedView.visibility = View.GONE
            }
            // Reports the new state together with the code and name, so the listener can tell an
            // add from a removal.
            listener.onLanguageChecked(holder.model.isSelect, holder.model.code, holder.model.name)
        } else {
            // Only this row's views are marked checked. model.isSelect and other rows are not
            // changed here.
            holder.itemCheckbox.isChecked = true
            holder.selectedView.visibility = View.VISIBLE
            // substringBefore with the name as its fallback keeps the text before the first "(",
            // or the whole name if there is none. For example, "Foo (Bar)" is stored as "Foo "
            // with its trailing space.
            holder.model.name?.let { it ->
                AppPreferences2.settingContentLanguageShowName = it.substringBefore("(", it)
            }
            // The code may be null, and it is passed on as is.
            listener.onLanguageClick(holder.model.code)
        }
    }

    fun bindItem(holder: LanguageHolder2, model: LanguageModel) {
        holder.model = model

        // The image is requested only when code is non-null, although it loads imageUrl. When the
        // request is skipped, the ImageView keeps whatever the holder showed before.
        if (model.code != null) {
            GlideSdk.with(holder.imgLanguage)
                    .load(model.imageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .priority(Priority.IMMEDIATE)
                    .into(holder.imgLanguage)
        }
        // A null name or englishName leaves the text from the holder's previous binding in place.
        if (model.name != null) {
            holder.txtLanguage.text = ResourceUtils.wrapIfRtlStart(model.name)
        }
        if (model.englishName != null) {
            holder.txtLanguageEnglish.text = ResourceUtils.wrapIfRtlStart(model.englishName)
        }

        // The checkbox and marker are always restored from the model, overwriting any state left
        // by a previous row.
        holder.itemCheckbox.isChecked = holder.model.isSelect
        if (holder.model.isSelect) {
            holder.selectedView.visibility = View.VISIBLE
        } else {
            holder.selectedView.visibility = View.GONE
        }
        // In single-select mode the checkbox is hidden and only the selected marker shows the
        // choice. In multi-select mode it gets the multi-select selector background.
        if (!AppPreferences2.isSupportMultiple) {
            holder.itemCheckbox.visibility = View.GONE
        } else {
            holder.itemCheckbox.setBackgroundResource(R.drawable.language_multi_select_checkbox_selector)
        }

        // This is built from the text view, not the model, so it uses whatever English name is
        // currently displayed, for example nux_language_English.
        holder.itemView.contentDescription = "nux_language_${holder.txtLanguageEnglish.text}"
    }

    /**
     * defaultSelected is not read in this file. isSelect is the live selection state that
     * toggleSelection flips.
     */
    data class LanguageModel(@JvmField val code: String?,
                     @JvmField val name: String?,
                     @JvmField val imageUrl: String?,
                     @JvmField val englishName: String?,
                     @JvmField var defaultSelected: Boolean?,
                     @JvmField var isSelect: Boolean)

    class LanguageHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lytLanguage: CardView by bindView(R.id.lyt_language)
        val imgLanguage: ImageView by bindView(R.id.img_language)
        val txtLanguage: AppCompatTextView by bindView(R.id.txt_language)
        val txtLanguageEnglish: AppCompatTextView by bindView(R.id.txt_language_english)
        val itemCheckbox: CheckBox by bindView(R.id.item_checkbox)
        val selectedView: View by bindView(R.id.selected_status)
        /**
         * Set by bindItem and read by the click handler, so it always points at the model last
         * bound to this holder.
         */
        lateinit var model: LanguageModel
    }
}
