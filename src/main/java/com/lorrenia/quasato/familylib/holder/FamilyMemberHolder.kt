/*
 * Binds one family member row: the avatar is loaded through Glide with a circle crop, then the
 * name and a role label are set, and then the controls change by mode and by who the viewer is.
 * The adapter calls bind, which delegates the state-dependent part to bindState on the same holder
 * it was given. isSimpleMode is fixed at construction and picks one of two layouts of the trailing
 * controls. The weekly exp row and the title tag depend on the viewer's current role, read from
 * FamilyMembersFragment, and on the member's own data.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyMembersAdapter
import com.lorrenia.quasato.familylib.ui.FamilyMembersFragment
import com.lorrenia.quasato.user.UserManager

class FamilyMemberHolder(view: View, private val isSimpleMode: Boolean) : RecyclerView.ViewHolder(view) {
    val imgCover: ImageView by bindView(R.id.img_cover)
    private val tvIsMe: TextView by bindView(R.id.txt_isme)
    private val tvName: TextView by bindView(R.id.txt_name)
    private val tvPosition: TextView by bindView(R.id.txt_position)
    val txtFollow: TextView by bindView(R.id.txt_follow)
    val txtArrow: ImageView by bindView(R.id.txt_arrow)

    private val txtExp: TextView by bindView(R.id.txt_exp)
    private val lytExp: View by bindView(R.id.lyt_exp)

    val txtTitle: TextView by bindView(R.id.txt_title)

    /**
     * Does nothing when either item or holder is null; all views set here belong to the passed
     * holder, not necessarily to this one.
     */
    fun bind(holder: FamilyMemberHolder?, item: FamilyMembersAdapter.FamilyMemberItem?) {
        item?.let {
            holder?.let {
                GlideSdk.getRequestManager(holder.itemView.context)
                    .load(item.member.user?.avatar)
                    .transform(CircleCrop())
                    .into(holder.imgCover)
                holder.tvName.text = item.member.user?.name

                // Only owner, admin or elder roles show their role name; any other role, or a null
                // role, hides the label.
                if (item.member.role?.isOwner == true || item.member.role?.isAdmin == true || item.member.role?.isElder == true) {
                    holder.tvPosition.text = item.member.role?.name
                    holder.tvPosition.isVisible = true
                } else {
                    holder.tvPosition.isVisible = false
                }
                holder.bindState(item)
            }
        }
    }

    private fun bindState(item: FamilyMembersAdapter.FamilyMemberItem) {
        val member = item.member
        // Simple mode never shows the follow button; the arrow appears only on rows of other
        // users, and the "me" tag only on the current user's row.
        if (isSimpleMode) {
            txtFollow.isVisible = false

            if (member.user?.userID == UserManager.currentUserId) {
                tvIsMe.isVisible = true
                txtArrow.isVisible = false
            } else {
                txtArrow.isVisible = true
                tvIsMe.isVisible = false
            }

        } else {
            if (member.user?.userID == UserManager.currentUserId) {
                tvIsMe.isVisible = true
                txtFollow.isVisible = false
            } else {
                txtFollow.isVisible = true
                // INVISIBLE rather than GONE keeps the tag's space, so the follow button lines up
                // on every non-self row; simple mode uses GONE instead.
                tvIsMe.visibility = View.INVISIBLE
            }

            // Text and colour are set even when the follow button is hidden for the current user's
            // own row.
            if (member.user?.isFollowed == true) {
                txtFollow.text = ResourceUtils.getString(R.string.following)
                txtFollow.setTextColor(ResourceUtils.getColor(R.color.common_text_color_9197A3))
            } else {
                txtFollow.text = ResourceUtils.getString(R.string.follow_new)
                txtFollow.setTextColor(ResourceUtils.getColor(R.color.common_text_color_pink))
            }
        }
        // A viewer who is a plain member, or who is not in the family, never sees weekly exp.
        if (FamilyInfoBean.RoleBean.isMember(FamilyMembersFragment.getCurrentRole())
            || !FamilyInfoBean.RoleBean.isInFamily(FamilyMembersFragment.getCurrentRole())
        ) {
            lytExp.isVisible = false
        } else {
            // The text is set even at zero, but the row shows only for a positive value: weekExp 0
            // hides it, weekExp 15 shows the formatted 15.
            lytExp.isVisible = member.weekExp > 0
            txtExp.text = ResourceUtils.getFormattedString(R.string.familylib_members_week_exp, member.weekExp)
        }
        // A title with a null or empty name, or with titleId 0, is treated as no title and hides
        // the tag.
        if (member.title?.titleName.isNullOrEmpty() || member.title?.titleId == 0) {
            txtTitle.visibility = View.GONE
        } else {
            txtTitle.visibility = View.VISIBLE
            txtTitle.text = member.title?.titleName
        }
    }
}
