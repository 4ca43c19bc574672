/*
 * Shows a user's level as bold, centred text with a level icon and a background chosen by level
 * range. Assigning userLevel stores the value, then updateLevel picks the background, icon and
 * text colour for that range, and refreshUi applies them along with the number as text. Levels of
 * zero or below clear the view instead. A click asks for login through RxLoginHelper and opens the
 * my-level link only if that emits true.
 */
package com.lorrenia.quasato.user.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.functions.Consumer

/**
 * Nothing is drawn until userLevel is first assigned, because the initial 0 goes straight into the
 * backing field and skips the setter.
 */
class UserLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private val defaultColor = "#FAFAFA"
    private val midColor = "#C8CDE9"
    private val highColor = "#EFC15E"

    /**
     * One listener object is shared by every instance. It takes the activity from StateManager
     * rather than from the clicked view, and does nothing when there is no current activity.
     */
    private object OnLevelClickListener : View.OnClickListener {
        @SuppressLint("CheckResult")
        override fun onClick(currentView: View) {
            StateManager.getInstance().getCurrentActivity()?.let { activity ->
                RxLoginHelper(activity).requestLogin().subscribe(Consumer<Boolean> {
                    // A false login result ends the handler without navigating.
                    if (!it) return@Consumer
                    DeepLinkHandler.openUrl(activity, SmLinks.builder.myLevel())
                })
            }
        }
    }

    private fun setup() {
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        setPaddingRelative(0, 0, ResourceUtils.dpToPx(3f), 0)
        setOnClickListener(OnLevelClickListener)
    }

    var userLevel: Int = 0
        set(value) {
            // The field must be written before updateLevel runs, because updateLevel switches on
            // userLevel rather than on its argument.
            field = value
            updateLevel(value)
        }

    /**
     * This block runs before backgroundRes, iconRes and textColor below are initialised, so setup
     * must not read them.
     */
    init {
        setup()
    }

    private var backgroundRes = R.drawable.user_background_level_tag_one
    private var iconRes = R.drawable.icon_level_tag_one

    private var textColor = Color.parseColor(defaultColor)

    private fun refreshUi() {
        setTextColor(textColor)
        ResourceUtils.getDrawable2(iconRes).let {
            setCompoundDrawablesRelativeWithIntrinsicBounds(it, null, null, null)
            // These bounds are set after the intrinsic-bounds call and replace its bounds with a
            // 14dp square shifted 1dp down; if dpToPx doubles values, that is 28px wide from y=2
            // to y=30.
            it.setBounds(0, ResourceUtils.dpToPx(1f), ResourceUtils.dpToPx(14f), ResourceUtils.dpToPx(15f))
        }
        text = userLevel.toString()
        background = ResourceUtils.getDrawable2(backgroundRes)
    }

    private fun updateLevel(level: Int) {
        // For example, 45 falls in 41..50 and gets tag three with the default colour, 85 gets tag
        // seven with midColor, and 95 reaches else and gets tag eight with highColor.
        when (userLevel) {
            in 1..30 -> {
                backgroundRes = R.drawable.user_background_level_tag_one
                iconRes = R.drawable.icon_level_tag_one

                textColor = Color.parseColor(defaultColor)
            }
            in 31..40 -> {
                backgroundRes = R.drawable.user_background_level_tag_two
                iconRes = R.drawable.icon_level_tag_two

                textColor = Color.parseColor(defaultColor)
            }
            in 41..50 -> {
                backgroundRes = R.drawable.user_background_level_tag_three
                iconRes = R.drawable.icon_level_tag_three

                textColor = Color.parseColor(defaultColor)
            }
            in 51..60 -> {
                backgroundRes = R.drawable.user_background_level_tag_four
                iconRes = R.drawable.icon_level_tag_four

                textColor = Color.parseColor(defaultColor)
            }
            in 61..70 -> {
                backgroundRes = R.drawable.user_background_level_tag_five
                iconRes = R.drawable.icon_level_tag_five

                textColor = Color.parseColor(defaultColor)
            }
            in 71..80 -> {
                backgroundRes = R.drawable.user_background_level_tag_six
                iconRes = R.drawable.icon_level_tag_six

                textColor = Color.parseColor(defaultColor)
            }
            in 81..90 -> {
                backgroundRes = R.drawable.user_background_level_tag_seven
                iconRes = R.drawable.icon_level_tag_seven

                textColor = Color.parseColor(midColor)
            }
            else -> {
                // Levels of zero or below clear the icon, background and text, then return before
                // refreshUi. Anything above 90 gets the eighth tag.
                if (level <= 0) {
                    text = ""
                    background = null
                    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    return
                }
                backgroundRes = R.drawable.user_background_level_tag_eight
                iconRes = R.drawable.icon_level_tag_eight

                textColor = Color.parseColor(highColor)
            }
        }

        // Only reached for levels of one or above, and every such branch has set all three values
        // first.
        refreshUi()
    }
}
