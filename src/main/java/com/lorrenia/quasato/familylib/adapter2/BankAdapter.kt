/*
 * Fills a header holder with the signed-in user's avatar and stage name and the bean's silver,
 * gold and diamond amounts, hiding the container of any amount that is null or empty.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.e
import com.lorrenia.quasato.familylib.bean.FamilyUserBankBean
import com.lorrenia.quasato.familylib.holder.TaskHeadHolder
import com.lorrenia.quasato.user.UserManager

class BankAdapter : e<TaskHeadHolder, FamilyUserBankBean>() {
    override fun f(parent: ViewGroup): TaskHeadHolder {
        return TaskHeadHolder(parent)
    }

    /**
     * Sets the text, then shows or hides the parent container rather than the TextView itself. It
     * casts the parent to ViewGroup, so the TextView must sit inside one. For example, a null or
     * "" value hides that whole currency row.
     */
    fun TextView.setTextGoneIfEmpty(text: String?) {
        this.text = text
        if (text.isNullOrEmpty()) {
            (this.parent as ViewGroup).visibility = View.GONE
        } else {
            (this.parent as ViewGroup).visibility = View.VISIBLE
        }
    }

    override fun f(holder: TaskHeadHolder, bean: FamilyUserBankBean) {
        // Avatar and name come from UserManager, not from the bean, so every bound item shows the
        // same current user.
        holder.bavAvatar.setBadgeDataFull(UserManager.instance.getCurrentUser()?.avatar)
        holder.unvName.setName(UserManager.instance.getStageName())
        holder.tvMoneySilver.setTextGoneIfEmpty(bean.silver)
        holder.tvMoneyGold.setTextGoneIfEmpty(bean.gold)
        holder.tvMoneyDiamond.setTextGoneIfEmpty(bean.diamond)
    }
}
