/*
 * A loading screen driven by events sent through CacheManager. postStarted emits a
 * MigrateStartedEvent, and the subscription to it finishes the screen. postProgress emits a
 * MigrateProgressEvent, and its count is formatted into the tip text on the main thread. launch
 * starts the screen from any Context.
 */
package com.lorrenia.chatlib.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import io.reactivex.android.schedulers.AndroidSchedulers

class MigrateLoadingActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_migrate_loading)
        addDisposable(CacheManager.getInstance().get(MigrateStartedEvent::class.java).subscribe {
            this@MigrateLoadingActivity.finish()
        })
        addDisposable(CacheManager.getInstance().observe(MigrateProgressEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // setContentView triggers onContentChanged, which sets tipView before these
                    // subscriptions run; the safe call skips the update if the view was not found.
                    tipView?.text = ResourceUtils.getFormattedString(R.string.chatlib_rong2self_migrate_tip,it.countMigrated)

                })
    }

    private var tipView : TextView? = null

    override fun onContentChanged() {
        super.onContentChanged()
        tipView = findViewById<TextView>(R.id.txt_migrate_tip)
    }

    companion object Launcher {
        fun launch(context:Context){
            val intent = Intent(context,MigrateLoadingActivity::class.java)
            if(context is Activity){
                context.startActivity(intent)
            }else{
                // A non-Activity context has no task to start into, so NEW_TASK is needed; the
                // other two flags bring an existing instance to the front instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                context.startActivity(intent)
            }
        }

        fun postStarted(){
            CacheManager.getInstance().emit(MigrateStartedEvent())
        }

        fun postProgress(countMigrated:Int){
            CacheManager.getInstance().emit(MigrateProgressEvent(countMigrated))
        }
    }

    override fun finish() {
        super.finish()
        // Zero animation resources make the screen close without a transition.
        overridePendingTransition(0,0)
    }
}
