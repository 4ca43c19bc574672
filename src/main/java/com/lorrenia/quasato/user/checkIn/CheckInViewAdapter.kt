/*
 * Binds the single clickable check-in card. Its CheckInAwardView receives the award list, today's
 * checked state and the day count, and its button is enabled only while today is not checked. A
 * click listener given through setCheckInListener2 is stored on the adapter and handed to each
 * view at bind time. A view bound before the listener is set does not get it.
 */
package com.lorrenia.quasato.user.checkIn

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.CheckInAwardModel
import com.lorrenia.quasato.user.view.CheckInAwardView

/**
 * 签到
 * 可点击签到
 */
class CheckInViewAdapter : e<RecyclerView.ViewHolder, CheckInViewAdapter.CheckInViewModel>() {

    /**
     * This stays null until setCheckInListener2 is called, and binds skip the listener while it is
     * null.
     */
    private var checkInListener: QuasaToButton.OnClickListener? = null

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(group)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: CheckInViewModel) {
        bindCheckInView(holder as CheckInViewHolder, item as CheckInViewModel)
    }

    fun setCheckInListener2(listener: QuasaToButton.OnClickListener) {
        this.checkInListener = listener
    }

    fun bindCheckInView(holder: CheckInViewHolder, model: CheckInViewModel) {
        // When awards is null, the award data stays as the reused view last had it, while the
        // button state still updates.
        model.awards?.let {
            holder.mCheckInView.setAwardData(model.haveCheckedIn, model.checkInCount, it)
        }
        holder.mCheckInView.setButtonEnable(!model.haveCheckedIn)
        checkInListener?.let {
            holder.mCheckInView.setCheckInListener(it)
        }
    }

    fun createViewHolder(viewGroup: ViewGroup): CheckInViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.user_item_check_in_view, viewGroup, false)
        return CheckInViewHolder(view)
    }


    /**
     * item_check_in_view
     */
    class CheckInViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mCheckInView: CheckInAwardView by bindView(R.id.view_check_in)
    }

    /**
     * item_check_in_view
     */
    class CheckInViewModel {
        /**
         * The defaults describe an unchecked card at day count 0 with no awards, so setAwardData
         * is skipped.
         */
        @JvmField var awards: ArrayList<CheckInAwardModel>? = null
        @JvmField var haveCheckedIn = false
        @JvmField var checkInCount = 0
    }
}
