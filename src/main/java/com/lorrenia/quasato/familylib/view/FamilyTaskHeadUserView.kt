package com.lorrenia.quasato.familylib.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.quasato.familylib.bean.FamilyUserBankBean

/**
 * Header of the family task screen: the user's diamond, gold and silver balances in one row.
 * A null bank clears them; an animated bind fades the new balances in.
 */
class FamilyTaskHeadUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val diamondText = createBalanceText()
    private val goldText = createBalanceText()
    private val silverText = createBalanceText()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    private fun createBalanceText(): TextView = TextView(context).also {
        it.gravity = Gravity.CENTER
        addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun bindBank(bank: FamilyUserBankBean?, animated: Boolean) {
        diamondText.text = bank?.diamond.orEmpty()
        goldText.text = bank?.gold.orEmpty()
        silverText.text = bank?.silver.orEmpty()
        if (animated && bank != null) {
            alpha = 0f
            animate().alpha(1f).setDuration(300L).start()
        }
    }
}
