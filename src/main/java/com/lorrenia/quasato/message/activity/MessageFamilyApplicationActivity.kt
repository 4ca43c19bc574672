package com.lorrenia.quasato.message.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

/**
 * Shows pending family applications under a toolbar whose back arrow goes back.
 */
class MessageFamilyApplicationActivity : BaseActivity2() {
    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent(context, MessageFamilyApplicationActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // because there is no task to join.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    val mToolbar: Toolbar by bindView(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_family_application)
        // The navigation icon acts like the system back button.
        mToolbar.setNavigationOnClickListener { onBackPressed() }
        mToolbar.title = getString(R.string.tab_name_family_application)
    }
}
