/*
 * Shows one gift recipient as an avatar and a nickname in a row. It inflates its item layout into
 * itself when it is constructed. bindUser then fills the row either with a fixed all-seats label
 * and icon or with the given name and avatar URL.
 */
package com.lorrenia.live.module.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.live.R
import com.lorrenia.live.gift.ImageUtils

class GiftSelectUserView : RelativeLayout {

    var view: View?= null

    /**
     * 头像icon
     */
    var head: CircleImageView? = null
    /**
     * 昵称
     */
    var nameTv: TextView? = null


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) :  this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    private fun initViews(){
        // Inflated with attachToRoot false, so the row is added only once, by the explicit addView
        // below.
        view = LayoutInflater.from(context).inflate(R.layout.layout_gift_select_user_popwindow_item, this, false)
        head = view?.findViewById(R.id.gift_select_popwindow_user_head)
        nameTv = view?.findViewById(R.id.gift_select_popwindow_user_name)
        addView(view)
    }


    /**
     * When allSeats is true, userName and headUrl are ignored and a string resource and a drawable
     * resource are used instead.
     */
    fun bindUser(allSeats: Boolean, userName: String, headUrl: String){
        var name = userName
        if(allSeats){
            name = ResourceUtils.getString(R.string.party_all_seat_guests)
            head?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_all_seat_guests))
        }else {
            ImageUtils.loadImage(head, headUrl)
        }
        nameTv?.text = name
    }
}
