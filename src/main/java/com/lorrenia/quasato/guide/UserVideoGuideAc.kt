/*
 * Plays a video guide for new users: start passes a GuideVideoBean in the intent, and onCreate
 * hosts a NewUserGuideFragment built from it. Opening the screen records that the user guide was
 * shown, and entry and exit both turn off the transition animation.
 */
package com.lorrenia.quasato.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.guide.newuser.NewUserGuideFragment
import com.lorrenia.quasato.guide.newuser.bean.GuideVideoBean

class UserVideoGuideAc : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppPreferences2.setHadShownUserGuide(true)
        overridePendingTransition(0, 0)
        setContentView(R.layout.layout_guide_video)
        // With no bean in the intent no fragment is added, leaving the container empty.
        intent?.getParcelableExtra<GuideVideoBean>("guide_video")?.let {
            supportFragmentManager.beginTransaction()
                .add(R.id.lyt_video, NewUserGuideFragment.newInstance(it))
                .commit()
        }
    }

    fun setupPage() {

    }

    override fun isFullScreen(): Boolean {
        return true
    }

    companion object VideoGuideLauncher {
        fun start(context: Context?, guideVideoBean: GuideVideoBean) {
            // Returns without launching anything when the context is null.
            val intent = Intent(context ?: return, UserVideoGuideAc::class.java)
            intent.putExtra("guide_video", guideVideoBean)
            context?.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        overridePendingTransition(0, 0)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
