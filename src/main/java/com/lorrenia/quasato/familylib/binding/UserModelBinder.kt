/*
 * Binds a user model to name and tail-light views. A null model makes the name view invisible,
 * keeping its layout space. Otherwise the name shows stageName with animated gradient colours for
 * a visible noble with both colour strings. Failing that, VIP users get red text and everyone else
 * gets the given colour.
 */
package com.lorrenia.quasato.familylib.binding

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.general.view.taillight.TailLightManager
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.user.model.AdvanceUserModel
import com.lorrenia.quasato.user.model.UserModel

object UserModelBinder {

    @JvmStatic
    public fun bindUserModel(
        view: LinearGradientTextView,
        model: UserModel?,
        color: Int = R.color.black
    ) {
        if (model == null) {
            view.visibility = View.INVISIBLE
            return
        }
        view.visibility = View.VISIBLE
        view.text = model.stageName
        // Only emptiness is checked, so Color.parseColor still throws IllegalArgumentException on
        // a non-empty string it cannot parse.
        if (model.isNoble && model.isNobleVisiable && !TextUtils.isEmpty(model.userNameColorModel.baseColor) && !TextUtils.isEmpty(
                model.userNameColorModel.lightColor
            )
        ) {
            view.baseColor = Color.parseColor(model.userNameColorModel.baseColor)
            view.lightColor = Color.parseColor(model.userNameColorModel.lightColor)
            view.hasColorAnimation = true
        } else {
            view.hasColorAnimation = false
            if (model.isVip) {
                view.setTextColor(ResourceUtils.getColor(R.color.record_msg_edit_red))
            } else {
                view.setTextColor(ResourceUtils.getColor(color))
            }
        }
    }

    @JvmStatic
    public fun bindUserModel(view: TailLightView, model: UserModel?) {
        if (model != null) {
            // A null model leaves the current tail lights as they are, and a model that is not an
            // AdvanceUserModel throws ClassCastException at this cast.
            view.setTailLights(TailLightManager.getTailLights(model as AdvanceUserModel))
        }
    }

}
