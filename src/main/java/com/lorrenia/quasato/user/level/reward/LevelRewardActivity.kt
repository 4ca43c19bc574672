package com.lorrenia.quasato.user.level.reward

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.quavarex.lego.d

/**
 * The user's level rewards: display rewards and avatar decorations; a decoration is switched on or
 * off after the user confirms in RewardActivateDialog.
 */
class LevelRewardActivity : MvpActivity<LevelRewardContract.LevelRewardPresenter, LevelRewardContract.LevelRewardView>(),
    LevelRewardContract.LevelRewardView {

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, LevelRewardActivity::class.java))
        }
    }

    private val mToolbar by bindView<Toolbar>(R.id.toolbar)
    private val mRecyclerView by bindView<RecyclerView>(R.id.recycler_view)
    private val mNoContentView by bindView<NoContentView>(R.id.view_no_content)
    private val mProgress by lazy { STProgress(this) }
    private val mAdapter = d()

    override fun createPresenter(): LevelRewardContract.LevelRewardPresenter = RewardPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_level_reward)
        mToolbar.setNavigationOnClickListener { finish() }
        mAdapter.f(RewardDisplayAdapter())
        mAdapter.f(DecorationRewardComponent { model -> confirmToggle(model) })
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        presenter.loadRewards()
    }

    private fun confirmToggle(model: DecorationRewardComponent.DecorationModel) {
        val activate = !model.isActive
        RewardActivateDialog(this)
            .setTitleText(model.title)
            .setActionText(getString(if (activate) R.string.user_activate_decoration else R.string.user_deactivate_decoration))
            .setActionListener { presenter.toggleDecoration(activate, model) }
            .show()
    }

    override fun showProgress() {
        mProgress.show()
    }

    override fun hideProgress() {
        mProgress.dismiss()
    }

    override fun updateRewards(rewards: List<Any>) {
        mAdapter.c(rewards)
    }

    override fun updateReward(model: Any) {
        mAdapter.f(model)
    }

    override fun setEmptyState(empty: Boolean) {
        mNoContentView.visibility = if (empty) android.view.View.VISIBLE else android.view.View.GONE
        mRecyclerView.visibility = if (empty) android.view.View.GONE else android.view.View.VISIBLE
    }

    override fun getCurrentPageName(): String = "level_reward"
}
