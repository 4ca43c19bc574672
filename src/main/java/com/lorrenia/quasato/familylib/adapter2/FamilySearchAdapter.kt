/*
 * Shows one family search result: bindItem loads the cover with rounded corners and the level
 * badge through Glide, fills in the name, label topic, serial and online count, and sets up the
 * join button from the model's status. Taps on the row and on the join button pass the model's id
 * to the SearchActionListener the caller supplies. Because holders are recycled, each bind
 * overwrites the views it sets.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.LegoBase
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.user.view.UserNameView

class FamilySearchAdapter(
    private val interaction: SearchActionListener
) : LegoBase<FamilySearchAdapter.SearchResultViewHolder, FamilySearchAdapter.Model>() {

    override fun inflateHolder(viewGroup: ViewGroup): SearchResultViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_search_result, viewGroup, false)
        return SearchResultViewHolder(itemView)
    }

    override fun bindItem(holder: SearchResultViewHolder, model: Model) {
        GlideSdk.with(holder.ivCover)
            .load(model.cover)
            .transform(RoundedCorners(DimenUtils.dpToPx(4f)))
            .into(holder.ivCover)

        GlideSdk.with(holder.ivLevel).load(model.level).into(holder.ivLevel)
        holder.tvName.setName(model.name)
        // When familyLabel is null, all three arguments are null.
        holder.tvName.setFamilyTopic(
            model.familyLabel?.type,
            model.familyLabel?.icon,
            model.familyLabel?.deeplink
        )
        holder.tvSerial.text = ResourceUtils.getFormattedString(R.string.family_home_detail_serial, model.id)
        // The online text is only set when both counts are positive; otherwise it is cleared.
        if (model.total > 0 && model.max > 0) {
            holder.tvOnline.text = ResourceUtils.getFormattedString(R.string.family_home_detail_online, model.total, model.max)
        } else {
            holder.tvOnline.text = ""
        }
        // 0: member, 1: can join, 2: applied, 3: full
        when (model.status) {
            0 -> {
                holder.btJoin.isEnabled = true
                // With isClickable false the button does not consume the touch, so a tap on it can
                // reach the row's click listener.
                holder.btJoin.isClickable = false
                holder.btJoin.setText(R.string.family_square_operate_enter)
            }

            1 -> {
                holder.btJoin.isEnabled = true
                holder.btJoin.setText(R.string.join)
                // setOnClickListener makes the button clickable again, undoing the false set when
                // this holder was earlier bound with status 0.
                holder.btJoin.setOnClickListener {
                    interaction.onJoin(model.id)
                }
            }

            2 -> {
                holder.btJoin.isEnabled = false
                holder.btJoin.setText(R.string.family_home_operate_applied)
            }

            3 -> {
                holder.btJoin.isEnabled = false
                holder.btJoin.setText(R.string.family_home_operate_full)
            }
        }
        // Set for every status, so the row forwards its id, which may be null.
        holder.itemView.setOnClickListener {
            interaction.onItemClick(model.id)
        }
    }

    class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView by bindView(R.id.iv_cover)
        val ivLevel: ImageView by bindView(R.id.iv_level)
        val tvName: UserNameView by bindView(R.id.tv_name)
        val tvSerial: TextView by bindView(R.id.tv_serial)
        val tvOnline: TextView by bindView(R.id.tv_online)
        val btJoin: Button by bindView(R.id.btn_join)
    }

    /**
     * status and familyLabel are mutable, so an instance can be changed and rebound; as a data
     * class, equals and hashCode cover all eight properties.
     */
    data class Model(
        @JvmField val id: String?,
        @JvmField val cover: String?,
        @JvmField val level: String?,
        @JvmField val name: String?,
        @JvmField val total: Int,
        @JvmField val max: Int,
        @JvmField var status: Int,
        @JvmField var familyLabel: FamilyInfoBean.FamilyLabel?
    )

    interface SearchActionListener {
        fun onItemClick(familyId: String?)

        fun onJoin(familyId: String?)
    }
}
