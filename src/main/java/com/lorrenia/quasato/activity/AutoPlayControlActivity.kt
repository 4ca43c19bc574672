/*
 * Shows a three-row screen for the stored auto-play setting, marking the chosen row with a visible
 * image and saving the new choice on each tap. The three choices are stored as
 * LoginTips.requestCodeFacebook, requestCodeTwitter and requestCodeGoogle, and updateSelection
 * compares the setting with these to pick which marker shows. The back button only finishes the
 * activity.
 */
package com.lorrenia.quasato.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserPreferences

class AutoPlayControlActivity : BaseActivity2() {

    private val mBack: ImageView by bindView(R.id.back_iv)

    /**
     * Selection markers, one per row; after updateSelection sees a known value exactly one is
     * VISIBLE.
     */
    private val mSelectedView_1: ImageView by bindView(R.id.auto_play_control_select_1)
    private val mSelectedView_2: ImageView by bindView(R.id.auto_play_control_select_2)
    private val mSelectedView_3: ImageView by bindView(R.id.auto_play_control_select_3)

    /**
     * Tappable rows; each tap sets its own marker and stores the matching value.
     */
    private val mSelectedLayout_1: RelativeLayout by bindView(R.id.auto_play_control_select_layout_1)
    private val mSelectedLayout_2: RelativeLayout by bindView(R.id.auto_play_control_select_layout_2)
    private val mSelectedLayout_3: RelativeLayout by bindView(R.id.auto_play_control_select_layout_3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_play_control)
        mBack.setOnClickListener { v -> finish() }
        // The screen opens showing the stored value, and clicks write to the same setting.
        updateSelection(UserPreferences.autoPlayType)
        mSelectedLayout_1.setOnClickListener { v ->
            updateSelection(LoginTips.requestCodeFacebook)
            // The marker updates before the value is saved; tapping the row already chosen
            // rewrites the same value.
            UserPreferences.autoPlayType = LoginTips.requestCodeFacebook
        }
        mSelectedLayout_2.setOnClickListener { v ->
            updateSelection(LoginTips.requestCodeTwitter)
            UserPreferences.autoPlayType = LoginTips.requestCodeTwitter
        }
        mSelectedLayout_3.setOnClickListener { v ->
            updateSelection(LoginTips.requestCodeGoogle)
            UserPreferences.autoPlayType = LoginTips.requestCodeGoogle
        }
    }


    /**
     * For example, requestCodeTwitter shows only marker 2 and hides the other two. INVISIBLE keeps
     * the hidden markers' space, so rows keep their layout. A value matching none of the three
     * codes changes no view, leaving the markers as the layout defines them.
     */
    private fun updateSelection(autoPlayType: Int) {
        if (autoPlayType == LoginTips.requestCodeFacebook) {
            mSelectedView_1.visibility = View.VISIBLE
            mSelectedView_2.visibility = View.INVISIBLE
            mSelectedView_3.visibility = View.INVISIBLE
        } else if (autoPlayType == LoginTips.requestCodeTwitter) {
            mSelectedView_1.visibility = View.INVISIBLE
            mSelectedView_2.visibility = View.VISIBLE
            mSelectedView_3.visibility = View.INVISIBLE
        } else if (autoPlayType == LoginTips.requestCodeGoogle) {
            mSelectedView_1.visibility = View.INVISIBLE
            mSelectedView_2.visibility = View.INVISIBLE
            mSelectedView_3.visibility = View.VISIBLE
        }
    }
}
