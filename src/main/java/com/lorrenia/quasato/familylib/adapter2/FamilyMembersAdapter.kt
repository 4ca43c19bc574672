/*
 * Binds family member rows and routes taps to a MemberActionListener. ownerMode is fixed per
 * adapter and chooses between two wirings. In owner mode, tapping the row selects the member and
 * tapping the cover opens the profile. Otherwise, tapping the row opens the profile, and a long
 * press, the follow label and the title go to the listener. A touch listener records where the
 * finger went down so the selection and long-press callbacks receive that screen point.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.graphics.Point
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.quasato.familyinterface.bean.FamilyMember
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.holder.FamilyMemberHolder

class FamilyMembersAdapter(private val listener: MemberActionListener, private val ownerMode: Boolean) : e<RecyclerView.ViewHolder, Any>() {

    interface MemberActionListener {
        fun onFollowClick(target: FamilyMemberItem?)
        fun onMemberSelected(target: FamilyMemberItem?, point: Point)
        fun onMemberLongPress(target: FamilyMemberItem?, point: Point): Boolean
        fun onInviteClick()
    }

    /**
     * id comes from this wrapper's hashCode, not from the member's data.
     */
    class FamilyMemberItem(member: FamilyMember) {
        var id: String = hashCode().toString()
        var member: FamilyMember = member
    }

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, model: Any) {
        bind(viewHolder as FamilyMemberHolder, model as FamilyMemberItem)
    }

    /**
     * A single Point shared by every row and passed to the listener by reference. It holds the
     * most recent ACTION_DOWN in raw screen coordinates and changes on the next touch.
     */
    private val mFingerDownPoint: Point by lazy { Point() }

    fun createViewHolder(parent: ViewGroup): FamilyMemberHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_family_members_item, parent, false)
        return FamilyMemberHolder(view, ownerMode)
    }

    fun bind(holder: FamilyMemberHolder, model: FamilyMemberItem) {
        holder.bind(holder, model)
        // Returning false leaves the event unconsumed, so the click and long-click listeners below
        // still fire.
        holder.itemView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mFingerDownPoint.x = event.rawX.toInt()
                mFingerDownPoint.y = event.rawY.toInt()
            }
            false
        }
        if (ownerMode) {
            holder.imgCover.setOnClickListener {
                DeepLinkHandler.openUrl(it.context, SmLinks.profileInfo(model.member.user?.userID))
            }
            holder.itemView.setOnClickListener {
                listener.onMemberSelected(model, mFingerDownPoint)
            }
        } else {
            // The listener's Boolean becomes the long-click result; returning true consumes the
            // press, so no click follows it.
            holder.itemView.setOnLongClickListener {
                listener.onMemberLongPress(model, mFingerDownPoint)
            }
            holder.itemView.setOnClickListener {
                DeepLinkHandler.openUrl(it.context, SmLinks.profileInfo(model.member.user?.userID))
            }
            // txtFollow and txtTitle are wired only in non-owner mode. ownerMode never changes, so
            // recycled holders always keep one consistent wiring.
            holder.txtFollow.setOnClickListener {
                listener.onFollowClick(model)
            }
            holder.txtTitle.setOnClickListener {
                listener.onInviteClick()
            }
        }
    }
}
