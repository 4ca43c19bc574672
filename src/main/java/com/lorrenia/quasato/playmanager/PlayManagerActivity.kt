/*
 * Full-screen play manager that stacks a playlist fragment and a player control fragment in
 * root_view. It slides up on entry and slides down on exit. Leaving through the close button or
 * back calls releasePlayerIfIdle, which stops the play service when no item is current. launch is
 * the static entry point, which FloatWindowManager uses when the queue is empty.
 */
package com.lorrenia.quasato.playmanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.playmanager.ui.PlayManagerListFragment
import com.lorrenia.quasato.playmanager.ui.PlayerControlFragment

class PlayManagerActivity : BaseActivity2() {
    private val closeButton: ImageView
        get() = findViewById(R.id.iv_close)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_manager)
        addInitialFragments(savedInstanceState)
        initCloseListener()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Because launch uses REORDER_TO_FRONT, an existing instance receives onNewIntent, so the
        // entry animation is replayed here.
        overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out)
    }

    private fun addInitialFragments(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the fragments itself, so adding them again
        // would duplicate them.
        if (savedInstanceState != null) return

        val listFragment = PlayManagerListFragment()
        val controller = PlayerControlFragment()

        // Both fragments share one container; the controller is added second, so it is drawn above
        // the list.
        supportFragmentManager.beginTransaction()
                .add(R.id.root_view, listFragment)
                .add(R.id.root_view, controller)
                .commit()
    }

    private fun initCloseListener() {
        closeButton.setOnClickListener {
            finishWithTransition()
            // Runs after finish(), which only schedules the close, so the current item is still
            // checked before the service stops.
            releasePlayerIfIdle()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(R.anim.fade_in, R.anim.exit_up_to_bottom)
        releasePlayerIfIdle()
    }

    private fun finishWithTransition() {
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.exit_up_to_bottom)
    }

    /**
     * 如果当前没有播放项，则释放掉 player service
     */
    private fun releasePlayerIfIdle() {
        // nothing on play manager
        if (PlayDataManager.getCurrentItem() == null) {
            QuasaToPlayerController.getInstance().stopPlayService()
        }
    }

    override fun getPageName(): String {
        return "player_list"
    }

    /**
     * 启动器
     */
    companion object {
        @JvmStatic
        fun launch(context: Context?) {
            if (context == null) return

            val intent = Intent(context, PlayManagerActivity::class.java)
            val isActivity = context is Activity
            // A non-activity context has no task to start into, so NEW_TASK is required.
            if (!isActivity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

            context.startActivity(intent)
            // The transition can only be overridden through an Activity; other contexts get the
            // default animation.
            if (isActivity) (context as Activity).overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out);
        }
    }
}
