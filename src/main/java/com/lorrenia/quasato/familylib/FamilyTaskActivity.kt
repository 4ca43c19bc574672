/*
 * Shows the daily task screen with a toolbar titled from resources, whose navigation button acts
 * like the back key. On creation it emits a NullableBooleanHolder holding true through
 * CacheManager, where observers of that type can receive it. launch starts the screen with a plain
 * intent that carries no extras or flags.
 */
package com.lorrenia.quasato.familylib

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.lorrenia.common.event.NullableBooleanHolder
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView

class FamilyTaskActivity : BaseActivity2() {

    val mToolbar: Toolbar by bindView(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_tasks)
        mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        mToolbar.title = getString(R.string.title_daily_tasks)
        // Emitted on every creation of this screen, including each time it is recreated.
        CacheManager.getInstance().emit(NullableBooleanHolder(true))
    }

    override fun getPage(): String = "daily_task"

    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent(context, FamilyTaskActivity::class.java)
            context.startActivity(intent)
        }


    }
}
