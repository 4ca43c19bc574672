/*
 * Shows a user's level card: avatar, name, level text, description and an experience bar, themed
 * by level band. The init block inflates the layout into this view, starts the rotation, and
 * applies the default level-one theme. bindData copies user fields into the views and stores the
 * level. It then calls updateLevelTheme, which picks backgrounds, icons and colors for the band
 * and hands them to updateLevelViews. Attaching and detaching the view restarts and clears the
 * sunshine rotation.
 */
package com.lorrenia.quasato.user.level

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.avatar.decoration.AvatarDecorations
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setSelfRotate
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.UserNameView

class UserLevelInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These are bound to ids in the layout that init inflates into this view.
     */
    private val mLayout: View by bindView(R.id.container)
    private val mImgSunshine: ImageView by bindView(R.id.img_sunshine)
    private val mTvLevel: TextView by bindView(R.id.tv_level)
    private val mViewAvatar: AvatarView by bindView(R.id.view_avatar)
    private val mViewUsername: UserNameView by bindView(R.id.view_username)
    private val mTvDescription: TextView by bindView(R.id.tv_description)
    private val mViewExperience: UserExperienceBar by bindView(R.id.view_experience)
    private val mTvExperience: TextView by bindView(R.id.tv_experience)
    private val mImgNextLevel: ImageView by bindView(R.id.img_next_level)

    /**
     * The color strings are parsed with Color.parseColor; the 8-digit ones put alpha first, so 4C
     * is about 30% opaque black and 26 about 15% opaque white.
     */
    private val whiteTextColor = "#FAFAFA"
    private val purpleTextColor = "#C8CDE9"
    private val goldTextColor = "#EFC15E"
    private val translucentBlackColor = "#4C000000"
    private val translucentWhiteColor = "#26FFFFFF"
    /**
     * These arrays are indexed 0 to 7 by level band, so each needs at least eight entries. Their
     * first read happens during construction, through the initializers below.
     */
    private val mProgressStartColorArray by lazy { resources.getStringArray(R.array.user_experience_start_color) }
    private val mProgressEndColorArray by lazy { resources.getStringArray(R.array.user_experience_end_color) }
    private val mShadowColorArray by lazy { resources.getStringArray(R.array.user_level_shadow_color) }

    /**
     * The level stays 0 until bindData runs, and 0 falls in no theme band.
     */
    private var userLevel: Int = 0
    /**
     * These defaults match the 1..30 band, so a view with no data looks like level one.
     */
    private var backgroundRes: Int = R.drawable.user_background_level_one
    private var levelIconRes: Int = R.drawable.icon_level_one
    private var nextLevelIconRes: Int = R.drawable.icon_next_level_two
    private var textColor: Int = Color.parseColor(whiteTextColor)
    private var barBackgroundColor = Color.parseColor(translucentBlackColor)
    private var progressStartColor = Color.parseColor(mProgressStartColorArray[0])
    private var progressEndColor = Color.parseColor(mProgressEndColorArray[0])
    private var shadowColor: Int = Color.parseColor(mShadowColorArray[0])

    /**
     * This block comes after the property declarations, and Kotlin runs initializers in textual
     * order, so the color fields already hold values when startAnimations reads them.
     */
    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.user_view_level_info, this, true)
        startAnimations()
    }

    private fun startAnimations() {
        // 旋转动画
        mImgSunshine.setSelfRotate(10000)
        // 经验条动画
        mViewExperience.setAnimDuration(2000)
        // At construction the level is 0, so no band matches and the defaults above are what get
        // drawn.
        updateLevelTheme()

    }

    /**
     * Draws only from the state fields; it is reached through updateLevelTheme so that those
     * fields match userLevel.
     */
    private fun updateLevelViews() {
        mLayout.background = ResourceUtils.getDrawable2(backgroundRes)
        mTvLevel.setTextColor(textColor)
        // The text always shows userLevel, even for 0 or negative levels, which keep whatever
        // theme was last applied.
        mTvLevel.text = ResourceUtils.getFormattedString(R.string.user_text_level, userLevel)
        mTvLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, levelIconRes, 0)
        // The shadow has a 6 dp blur radius, no horizontal offset and a 4 dp downward offset.
        mTvLevel.setShadowLayer(ResourceUtils.dpToPx(6f).toFloat(), ResourceUtils.dpToPx(0f).toFloat(), ResourceUtils.dpToPx(4f).toFloat(), shadowColor)
        mImgNextLevel.setImageResource(nextLevelIconRes)
        // The last argument is 10 dp converted to pixels.
        mViewExperience.setColors(progressStartColor, progressEndColor, barBackgroundColor, ResourceUtils.dpToPx(10f))
        // 太阳
        when (userLevel) {
            in 81..90 -> {
               // Levels 81 to 90 dim the sunshine to 0.8 and levels above 90 to 0.7. Every other
               // level, including 0 and negatives, shows it fully opaque.
               mImgSunshine.alpha = 0.8f
            }
            else -> {
                if (userLevel > 90) {
                    mImgSunshine.alpha = 0.7f
                } else {
                    mImgSunshine.alpha = 1f
                }
            }
        }
    }

    fun bindData(userModel: UserModel?, description: String?, currentExper: Long?,
                 nextLevelExper: Long?) {
        // If any of the three arguments is null, the view is left exactly as it was.
        if (userModel == null || currentExper == null || nextLevelExper == null)
            return
        // The decoration is set or cleared on every bind, so a reused view does not keep the
        // previous user's decoration.
        if (userModel.isShowDecoration) {
            setAvatarDecoration(userModel.decorationId)
        } else {
            clearAvatarDecoration()
        }
        val verifiedInfo = userModel.verifiedInfo
        // When verifiedInfo is null, null is passed as the verified type.
        mViewAvatar.setVerifiedType(verifiedInfo?.verifiedType)
        mViewAvatar.loadAvatar(userModel.avatar)
        // The level must be stored before updateLevelTheme runs below, because the theme and the
        // level text both read it.
        userLevel = userModel.userLevel
        mViewUsername.setName(userModel.stageName)
        mViewUsername.setVipLevel(userModel.vipLevel)
        // The maximum of 100 matches the percentage computed on the next line.
        mViewExperience.setMax(100)
        // Percentage on a 0..100 scale with integer division, e.g. 450 of 1000 gives 45. A
        // nextLevelExper of 0 shows a full bar; values above it give progress over 100.
        mViewExperience.setProgressWithAnim(if (nextLevelExper == 0L) 100 else (currentExper * 100 / nextLevelExper).toInt())
        // A null description shows as empty text.
        mTvDescription.text = description
        // The raw experience numbers are shown, not the percentage.
        mTvExperience.text = ResourceUtils.getFormattedString(R.string.user_tip_experience, currentExper, nextLevelExper)
        updateLevelTheme()
    }

    /**
     * Picks the theme in bands of ten above 30, each band using the next array index. For example,
     * level 45 falls in 41..50 and uses index 2 and the level-three drawables. Levels below 1
     * match no branch and change nothing.
     */
    private fun updateLevelTheme() {
        when (userLevel) {
            in 1..30 -> {
                backgroundRes = R.drawable.user_background_level_one
                levelIconRes = R.drawable.icon_level_one
                nextLevelIconRes = R.drawable.icon_next_level_two
                textColor = Color.parseColor(whiteTextColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[0])
                progressEndColor = Color.parseColor(mProgressEndColorArray[0])
                shadowColor = Color.parseColor(mShadowColorArray[0])
                barBackgroundColor = Color.parseColor(translucentBlackColor)
            }
            in 31..40 -> {
                backgroundRes = R.drawable.user_background_level_two
                levelIconRes = R.drawable.icon_level_two
                nextLevelIconRes = R.drawable.icon_next_level_three
                textColor = Color.parseColor(whiteTextColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[1])
                progressEndColor = Color.parseColor(mProgressEndColorArray[1])
                shadowColor = Color.parseColor(mShadowColorArray[1])
                barBackgroundColor = Color.parseColor(translucentBlackColor)
            }
            in 41..50 -> {
                backgroundRes = R.drawable.user_background_level_three
                levelIconRes = R.drawable.icon_level_three
                nextLevelIconRes = R.drawable.icon_next_level_four
                textColor = Color.parseColor(whiteTextColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[2])
                progressEndColor = Color.parseColor(mProgressEndColorArray[2])
                shadowColor = Color.parseColor(mShadowColorArray[2])
                barBackgroundColor = Color.parseColor(translucentBlackColor)
            }
            in 51..60 -> {
                backgroundRes = R.drawable.user_background_level_four
                levelIconRes = R.drawable.icon_level_four
                nextLevelIconRes = R.drawable.icon_next_level_five
                textColor = Color.parseColor(whiteTextColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[3])
                progressEndColor = Color.parseColor(mProgressEndColorArray[3])
                shadowColor = Color.parseColor(mShadowColorArray[3])
                barBackgroundColor = Color.parseColor(translucentBlackColor)
            }
            in 61..70 -> {
                backgroundRes = R.drawable.user_background_level_five
                levelIconRes = R.drawable.icon_level_five
                nextLevelIconRes = R.drawable.icon_next_level_six
                textColor = Color.parseColor(whiteTextColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[4])
                progressEndColor = Color.parseColor(mProgressEndColorArray[4])
                shadowColor = Color.parseColor(mShadowColorArray[4])
                barBackgroundColor = Color.parseColor(translucentBlackColor)
            }
            in 71..80 -> {
                backgroundRes = R.drawable.user_background_level_six
                levelIconRes = R.drawable.icon_level_six
                nextLevelIconRes = R.drawable.icon_next_level_seven
                textColor = Color.parseColor(whiteTextColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[5])
                progressEndColor = Color.parseColor(mProgressEndColorArray[5])
                shadowColor = Color.parseColor(mShadowColorArray[5])
                barBackgroundColor = Color.parseColor(translucentBlackColor)
            }
            in 81..90 -> {
                backgroundRes = R.drawable.user_background_level_seven
                levelIconRes = R.drawable.icon_level_seven
                nextLevelIconRes = R.drawable.icon_next_level_eight
                // Levels 81 to 90 switch to the purple text color; all lower bands use white.
                textColor = Color.parseColor(purpleTextColor)
                progressStartColor = Color.parseColor(mProgressStartColorArray[6])
                progressEndColor = Color.parseColor(mProgressEndColorArray[6])
                shadowColor = Color.parseColor(mShadowColorArray[6])
                barBackgroundColor = Color.parseColor(translucentBlackColor)
            }
            else -> {
                // Above 90 the text turns gold, the bar background turns translucent white, and
                // there is no next-level icon.
                if (userLevel > 90) {
                    backgroundRes = R.drawable.user_background_level_eight
                    levelIconRes = R.drawable.icon_level_eight
                    // A resource id of 0 leaves the next-level ImageView with no image.
                    nextLevelIconRes = 0
                    textColor = Color.parseColor(goldTextColor)
                    progressStartColor = Color.parseColor(mProgressStartColorArray[7])
                    progressEndColor = Color.parseColor(mProgressEndColorArray[7])
                    shadowColor = Color.parseColor(mShadowColorArray[7])
                    barBackgroundColor = Color.parseColor(translucentWhiteColor)
                }
            }
        }
        // This runs even when no band matched, so views are still redrawn with the unchanged
        // fields.
        updateLevelViews()
    }

    /**
     * set avatar decoration and show
     * @param decorationId
     */
    fun setAvatarDecoration(decorationId: Int) {
        // The drawable comes from the shared AvatarDecorations instance, looked up by id.
        mViewAvatar.setAvatarDrawable(AvatarDecorations.instance.decorationFor(decorationId))
    }

    /**
     * set avatar decoration gone
     */
    fun clearAvatarDecoration() {
        mViewAvatar.clearDecoration()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The rotation is restarted because detaching clears it.
        mImgSunshine.setSelfRotate(10000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the rotation while the view is off screen.
        mImgSunshine.clearAnimation()
    }

}
