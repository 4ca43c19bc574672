/*
 * Manages medal slots drawn by a MedalShowListComponent and remembers the last clicked row in
 * currentHolder, so later calls act on that slot. A click sets currentHolder, informs
 * itemClickListener, redraws the previously selected row and then records the new
 * selectedPosition. bindItem writes a medal into the remembered slot. With no image URL it shows
 * the add placeholder. Otherwise it clears every slot with the same URL, then shows the image, or
 * a placeholder if clearImage is set. A click must therefore come before bindItem or
 * captureLocation, or both find no holder and do nothing.
 */
package com.lorrenia.quasato.profile.medaledit.adapter

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.quavarex.lego.d
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.bean.MedalDataEntity
import com.lorrenia.quasato.profile.medaledit.activity.ProfileMedalActivity
import com.lorrenia.quasato.profile.medaledit.adapter.MedalShowListComponent.MedalViewHolder

class MedalShowListAdapter(userId: String) : d() {

    interface OnItemClickListener {
        fun onItemClick(holder: MedalViewHolder)
    }

    companion object {
        val TAG = MedalShowListAdapter::class.java.toString()
    }

    init {
        f(true)
        c(false)
        val component = MedalShowListComponent(userId)
        component.clickListener = object : MedalShowListComponent.OnMedalClickListener {
            override fun onMedalClick(holder: MedalViewHolder, medal: MedalDataEntity) {
                LogUtils.warn(TAG, "onItemClick position :" + holder.layoutPosition)
                currentHolder = holder
                itemClickListener?.onItemClick(holder)
                // This runs before selectedPosition is reassigned, so it redraws the old
                // selection. For example, with the old value 2 and a click on row 5, row 2 is
                // notified and then selectedPosition becomes 5.
                refreshSelection()
                selectedPosition = holder.layoutPosition
            }
        }

        f(component)
    }

    var editMode = false

    var itemClickListener: OnItemClickListener? = null

    var currentHolder: MedalViewHolder? = null

    /**
     * -1 means no row has been selected yet.
     */
    var selectedPosition = -1
        set(value) {
            field = value
        }

    private var pendingDelete: Boolean = false
    /**
     * Holds the URL of the medal most recently placed; clearMatchingImages compares every slot
     * against it.
     */
    private var lastImgUrl: String = ""

    /**
     * Does nothing if no row was clicked or its background view is missing, leaving mLocation at
     * its previous value.
     */
    fun captureLocation() {
        val holder = currentHolder
        val item = holder?.itemBackground
        if (item != null) {
            item.getLocationInWindow(mLocation)
        }
    }

    /**
     * Window x and y of the current slot's background, filled by captureLocation. It is reset to
     * 0,0 when bindItem hides that background.
     */
    var mLocation = IntArray(2)
        private set

    /**
     * Acts only when the clicked row's context is ProfileMedalActivity.
     */
    fun bindItem(data: MedalDataEntity, clearImage: Boolean){
        val activity = currentHolder?.itemView?.context
        if (activity is ProfileMedalActivity) {
            // Stores the 1-based slot number as a string, so layoutPosition 0 gives sort "1".
            data.sort = currentHolder?.layoutPosition?.plus(1).toString()
            if (StringUtils.isEmpty(data.imgUrl)) {
                currentHolder?.medalImageDelete?.setVisibility(View.INVISIBLE)
                val targetItem = currentHolder?.itemBackground
                // A visible background means the slot still shows its empty frame. The centred add
                // image replaces it, and the stored location is reset.
                val needAnima: Boolean = (currentHolder != null && targetItem != null
                        && targetItem!!.visibility == View.VISIBLE)
                if (needAnima) {
                    currentHolder?.medalAddImageCenter?.visibility = View.VISIBLE
                    currentHolder?.itemBackground?.visibility = View.GONE
                    mLocation = IntArray(2)
                } else {
                    pendingDelete = false
                    currentHolder?.medalAddImageCenter?.visibility = View.GONE
                    currentHolder?.itemBackground?.visibility = View.VISIBLE
                }
                showAddPlaceholder(data)
            } else {
                // The URL is remembered first so clearMatchingImages can empty any other slot that
                // already shows this medal.
                lastImgUrl = data.imgUrl ?: ""
                clearMatchingImages()
                pendingDelete = false
                currentHolder?.medalImageDelete?.visibility = View.VISIBLE
                currentHolder?.itemBackground?.visibility = View.VISIBLE
                currentHolder?.medalAddImageCenter?.visibility = View.GONE
                if (currentHolder != null) {
                    // With clearImage set, the medal is stored without its URL and the slot shows
                    // the add placeholder instead.
                    if (clearImage) {
                        data.imgUrl = ""
                        showAddPlaceholder(data)

                    } else {
                        showImage(data)

                    }
                }


            }
        }
    }


    // Empties every other slot that shows the same medal image
    private fun clearMatchingImages() {
        var i = 0
        while (i < f().size) {
            if (lastImgUrl == (f() as ArrayList<MedalDataEntity>)[i].imgUrl) {
                (f() as ArrayList<MedalDataEntity>)[i].imgUrl = ""
                // Rebinds row i so it draws with the emptied URL.
                notifyItemChanged(i)
            }
            i++
        }
    }

    private fun showImage(item: MedalDataEntity) {
        // A holder that is not laid out has position -1 (RecyclerView.NO_POSITION) and fails this
        // range check. A null holder passes as 0, but its context is then null, so nothing runs.
        if ((currentHolder?.layoutPosition ?: 0) >= 0 && (currentHolder?.layoutPosition ?: 0) < f().size) {
            val activity = currentHolder?.itemView?.context
            if (activity is ProfileMedalActivity) {
                currentHolder?.medalImageShow?.let {
                    GlideSdk.with(activity as FragmentActivity).load(item.imgUrl).placeholder(0).into(it)
                }
                currentHolder?.medalImageShowbg?.visibility = View.VISIBLE
                currentHolder?.medalAddImage?.visibility = View.GONE
                currentHolder?.itemBackground?.visibility = View.GONE
                // Replaces the stored entry at this slot, so later rebinds show the new medal.
                currentHolder?.let {
                    (f() as ArrayList<MedalDataEntity>)[it.layoutPosition] = item
                }
            }
        }
    }

    private fun showAddPlaceholder(item: MedalDataEntity) {
        if ((currentHolder?.layoutPosition ?: 0) >= 0 && (currentHolder?.layoutPosition ?: 0) < f().size) {
            val activity = currentHolder?.itemView?.context
            if (activity != null) {
                currentHolder?.medalImageShow?.let {
                    // Loading an empty string with placeholder 0 clears whatever image the view
                    // last showed.
                    GlideSdk.getRequestManager(activity).load("").placeholder(0).into(it)
                }
                currentHolder?.medalImageShowbg?.visibility = View.GONE
                currentHolder?.medalAddImage?.visibility = View.GONE
                currentHolder?.itemBackground?.visibility = View.VISIBLE
                currentHolder?.let {
                    // Writes the URL-less item into the slot, so a rebind draws the empty state.
                    f()[it.layoutPosition] = item
                }
            }
        }
    }

    /**
     * Redraws the old selection only when one exists, it is not the row just clicked, and it is
     * still within f().size.
     */
    private fun refreshSelection() {
        if (selectedPosition != -1
                && (currentHolder == null || selectedPosition != currentHolder!!.layoutPosition)
                && selectedPosition < f().size) {
            notifyItemChanged(selectedPosition)
        }
    }
}
