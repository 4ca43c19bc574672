/*
 * A red-packet grab header that inflates its own layout, then lets a caller wire the close button,
 * fill in the avatar, name and gold amount, and switch between an opened-packet section and a
 * not-grabbed section. setGrabbed only changes which section is visible, while updateLayoutParams
 * only changes where the opened section sits and which image it shows. Each reads its own flag.
 */
package com.lorrenia.quasato.online.view.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.onlinelib.R

class RPGrabHeadView @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The avatar and name are nullable and reached with safe calls, so bindUserInfo skips them if
     * they are absent; the other views are typed non-null.
     */
    private val mUserHeadV: BadgeAvatarView? by lazy { findViewById<BadgeAvatarView>(R.id.user_head) }
    private val mUserNameV: TextView? by lazy { findViewById<TextView>(R.id.user_name_view_tv_id) }

    private val mOpenRPRL by lazy { findViewById<RelativeLayout>(R.id.open_rp_bg_rl) }
    private val mNoGrabLL: LinearLayout by lazy { findViewById<LinearLayout>(R.id.no_grab_rp_bg_ll) }
    private val mCloseV: ImageView by lazy { findViewById<ImageView>(R.id.iv_close) }

    private val mGoldIconIv: ImageView by lazy { findViewById<ImageView>(R.id.open_rp_bg_icon) }
    private val mGoldImg: ImageView by lazy { findViewById<ImageView>(R.id.open_rp_bg_iv) }
    private val mGoldLL: LinearLayout by lazy { findViewById<LinearLayout>(R.id.gold_ll) }
    private val mGoldTV: TextView by lazy { findViewById<TextView>(R.id.gold_tv) }


    init {
        // Inflating with attachToRoot true makes this view the parent, so the lazy lookups resolve
        // against it on first access.
        LayoutInflater.from(context).inflate(R.layout.layout_grab_head_rp, this, true)
        mCloseV.setChangeAlphaWhenPressed()
    }

    fun setCloseListener(closeDialog: () -> Unit) {
        mCloseV.setOnClickListener {
            closeDialog()
        }
    }

    fun setGrabbed(isGrabbed: Boolean) {
        // True shows the opened section and gold icon and hides the not-grabbed section; false
        // swaps the two sections.
        if (isGrabbed) {
            mOpenRPRL.visibility = View.VISIBLE
            mNoGrabLL.visibility = View.GONE

            mGoldIconIv.visibility = View.VISIBLE
        } else {
            mOpenRPRL.visibility = View.GONE
            mNoGrabLL.visibility = View.VISIBLE
        }
    }

    fun bindUserInfo(userInfo: UserInfo?, gold: Int) {
        // A null userInfo passes null to both views; gold is shown as a plain integer, so 120
        // becomes "120".
        mUserHeadV?.setBadgeDataFull(userInfo?.profile_image)
        mUserNameV?.text = userInfo?.nickName
        mGoldTV.text = gold.toString()
    }

    fun updateLayoutParams(grabbed: Boolean) {
        // These fresh params replace whatever the inflated layout gave the opened section, with
        // full width and wrapped height.
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (grabbed) {
            mGoldImg.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_private_red_gold))
            // When grabbed, the section sits below the user name, is pulled up 10dp by the
            // negative margin, and the gold row is pushed down 25dp.
            params.addRule(RelativeLayout.BELOW, R.id.user_name_view_tv_id)
            params.topMargin = DimenUtils.dpToPx(-10f)
            mGoldLL.setTopMargin(DimenUtils.dpToPx(25f))
        } else
            params.topMargin = DimenUtils.dpToPx(74f)
        mOpenRPRL?.layoutParams = params
    }
}
