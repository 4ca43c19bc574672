/*
 * Binds the family home room buttons, each a title with an optional new tip. The tip shows only
 * while the button's new text and key are both non-empty and UserPreferences has no click recorded
 * for that key. A click reports the button to the ButtonClickListener, records the click, hides
 * the tip and opens the button's deeplink. Later binds of that button therefore leave the tip
 * hidden.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyHomeButton
import com.lorrenia.quasato.user.UserPreferences

class RoomButtonAdapter(val clickListener: ButtonClickListener) : com.quavarex.lego.e<RoomButtonAdapter.RoomButtonViewHolder, FamilyHomeButton>() {

    override fun f(parent: ViewGroup): RoomButtonViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_family_home_room_button, parent, false)
        return RoomButtonViewHolder(view)
    }

    override fun f(holder: RoomButtonViewHolder, model: FamilyHomeButton) {
        holder.txtTitle.text = model.title
        if (!model.new.isNullOrEmpty()
            && !model.key.isNullOrEmpty()
            && !UserPreferences.isFamilyButtonClicked(model.key)) {
            holder.newTip.text = model.new
            holder.newTip.visibility = View.VISIBLE
            // The title gets 17dp side padding when the tip is shown and 14dp when it is hidden.
            holder.txtTitle.setPadding(ResourceUtils.getDpInPx(17), 0, ResourceUtils.getDpInPx(17), 0)
        } else {
            holder.newTip.visibility = View.GONE
            holder.txtTitle.setPadding(ResourceUtils.getDpInPx(14), 0, ResourceUtils.getDpInPx(14), 0)
        }
        holder.newTip.text = model.new
        // The listener hears of the click before the click is recorded and before the deeplink
        // opens. A button without new text or key is never recorded, but its tip is still hidden
        // here.
        holder.txtTitle.setOnClickListener {
            clickListener.onButtonClick(model)
            if (!model.new.isNullOrEmpty() && !model.key.isNullOrEmpty()) {
                UserPreferences.markFamilyButtonClicked(model.key)
            }
            holder.newTip.visibility = View.GONE
            // The deeplink is opened with the application-wide App.INSTANCE rather than the view's
            // context.
            DeepLinkHandler.openUrl(App.INSTANCE, model.deeplink)
        }
    }

    interface ButtonClickListener {
        fun onButtonClick(button: FamilyHomeButton)
    }

    class RoomButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtTitle: TextView by bindView(R.id.btn_action)
        val newTip: TextView by bindView(R.id.new_tip)

    }
}
