/*
 * Developer screen that shows the titles of log rows stored for the current user, can wipe the log
 * table, and can toggle the debugPageToastOpen preference. It also posts an ongoing notification
 * that reopens this screen. onCreate builds the views and assigns tvLogData, then calls loadLogs
 * and showNotification. loadLogs writes into tvLogData, so it must run after the view tree exists.
 * While isDisabled() is true and LogUploader reports an upload in progress, loadLogs shows
 * STProgress and retries once a second instead of querying.
 */
package com.lorrenia.quasato.test.develop

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.db.DaoManager as DBHelper
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ext.setBackgroundColorRes
import com.lorrenia.quasato.LogsDao
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.common.logconfig.LogUploader
import com.lorrenia.quasato.user.UserManager
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class LogRecordTestActivity : BaseActivity2() {

    /**
     * Created lazily, so the progress view only comes into being on the first loadLogs call.
     */
    private val mProgressBarUtil: STProgress by lazy { STProgress(this) }

    /**
     * Assigned while onCreate builds the views; any loadLogs call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvLogData: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        verticalLayout {
            lparams(width = matchParent, height = matchParent)
            orientation = LinearLayout.VERTICAL
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            ankoView({ TranslucentTopBar(it) }, theme = 0) {
                toolbar {
                    title = "Develop"
                    setNavigationOnClickListener {
                        finish()
                    }
                }.applyRecursively { }
            }.lparams(width = matchParent, height = wrapContent)
            ankoView({ SwitchItemView(it) }, theme = 0) {
                title.text = "DELETE ALL"
                setOnClickListener {
                    // deleteAll clears every row in the table, not only the current user's. The
                    // reload that follows then shows "[]".
                    DBHelper.logsDao().deleteAll()
                    toast("delete all")
                    loadLogs()
                }
            }
            ankoView({ SwitchItemView(it) }, theme = 0) {
                title.text = "打开页面时显示source toast"
                checkbox.visibility = View.VISIBLE
                // Read once, before the listener is attached, so this initial assignment does not
                // write the preference back.
                checkbox.isChecked = AppPreferences2.debugPageToastOpen
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    AppPreferences2.debugPageToastOpen = isChecked
                }
            }
            scrollView {
                lparams(width = matchParent, height = matchParent)
                verticalLayout {
                    orientation = LinearLayout.VERTICAL
                    lparams(width = matchParent, height = wrapContent)
                    setBackgroundColorRes(R.color.app_bg)
                    textView {
                        textSize = 18f
                        text = "Log 数据"
                    }.lparams {
                        margin = dip(12)
                    }
                    tvLogData = textView {
                        textSize = 12f
                        // Selectable so the log text can be copied from the screen.
                        setTextIsSelectable(true)
                    }.lparams {
                        margin = dip(12)
                        height = matchParent
                        width = matchParent
                    }
                }
            }
            setBackgroundColorRes(R.color.app_bg)
        }
        loadLogs()
        showNotification()
        created = true
    }

    private fun loadLogs() {
        // Both conditions must hold to wait. Each wait posts one more check through the text
        // view's handler, so the loop ends on the first check that fails and the else branch
        // dismisses the progress.
        if (isDisabled()
                && LogUploader.getInstance().isUploading()) {
            mProgressBarUtil.show(false, true)
            tvLogData.postDelayed({
                loadLogs()
            }, 1000)
            return
        } else {
            // Also runs when no progress was ever shown, so the dismiss call must tolerate that.
            mProgressBarUtil.dismiss()
        }

        try {
            // Only rows whose uid equals UserManager.currentUserId are read. The text is the
            // list's toString: titles "a" and "b" give "[a\n\n, b\n\n]", and no rows gives "[]".
            tvLogData.text = DBHelper.logsDao().queryBuilder()
                .where(LogsDao.Properties.uid.eq(UserManager.currentUserId))
                .list().map { it.title + "\n\n" }.toString()
        } catch (e: Exception) {
            // A failed query only prints the stack trace, and the previous text stays on screen.
            e.printStackTrace()
        }
    }

    private fun showNotification() {
        val mBuilder = NotificationCompat.Builder(this, "1")
        val resultIntent = Intent(this, LogRecordTestActivity::class.java)
                .also { it.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP }
        val pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0)
        val nBuilder = mBuilder
                .setContentTitle("Log")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
        val notification = nBuilder.build()
        // This assignment replaces every flag the builder set with FLAG_ONGOING_EVENT alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT
        // Posting under id 0 replaces the earlier notification each time onCreate runs, so at most
        // one copy is shown.
        QuasaToApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)
                .let { it as NotificationManager }
                .also { it.notify(0, notification) }
    }

    companion object {
        private var created = false

        fun validateContext(context: Context) {
        }

        @JvmStatic
        fun isDisabled(): Boolean {
            return false
        }
    }
}
