/*
 * Shows the user's level page: level progress, a grid of privilege items, and upgrade and level
 * description sections. On creation it sets up the toolbar and reward entry, turns on the refresh
 * spinner and asks the presenter for level info, then adds retry and pull-to-refresh listeners.
 * The presenter reports back through the LevelView overrides. showLevelInfo rebuilds the privilege
 * grid on each call. Loading state and the retry view are shown or hidden only when the presenter
 * calls setLoading and setRetryVisible.
 */
package com.lorrenia.quasato.user.level

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.flexbox.FlexboxLayout
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.level.reward.LevelRewardActivity

class UserLevelActivity : MvpActivity<LevelContract.LevelPresenter, LevelContract.LevelView>(), LevelContract.LevelView {

    override fun createPresenter(): LevelContract.LevelPresenter {
        return LevelInfoPresenter()
    }

    /**
     * Views resolve lazily through bindView, so they can be read only after setContentView in
     * onCreate.
     */
    private val mRefreshLayout by bindView<SwipeRefreshLayout>(R.id.layout_refresh)
    private val mNoContentView by bindView<NoContentView>(R.id.view_no_content)
    private val mUserLevelInfo by bindView<UserLevelInfoView>(R.id.view_user_level_info)
    private val mTvUpgradeInfo by bindView<TextView>(R.id.tv_upgrade_info_title)
    private val mImgUpgrade by bindView<ImageView>(R.id.img_upgrade_icon)
    private val mTvUpgradeDesc by bindView<TextView>(R.id.tv_upgrade_desc)
    private val mTvLevelInfo by bindView<TextView>(R.id.tv_level_info_title)
    private val mLayoutLevelItem by bindView<FlexboxLayout>(R.id.layout_level_item)
    private val mTvLevelInfoDesc by bindView<TextView>(R.id.tv_level_info_desc)
    private val mRlReward by bindView<RelativeLayout>(R.id.rl_my_reward)
    private val mToolbar by bindView<Toolbar>(R.id.toolbar)

    /**
     * The layout must be set before initViews, loadData or initListeners touch any bound view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_user_level)
        initViews()
        loadData()
        initListeners()
    }

    private fun initViews() {
        setSupportActionBar(mToolbar)
        mRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_base_color))
        mToolbar.setNavigationOnClickListener { finish() }
        mRlReward.setOnClickListener { LevelRewardActivity.launch(this) }
    }

    private fun loadData() {
        setLoading(true)
        presenter.loadLevelInfo()
    }

    private fun initListeners() {
        mNoContentView.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                setLoading(true)
                presenter.loadLevelInfo()
            }
        })

        // No setLoading(true) here, because SwipeRefreshLayout already shows its spinner when the
        // user pulls.
        mRefreshLayout.setOnRefreshListener {
            presenter.loadLevelInfo()
        }
    }

    override fun setRetryVisible(visible: Boolean) {
        if (visible) {
            mNoContentView.show()
        } else {
            mNoContentView.hide()
        }
    }

    /**
     * The swipe layout's own spinner is the only loading indicator.
     */
    override fun setLoading(loading: Boolean) {
        mRefreshLayout.isRefreshing = loading
    }

    override fun showLevelInfo(model: UserLevelInfo) {
        // A missing level passes null description, exp and nextExp on to the level info view.
        mUserLevelInfo.bindData(model.user, model.level?.description, model.level?.exp, model.level?.nextExp)
        // Clears earlier items so a retry or refresh does not add a second copy of the grid.
        mLayoutLevelItem.removeAllViews()
        model.icons?.forEach { info ->
            val view = LayoutInflater.from(this).inflate(R.layout.user_item_privilege_info, null, false)
            val container = view.findViewById<View>(R.id.container) as LinearLayout
            val icon = view.findViewById<View>(R.id.img_icon) as ImageView
            val title = view.findViewById<View>(R.id.tv_title) as TextView
            val desc = view.findViewById<View>(R.id.tv_description) as TextView
            GlideSdk.with(this).load(info.image).placeholder(R.drawable.icon_privilege).into(icon)
            title.text = info.title
            desc.text = info.description
            // Unlocked items use an 11sp description with no background, the primary title color
            // and a fully opaque icon. Locked items use 9sp text on a badge drawable, the
            // secondary title color and a half-transparent icon.
            if (info.unlocked) {
                desc.setBackgroundColor(ResourceUtils.getColor(R.color.transparent))
                desc.textSize = 11.0f
                title.setTextColor(ResourceUtils.getColor(R.color.text_title_color_primary))
                icon.alpha = 1.0f
            } else {
                desc.setBackgroundResource(R.drawable.user_background_previlege_desc)
                desc.textSize = 9.0f
                title.setTextColor(ResourceUtils.getColor(R.color.text_title_color_secondary))
                icon.alpha = 0.5f
            }
            val url = info.link
            // A tap anywhere on the item container passes that icon's link to AppRouter.launchWeb.
            container.setOnClickListener { AppRouter.launchWeb(this, url) }
            // 每行显示三个
            view.layoutParams = FlexboxLayout.LayoutParams(ScreenUtils.getScreenWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT)
            mLayoutLevelItem.addView(view)
        }

        // A null section leaves the text and image from the last bind in place.
        model.upgradeDescription?.let { upgrade ->
            mTvUpgradeInfo.text = upgrade.title
            GlideSdk.with(this).load(upgrade.image).into(mImgUpgrade)
            mTvUpgradeDesc.text = upgrade.descriptions
        }

        model.levelDescription?.let { levelDescription ->
            mTvLevelInfo.text = levelDescription.title
            // Doubling each line break adds a blank line between paragraphs, so "a\nb" becomes
            // "a\n\nb"; null descriptions set the text to null.
            mTvLevelInfoDesc.text = levelDescription.descriptions?.replace("\n", "\n\n")
        }
    }

    /**
     * Passes the level to the level info view to decorate the avatar; showNotLevelUp below removes
     * that decoration.
     */
    override fun showLevelUp(level: Int) {
        mUserLevelInfo.setAvatarDecoration(level)
    }

    override fun showNotLevelUp() {
        mUserLevelInfo.clearAvatarDecoration()
    }
}
