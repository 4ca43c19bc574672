/*
 * Maps ProfileEntryBean values onto RecyclerView rows, with the two f overrides delegating to
 * createViewHolder and bindView. Each bound row is a quarter of the screen wide. It loads the
 * image over a gray circle placeholder and shows the name upper-cased in the default locale. A tap
 * reports the bean and the holder's adapter position to listener.
 */
package com.lorrenia.quasato.profile.newentrance.pager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.ProfileEntryBean
import java.util.Locale

class ProfileEntryItem : e<RecyclerView.ViewHolder, ProfileEntryBean>() {

    /**
     * Reset from the parent each time a view holder is created.
     */
    private var context: Context? = null
    /**
     * Optional; while it is null, taps on a row do nothing.
     */
    var listener: OnEntryClickListener? = null

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: ProfileEntryBean) {
        // The casts assume every holder came from createViewHolder.
        bindView(holder as ProfileEntryViewHolder, item as ProfileEntryBean)
    }

    fun createViewHolder(parent: ViewGroup): ProfileEntryViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_middle_entrance, parent, false)
        return ProfileEntryViewHolder(view)
    }


    fun bindView(holder: ProfileEntryViewHolder, model: ProfileEntryBean) {
        var param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A quarter of the screen width: a 1080-pixel screen gives 270-pixel items, so four fit
        // across.
        param.width = ScreenUtils.getScreenWidth() / 4
        holder!!.layout.layoutParams = param
        GlideSdk.getRequestManager(holder.itemView.context).load(model.imgUrl)
                .placeholder(R.drawable.icon_circle_gray)
                .into(holder!!.imageView)
        holder!!.nameView.text = model.name?.uppercase(Locale.getDefault());
        // Both listener and adapterPosition are read at tap time, not at bind time, so later
        // changes to either are picked up.
        holder!!.itemLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(listener != null){
                    listener!!.onEntryClick(model,holder.adapterPosition)
                }
            }
        })
    }

    /**
     * Each getter looks its view up again on every access instead of caching it.
     */
    class ProfileEntryViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {

        val itemLayout: LinearLayout
            get() = itemView.findViewById(R.id.new_entrance_item_layout)

        val imageView: AppCompatImageView
            get() = itemView.findViewById(R.id.iv_new_entrance_profile)
        val nameView: AppCompatTextView
            get() = itemView.findViewById(R.id.tv_new_entrance_profile)

        val layout : LinearLayout
            get() = itemView.findViewById(R.id.item_profile_middle_entrance_layout)

    }

    /**
     * i is the adapter position of the tapped row.
     */
    interface OnEntryClickListener{
        fun onEntryClick(profileEntryBean: ProfileEntryBean, i: Int)
    }

}
