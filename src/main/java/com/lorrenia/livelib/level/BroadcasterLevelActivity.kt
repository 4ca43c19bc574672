package com.lorrenia.livelib.level

import android.os.Bundle
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveLevelBean
import com.lorrenia.livelib.contract.LiveLevelContract
import com.lorrenia.livelib.contract.LiveLevelTaskContract
import com.lorrenia.livelib.presenter.LiveLevelPresenter

/**
 * Hosts the broadcaster level page for the "uid" extra; opened by LiveNavigator.jumpToLevel and the
 * "/broadcasterlevel" route. It is the level contract's view: LiveLevelPresenter loads the level and
 * the page fragment gets it through setLevelBean.
 */
class BroadcasterLevelActivity : BaseActivity2(), LiveLevelContract.LiveLevelPresenter<LiveLevelBean> {

    private lateinit var presenter: LiveLevelPresenter
    private lateinit var contentContainer: ContentContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = LiveLevelPresenter(this, intent.getLongExtra("uid", 0L))
        setContentView(R.layout.live_activity_broadcaster_level)
        contentContainer = findViewById(R.id.content_container)
        contentContainer.setWarningClickListener { presenter.loadLevel() }
        // A recreated activity keeps the fragment the manager restored.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.contentcontainer_content, BroadcasterLevelUpgradeFragment.newInstance())
                    .commit()
        }
    }

    // Started once the fragment's view is bound (setLevelBean needs it), as PresenterFragment starts its presenter.
    override fun onStart() {
        super.onStart()
        presenter.start4()
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    override fun showLevel(level: LiveLevelBean) {
        (supportFragmentManager.findFragmentById(R.id.contentcontainer_content) as? BroadcasterLevelUpgradeFragment)?.setLevelBean(level)
    }

    // LiveLevelPresenter calls these by what the page shows: the reload warning where the level failed or came
    // empty, its content when a load starts.
    override fun showLoading() = contentContainer.showReloadWarning(getString(R.string.network_error))

    override fun hideLoading() = contentContainer.showContent()

    override fun setPresenter(p: LiveLevelTaskContract.LiveLevelTaskView?) {}
}
