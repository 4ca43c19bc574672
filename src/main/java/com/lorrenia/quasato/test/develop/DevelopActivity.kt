/*
 * Builds a developer settings screen that shows build, user, device and language details and
 * offers switches and shortcuts for test servers, debug modes and other test screens. The view
 * tree is built in code in onCreate, row by row, through nested builder blocks. Each switch row
 * reads its current value from AppPreferences2, ChatManager or UserPreferences before a listener
 * is attached, and the listener writes the new value back when the user toggles it. The IM SDK and
 * QUIC switches then restart the whole process through restartApp, so the new setting takes effect
 * in a fresh start from SplashActivity. onResume rewrites the version row, so mVersionName must
 * already be set by onCreate.
 */
package com.lorrenia.quasato.test.develop

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.meituan.android.walle.WalleChannelReader
import com.lorrenia.common.utils.AppLanguageManager
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceIdUtils
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.DeviceUtils3 as Utils
import com.lorrenia.framework.utils.extensions.setBackgroundColorID
import com.lorrenia.framework.utils.performance.PerformanceMonitor
import com.lorrenia.quasato.R
import com.lorrenia.quasato.TestActivity
import com.lorrenia.quasato.TestSuiteLauncher
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.test.TestActivity1
import com.lorrenia.quasato.test.TestVersionCodeActivity
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences

import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Screen holding every developer row; most rows either display a value read once in onCreate or
 * persist a flag as soon as its checkbox changes, with no save step.
 */
class DevelopActivity : BaseActivity2() {

    /**
     * Content view of the Version row, kept so onResume can rewrite it; lateinit because it is
     * only assigned while onCreate builds the layout, which the lifecycle runs before onResume.
     */
    private lateinit var mVersionName: TextView

    companion object {
        /**
         * Opens the screen from any Context through a plain explicit intent, with no extras.
         */
        fun launch(context: Context) {
            val intent = Intent(context, DevelopActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Restarts the app: schedules SplashActivity to open about one second later, then finishes
         * the given activity and ends the current process.
         */
        fun restartApp(act: Activity) {
            val context = act
            val intent = Intent(context, SplashActivity::class.java)
            // Request code 0 with an intent to SplashActivity; the PendingIntent is what the alarm
            // fires after this process is gone.
            val restartIntent = PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK)
            // The !! throws a NullPointerException if the alarm service cannot be obtained, so no
            // restart is scheduled in that case; the indexed assignment below is Kotlin's operator
            // form of AlarmManager.set(type, triggerAt, operation), using wall-clock RTC time now
            // plus 1000 ms.
            val mgr = act.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            mgr!![AlarmManager.RTC, System.currentTimeMillis() + 1000] = restartIntent // 1秒钟后重启应用
            // The alarm has to be registered before this point, because once the process is killed
            // nothing after it runs and only the system alarm can bring the app back.
            act.finish()
            // Ends this process by its own pid; the activity stack and in-memory state are
            // dropped, so only settings already written to storage survive the restart.
            Process.killProcess(Process.myPid())
            System.exit(0)
        }
    }

    /**
     * Builds the entire layout in code: a toolbar on top and a scroll view below it holding a
     * vertical list of section headers and rows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Root layout fills the screen and is forced left-to-right, so rows keep the same order
        // under right-to-left app languages.
        verticalLayout {
            lparams(width = matchParent, height = matchParent)
            orientation = LinearLayout.VERTICAL
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            // Toolbar inside the translucent top bar; its navigation button only finishes this
            // screen.
            translucentTopbar {
                toolbar {
                    title = "Develop"
                    setNavigationOnClickListener {
                        finish()
                    }
                }.applyRecursively { }
            }.lparams(width = matchParent, height = wrapContent)
            scrollView {
                lparams(width = matchParent, height = matchParent)
                verticalLayout {
                    orientation = LinearLayout.VERTICAL
                    lparams(width = matchParent, height = wrapContent)
                    setBackgroundColorID(R.color.app_bg)

                    textView {
                        textSize = 12f
                        text  = "测试信息"
                    }.lparams(width = wrapContent, height = wrapContent) {
                        horizontalMargin = dip(12)
                    }

                    // Version
                    searchSwitchItemView {
                        // The Version row also opens TestVersionCodeActivity on tap; onResume
                        // writes the same text again after the user returns from there.
                        title.text ="Version"
                        // Keeps the row's content view in the field so later resumes can update
                        // it.
                        mVersionName = content
                        mVersionName.text = "Version ${DeviceUtils2.getChannel()}(${DeviceUtils2.getVersionCode()})\n2020-09-17-13-17_1733fd5_release"
                        setOnClickListener {
                            startActivity<TestVersionCodeActivity>()
                        }
                    }

                    // Channel
                    searchSwitchItemView {
                        title.text ="Market Channel"
                        // Shows the channel string that WalleChannelReader returns for the
                        // application, put through a string template so a null result appears as
                        // the text "null" instead of failing.
                        content.text = "${WalleChannelReader.f(application)}"
                    }

                    // UserId
                    searchSwitchItemView {
                        title.text ="UserID"
                        // Selectable so the user id can be copied; the same value is also written
                        // to the log at warning level under the "develop" tag.
                        content.text = "${UserManager.currentUserId}"
                        content.setTextIsSelectable(true)
                        LogUtils.w("develop", "uid  =  ${UserManager.currentUserId}")
                    }

                    searchSwitchItemView {
                        title.text ="DeviceId"
                        // Device id is shown, made selectable and logged in the same way as the
                        // user id above.
                        content.text = "${DeviceIdUtils.getDeviceId()}"
                        content.setTextIsSelectable(true)
                        LogUtils.w("develop", "deviceId  =  ${DeviceIdUtils.getDeviceId()}")
                    }

                    searchSwitchItemView {
                        title.text ="app_language"
                        content.text = "${Utils.getLanguageCountry()}"
                    }

                    searchSwitchItemView {
                        title.text ="content_language"
                        content.text = "${Utils.getStringOrEmpty()}"
                    }

                    searchSwitchItemView {
                        // The row title embeds the same value that the content_language row shows.
                        title.text ="support_language_${Utils.getStringOrEmpty()}"
                        // Builds a comma-separated list of AppLanguageManager.isLanguageSupported
                        // results, one per entry returned by Utils.getSplitStringList.
                        val buffer = StringBuilder()
                        Utils.getSplitStringList().apply {
                            if (isNotEmpty()) {
                                // For three entries the loop appends three results and two commas,
                                // since the comma is skipped after index size - 1; for one entry
                                // no comma is added.
                                forEachIndexed { index, contentLanguage ->
                                    buffer.append(AppLanguageManager.isLanguageSupported(contentLanguage))
                                    if (index != size - 1) buffer.append(",")
                                }
                            }
                        }
                        // An empty list skips the loop, so the content shows an empty string.
                        content.text = "${buffer}"
                    }

                    // server
                    textView {
                        textSize = 12f
                        text  = "API服务器"
                    }.lparams(width = wrapContent, height = wrapContent) {
                        horizontalMargin = dip(12)
                    }

                    searchSwitchItemView {
                        title.text ="API服务器"
                        // Shows the current API base URL read from NetworkFactory; tapping opens
                        // TestActivity1.
                        content.text = NetworkFactory.getBaseUrl()
                        setOnClickListener {
                            startActivity<TestActivity1>()
                        }
                    }

                    searchSwitchItemView {
                        title.text ="IM使用自研sdk"
                        // Checkboxes are only made visible on switch rows; plain entry rows keep
                        // them hidden and react to taps on the whole row instead.
                        checkbox.visibility = View.VISIBLE
                        // The checked state is set before the listener is attached, so showing the
                        // stored value does not fire the listener; reversing these two steps would
                        // write the setting back and, for this row and the QUIC row, restart the
                        // app each time the screen opens.
                        checkbox.isChecked = ChatManager.isImSdkUseSm()
                        // This listener keeps the row and this activity so it can post a delayed
                        // restart after the new setting is stored.
                        checkbox.setOnCheckedChangeListener(ImSdkToggleListener(this@searchSwitchItemView, this@DevelopActivity))
                    }

                    searchSwitchItemView {
                        title.text ="使用QUIC"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.quicDebugEnable
                        // Same pattern as the IM row: the stored QUIC flag is shown first, and
                        // toggling it stores the flag and then restarts the app.
                        checkbox.setOnCheckedChangeListener(QuicToggleListener(this@searchSwitchItemView, this@DevelopActivity))
                    }

                    searchSwitchItemView {
                        title.text ="使用充值测试服务器(pay-test-box)"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.isPayTestBox
                        // Stateless object listeners serve the rows whose toggle only writes one
                        // preference and needs no view or activity.
                        checkbox.setOnCheckedChangeListener(PayTestServerToggleListener)
                    }

                    searchSwitchItemView {
                        title.text ="测试打点服务器"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.eventTrackDebug
                        checkbox.setOnCheckedChangeListener(TrackServerToggleListener)
                        // Here the checkbox and the title do separate things: the checkbox turns
                        // event-track debug on or off, while tapping the title opens the dialog
                        // for the tracking server address.
                        title.setOnClickListener {
                            showServerAddressDialog()
                        }
                    }

                    // debug
                    searchSwitchItemView {
                        title.text ="Bugly Debug"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.buglyDebug2
                        checkbox.setOnCheckedChangeListener(BuglyDebugToggleListener)
                    }

                    searchSwitchItemView {
                        title.text ="Leak Canary"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.leakCanary
                        checkbox.setOnCheckedChangeListener(LeakCanaryToggleListener)
                    }

                    searchSwitchItemView {
                        title.text ="视频预加载测试"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.preloadTest
                        checkbox.setOnCheckedChangeListener(VideoPreloadToggleListener)
                    }

                    searchSwitchItemView {
                        title.text ="Save VC PCM"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.vocalPcmSaveDebug
                        checkbox.setOnCheckedChangeListener(SaveVcPcmToggleListener)
                    }

                    searchSwitchItemView {
                        title.text ="使用Ktv压测服务器"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.ktvOptTest2
                        checkbox.setOnCheckedChangeListener(KtvStressToggleListener)
                    }

                    searchSwitchItemView {
                        title.text ="测试入口汇总"
                        setOnClickListener {
                            // Opens the test entrance summary screen through its own start helper,
                            // with this activity as the context.
                            DevelopTestEntranceActivity.start(this@DevelopActivity)
                        }
                    }

                    searchSwitchItemView {
                        title.text ="直播切流调试"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.liveStreamTypeDebug
                        checkbox.setOnCheckedChangeListener(LiveStreamSwitchToggleListener)
                    }

                    searchSwitchItemView {
                        title.text ="推流协议"
                        setOnClickListener {
                            // Opens the stream protocol screen; this row has no checkbox, so its
                            // state lives entirely on that screen.
                            DevelopStreamProtocolActivity.launch(this@DevelopActivity)
                        }
                    }

                    // ui
                    textView {
                        textSize = 12f
                        text  = "UI交互测试"
                    }.lparams(width = wrapContent, height = wrapContent) {
                        horizontalMargin = dip(12)
                    }

                    searchSwitchItemView {
                        title.text ="详情页内容铺满屏幕宽度"
                        checkbox.visibility = View.VISIBLE
                        // The three UI rows below read their state through getter functions on
                        // AppPreferences2 instead of properties, and each writes back through the
                        // matching setter in its listener.
                        checkbox.isChecked = AppPreferences2.getContentActivityDisplayFullContent()
                        checkbox.setOnCheckedChangeListener(FullWidthDetailToggleListener)
                    }

                    searchSwitchItemView {
                        title.text ="预加载卡片内容"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.getEnablePreloadContentInFeed()
                        checkbox.setOnCheckedChangeListener(PreloadCardToggleListener)
                    }

                    searchSwitchItemView {
                        title.text ="预览礼物动画"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.getEnablePreviewGiftAnim()
                        checkbox.setOnCheckedChangeListener(GiftAnimationPreviewToggleListener)
                    }

                    // entrance
                    textView {
                        textSize = 12f
                        text  = "测试入口"
                    }.lparams(width = wrapContent, height = wrapContent) {
                        horizontalMargin = dip(12)
                    }

                    searchSwitchItemView {
                        title.text ="Log Record"
                        setOnClickListener {
                            startActivity<LogRecordTestActivity>()
                        }
                    }

                    searchSwitchItemView {
                        title.text ="Test Cdn"
                        setOnClickListener {
                            TestCdnActivity.start(this@DevelopActivity)
                        }
                    }

                    searchSwitchItemView {
                        title.text ="web js enable"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.webJsEnable2
                        checkbox.setOnCheckedChangeListener(WebJsToggleListener)
                    }

                    searchSwitchItemView {
                        title.text ="广告中介组测试入口"
                        setOnClickListener {
                            TestSuiteLauncher.launch(this@DevelopActivity)
                        }
                    }

                    searchSwitchItemView {
                        title.text ="google中介广告"
                        setOnClickListener {
                            TestActivity.start(this@DevelopActivity)
                        }
                    }

                    // GCM
                    textView {
                        textSize = 12f
                        text  = "GCM Token"
                    }.lparams(width = wrapContent, height = wrapContent) {
                        horizontalMargin = dip(12)
                    }

                    searchSwitchItemView {
                        // The GCM token is put into the row's title rather than its content and
                        // made selectable so it can be copied; the value is read once when the
                        // screen is built and is not refreshed later.
                        title.text = AppPreferences2.gcmToken2
                        title.setTextIsSelectable(true)
                    }

                    // Mi
                    textView {
                        textSize = 12f
                        text  = "MiPush Token"
                    }.lparams(width = wrapContent, height = wrapContent) {
                        horizontalMargin = dip(12)
                    }

                    searchSwitchItemView {
                        // MiPush token is shown the same way as the GCM token above.
                        title.text = AppPreferences2.miPushToken2
                        title.setTextIsSelectable(true)
                    }

                    // Zorro SDK
                    textView {
                        textSize = 12f
                        text  = "自研Zorro SDK配置"
                    }.lparams(width = wrapContent, height = wrapContent) {
                        horizontalMargin = dip(12)
                    }

                    searchSwitchItemView {
                        title.text ="使用Zorro SDK测试环境"
                        checkbox.visibility = View.VISIBLE
                        // Zorro SDK test environment flag; its listener only stores the flag, with
                        // no restart from this screen.
                        checkbox.isChecked = AppPreferences2.getZorroSdkTestEnvEnable()
                        checkbox.setOnCheckedChangeListener(ZorroTestEnvToggleListener)
                    }

                    // 多人聊天室
                    textView {
                        textSize = 12f
                        text  = "多人聊天室"
                    }.lparams(width = wrapContent, height = wrapContent) {
                        horizontalMargin = dip(12)
                    }

                    searchSwitchItemView {
                        title.text ="开启聊天室踢出异常用户"
                        checkbox.visibility = View.VISIBLE
                        // The two chat room switches below follow the same read-getter,
                        // write-setter pattern on AppPreferences2.
                        checkbox.isChecked = AppPreferences2.getMultiRoomKickEnable()
                        checkbox.setOnCheckedChangeListener(KickAbnormalUserToggleListener)
                    }

                    searchSwitchItemView {
                        title.text ="开启聊天室麦席用户显示和声音同步优化"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.getMultiRoomSeatOptimizedEnable()
                        checkbox.setOnCheckedChangeListener(MicOrderToggleListener)
                    }

                    // empty footer
                    textView {
                        // Empty text view at the end of the list serves only as bottom spacing
                        // after the last row.
                        textSize = 12f
                        text  = ""
                    }.lparams(width = wrapContent, height = wrapContent) {
                        horizontalMargin = dip(12)
                    }

                }
            }
            // The root gets the same app background color as the inner list, so the area behind
            // the toolbar and scroll view matches it.
            setBackgroundColorID(R.color.app_bg)
        }

    }

    /**
     * Shows a dialog with one text field for the tracking server address, prefilled with the
     * stored address when one exists.
     */
    private fun showServerAddressDialog() {
        val input = EditText(this)
        input.hint = "如:192.168.0.83:8080"
        // TextUtils.isEmpty treats both null and an empty string as empty, so in either case the
        // field stays blank and only the hint shows.
        if (!TextUtils.isEmpty(AppPreferences2.eventTestTrackUrl2)) {
            input.setText(AppPreferences2.eventTestTrackUrl2)
        }
        // The positive button hands the field to ServerAddressConfirmListener, which saves it; the
        // negative button has no listener and simply dismisses the dialog.
        AlertDialog.Builder(this).setTitle("输入打点服务器地址").setView(input)
                .setPositiveButton("确定", ServerAddressConfirmListener(input))
                .setNegativeButton("取消", null).show()
    }

    override fun onResume() {
        super.onResume()
        // Rewrites the version text on every resume with freshly read channel and version code, so
        // the row reflects whatever DeviceUtils2 returns at that moment.
        mVersionName.text = "Version ${DeviceUtils2.getChannel()}(${DeviceUtils2.getVersionCode()})\n2020-09-17-13-17_1733fd5_release"
    }

    /**
     * Only logs what comes back: the extras, the request code and any choose_topic string; no
     * state on this screen is changed here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Safe calls make a null result intent log null values instead of throwing.
        val topic = data?.getStringExtra("choose_topic")
        AppLog.debug("返回来了：${data?.extras}<-------> $requestCode <----> $topic")
        // Only request code 10001 returning RESULT_OK gets the extra log line with the chosen
        // topic; other codes and results are ignored after the first log.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                AppLog.debug("我选择了一个牛逼的Topic：${data?.getStringExtra("choose_topic")}")
            }
        }
    }

    /**
     * Dialog button listener that stores the typed tracking server address when the user confirms.
     */
    class ServerAddressConfirmListener(private val editText: EditText) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Blank input leaves the stored address untouched, so confirming an empty field cannot
            // clear an address saved earlier.
            if (!TextUtils.isEmpty(editText.text)) {
                AppPreferences2.eventTestTrackUrl = editText.text.toString()
            }
        }
    }


    /**
     * Listener for the IM SDK switch; it keeps the row so it can post a delayed action and the
     * activity so it can show a toast and be finished by the restart.
     */
    private class ImSdkToggleListener(private val switchItem: SwitchItemView, private val activity: DevelopActivity) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // isImUseSMSdk is set to false on every toggle, whichever way the box moves; only
            // isDebugImUseSelf follows the box.
            UserPreferences.isImUseSMSdk = false
            // The checked state is stored as an integer: 1 when checked, 0 when unchecked.
            if (isChecked) {
                UserPreferences.isDebugImUseSelf = 1

            } else {
                UserPreferences.isDebugImUseSelf = 0

            }
            // The toast tells the user a restart is coming before the process is killed.
            activity.toast("restart app...")
            // Restart runs about 1000 ms later through the row's message queue, giving the toast
            // time to appear; restartApp then adds its own one-second alarm, so SplashActivity
            // opens roughly two seconds after the toggle.
            switchItem.postDelayed({ DevelopActivity.restartApp(activity) }, 1000)
        }

    }

    /**
     * Listener for the QUIC switch; it stores the flag and restarts the app, without a toast.
     */
    private class QuicToggleListener(private val switchItem: SwitchItemView, private val activity: DevelopActivity) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // The new value is written before the delayed restart is posted, so the flag is
            // already stored when the process goes away.
            AppPreferences2.setQuicDebugEnable(isChecked)
            // Restart is posted after 2000 ms; with the one-second alarm in restartApp the app
            // comes back about three seconds after the toggle.
            switchItem.postDelayed({ DevelopActivity.restartApp(activity) }, 2000)
        }

    }


    /*
    * 切换打点服务器
    * */
    private object TrackServerToggleListener : CompoundButton.OnCheckedChangeListener {
        /**
         * Stores only the on/off flag; the server address itself is set through the dialog opened
         * from the row title.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setEventTrackDebug(isChecked)
        }
    }

    /*
    * 切换测试充值服务器
    * */
    private object PayTestServerToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setIsPayTestBox(isChecked)
        }
    }

    /*
    * 切换Bugly调试模式
    * */
    private object BuglyDebugToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setBuglyDebug(isChecked)
        }
    }

    /**
     * Unlike the other stateless listeners, this one also changes live state, not only the stored
     * flag.
     */
    private object LeakCanaryToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            // PerformanceMonitor is switched on or off at once, and the preference keeps the
            // choice for later launches.
            PerformanceMonitor.getInstance().setEnabled(isChecked)
            AppPreferences2.setLeakCanary(isChecked)
        }
    }

    /*
    * 视频预加载测试调试模式
    * */
    private object VideoPreloadToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setPreloadTest(isChecked)
        }
    }


    /*
    * 保存VC PCM调试模式
    * */
    private object SaveVcPcmToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setVocalPcmSaveDebug(isChecked)
        }
    }


    /*
    * 切换Ktv压测服务器模式
    * */
    private object KtvStressToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setKtvOptTest(isChecked)
        }
    }

    /*
    * 直播切流调试模式
    * */
    private object LiveStreamSwitchToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setLiveStreamTypeDebug(isChecked)
        }
    }

    /*
    * 详情页内容铺满屏幕宽度
    * */
    private object FullWidthDetailToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setContentActivityDisplayFullContent(isChecked)
        }
    }

    /*
     * 列表支持预加载内容
     * */
    private object PreloadCardToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setEnablePreloadContentInFeed(isChecked)
        }
    }

    /*
    * 预览礼物动画
    * */
    private object GiftAnimationPreviewToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setEnablePreviewGiftAnim(isChecked)
        }
    }

    /**
     * Stores the web JavaScript flag read by the "web js enable" row; nothing else on this screen
     * changes.
     */
    private object WebJsToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setWebJsEnable(isChecked)
        }
    }

    /**
     * Stores whether the Zorro SDK test environment is used; the app is not restarted from here.
     */
    private object ZorroTestEnvToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setZorroSdkTestEnvEnable(isChecked)
        }
    }

    /**
     * Stores the chat room flag for kicking abnormal users.
     */
    private object KickAbnormalUserToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setMultiRoomKickEnable(isChecked)
        }
    }

    /**
     * Stores the chat room seat display and audio sync optimization flag.
     */
    private object MicOrderToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            AppPreferences2.setMultiRoomSeatOptimizedEnable(isChecked)
        }
    }
}
