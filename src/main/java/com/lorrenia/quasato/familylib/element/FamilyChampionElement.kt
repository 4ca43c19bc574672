/*
 * Custom layout that shows a family champion row, with a background view, an avatar with an
 * optional halo decoration, a gradient name label and a mark label. The constructor inflates the
 * layout and then applies the familyBackDrawable, familyMarkColor, familyMarkText and
 * familyAvatarHalo attributes through the public properties and setHalo. Callers then pass a
 * UserModel to setData to fill the avatar and name.
 */
package com.lorrenia.quasato.familylib.element

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.binding.UserModelBinder
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.model.VerifiedInfoModel

class FamilyChampionElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    private val vewBack by bindView<View>(R.id.vew_back)
    private val avtAvatar by bindView<AvatarView>(R.id.avt_avatar)
    private val csmName by bindView<LinearGradientTextView>(R.id.csm_name)
    private val txtMark by bindView<TextView>(R.id.txt_mark)
    private val csmTail by bindView<TailLightView>(R.id.csm_tail)

    /**
     * Reads and writes the background of the inflated back view, not the background of this layout
     * itself.
     */
    var backDrawable: Drawable?
        get() = vewBack.background
        set(value) {
            vewBack.setBackgroundDrawable(value)
        }

    /**
     * The getter returns only the default color of the label's color state list, so state-specific
     * colors are not reflected.
     */
    var markColor: Int
        get() = txtMark.textColors.defaultColor
        set(value) {
            txtMark.setTextColor(value)
        }

    var markText: CharSequence?
        get() = txtMark.text
        set(value) {
            txtMark.text = value
        }

    init {
        // Inflation must happen before the attributes are applied, because each property setter
        // below touches a bound child view.
        inflate(context, R.layout.layout_family_champion_element, this)
        context.obtainStyledAttributes(attrs, R.styleable.FamilyChampionElement).run {
            backDrawable = getDrawable(R.styleable.FamilyChampionElement_familyBackDrawable)
            // Falls back to black when the attribute is absent.
            markColor = getColor(R.styleable.FamilyChampionElement_familyMarkColor, Color.BLACK)
            markText = getString(R.styleable.FamilyChampionElement_familyMarkText)
            setHalo(getDrawable(R.styleable.FamilyChampionElement_familyAvatarHalo))
            // The typed array is released only after every attribute has been read.
            recycle()
        }
    }

    /**
     * The halo is drawn by the avatar view as its decoration; passing null is forwarded unchanged.
     */
    fun setHalo(drawable: Drawable?) {
        avtAvatar.setDecoration(drawable)
    }

    fun setData(userModel: UserModel) {
        // The singer placeholder drawable is shown while the avatar loads.
        avtAvatar.loadAvatar(userModel.avatar, placeHolder = R.drawable.singer_place_holder)
        val verifiedInfo: VerifiedInfoModel? = userModel.verifiedInfo
        // A user with no verified info passes a null type straight to the avatar.
        avtAvatar.setVerifiedType(verifiedInfo?.verifiedType)
        // Name styling and text are left entirely to UserModelBinder.
        UserModelBinder.bindUserModel(csmName, userModel)
    }
}
