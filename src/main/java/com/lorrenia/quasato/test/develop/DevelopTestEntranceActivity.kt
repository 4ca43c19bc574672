/*
 * A developer-only screen that lists test entries and switches, built entirely in code with the
 * Anko DSL. onCreate stacks a top bar above a scrolling column of section headers and
 * SwitchItemView rows, which come from the private helpers addTitleText and addItem. Each row
 * either launches a screen or deep link, or uses its checkbox to read and write one
 * AppPreferences2 flag. pushTestNotifications reads notification JSON from a file on device
 * storage, rewrites the fields that identify each message, and feeds each one into PushManager2 as
 * if it had been pushed.
 */
package com.lorrenia.quasato.test.develop

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.setBackgroundColorID
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.PhotoAlbum
import com.lorrenia.photoalbum.engine.impl.DefaultImageEngine
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.common.notification.PushNotificationHelper
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.locker.LockerScene
import com.lorrenia.quasato.locker.ui.LockScreenActivity
import com.lorrenia.quasato.publish.upload.AutoUploadManager
import com.lorrenia.quasato.push.PushManager2
import com.lorrenia.quasato.test.TestBadgeActivity
import com.quasato.lorrenia.capturelib.pickbgm.PickBgmActivity
import com.quasato.lorrenia.capturelib.capture.ui.CaptureActivity
import com.lorrenia.quasato.test.TestUploadActivity
import com.lorrenia.quasato.test.avatar.TestAvatarActivity
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.config.RecommendConfigHelper
import com.lorrenia.quasato.vocalinterface.VocalServiceFacade
import java.io.File
import java.io.FileInputStream
import java.util.Random
import java.util.Scanner
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Holds no state of its own: every switch persists straight into AppPreferences2, so settings
 * survive leaving and reopening the screen.
 */
class DevelopTestEntranceActivity : BaseActivity2() {
    companion object {
        /**
         * Builds a plain explicit Intent with no flags or extras, so opening this screen needs
         * only a Context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DevelopTestEntranceActivity::class.java))
        }
    }
    /**
     * The layout is built in code with no XML, and rows appear top to bottom in the order they are
     * added here, so moving a block of addItem calls moves it on screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        verticalLayout {
            lparams(width = matchParent, height = matchParent)
            orientation = LinearLayout.VERTICAL
            // Forces left-to-right layout whatever the device locale is.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            // Passing theme 0 to ankoView creates the top bar with the activity's own context and
            // adds no extra theme wrapper.
            ankoView({ TranslucentTopBar(it) }, theme = 0) {
                toolbar {
                    title = "Develop"
                    // The toolbar's navigation button only closes this activity.
                    setNavigationOnClickListener { this@DevelopTestEntranceActivity.finish() }
                }.applyRecursively { }
            }.lparams(width = matchParent, height = wrapContent)
            // A ScrollView accepts a single child, so all rows go into this one inner vertical
            // layout.
            scrollView {
                lparams(width = matchParent, height = matchParent)
                verticalLayout {
                    orientation = LinearLayout.VERTICAL
                    lparams(width = matchParent, height = wrapContent)
                    setBackgroundColorID(R.color.app_bg)

                    addTitleText("充值测试")

                    addItem("GOOGLE 充值").setOnClickListener {
                        DeepLinkHandler.openUrl(this@DevelopTestEntranceActivity, "sm://recharge")
                    }

                    // Switch pattern used by every checkbox row: show the checkbox, set its state
                    // from the stored flag, then attach the listener. Because the listener is
                    // attached last, setting the initial state does not write the flag back.
                    addItem("GOOGLE充值必掉单").apply {
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.googlePurchaseDorp
                        checkbox.setOnCheckedChangeListener { _, isChecked -> AppPreferences2.googlePurchaseDorp = isChecked }
                    }

                    addTitleText("推送测试")
                    addItem("定时推送").apply {
                        // The alarm time is read once, when the screen is built, and is not
                        // refreshed while the screen stays open.
                        content.text = PushNotificationHelper.getAlarmNotificationTime()
                    }

                    addTitleText("互娱测试")
                    // Starts an upload session directly from the click, with no confirmation.
                    addItem("自动重传测试").setOnClickListener { AutoUploadManager.runSession() }
                    addItem("KTV测速").setOnClickListener {
                        this@DevelopTestEntranceActivity.startActivity<TestActivitySpeed>()
                    }
                    addItem("观众端显示视频分辨率").apply {
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.playerShowResolution
                        checkbox.setOnCheckedChangeListener { _, isChecked -> AppPreferences2.playerShowResolution = isChecked }
                    }
                    addTitleText("其他测试")
                    addItem("config接口测试").setOnClickListener {
                        this@DevelopTestEntranceActivity.startActivity<SplashActivity>()
                    }
                    addItem("锁屏页面").setOnClickListener {
                        // The order of the items in the array must match the branches of the when
                        // below: index 0 to 3 selects the play, live, KTV and recommend
                        // lock-screen scenes.
                        AlertDialog.Builder(this@DevelopTestEntranceActivity)
                            .setTitle("打开锁屏界面")
                            .setItems(arrayOf("播放页面", "推荐直播", "推荐KTV", "推荐内容")) { dialog, which ->
                                when (which) {
                                    0 -> LockScreenActivity.launch(this@DevelopTestEntranceActivity, LockerScene.typePlay)
                                    1 -> LockScreenActivity.launch(this@DevelopTestEntranceActivity, LockerScene.typeLive)
                                    2 -> LockScreenActivity.launch(this@DevelopTestEntranceActivity, LockerScene.typeKtv)
                                    3 -> LockScreenActivity.launch(this@DevelopTestEntranceActivity, LockerScene.typeRecommend)
                                }
                                // The dialog is closed after every choice, including any index the
                                // when does not handle.
                                dialog.dismiss()
                            }
                            .show()
                    }
                    addItem("用户头像框、认证图标全尺寸适配").setOnClickListener {
                        TestAvatarActivity.start(this@DevelopTestEntranceActivity)
                    }
                    addItem("头衔挂件").setOnClickListener {
                        TestBadgeActivity.start(this@DevelopTestEntranceActivity)
                    }
                    addItem("DeepLink 测试").setOnClickListener {
                        TestDeepLinkActivity.Navigator.start(this@DevelopTestEntranceActivity)
                    }
                    addItem("WebPageFragment 测试").setOnClickListener {
                        TestWebPageFragmentActivity.Navigator.start(this@DevelopTestEntranceActivity)
                    }
                    addItem("运营弹窗测试").setOnClickListener {
                        RecommendConfigHelper.initRecommend(this@DevelopTestEntranceActivity)
                    }
                    addItem("推送测试").setOnClickListener {
                        // Runs synchronously inside the click handler, so the file read and every
                        // push dispatch happen before the click returns.
                        this@DevelopTestEntranceActivity.pushTestNotifications()
                    }

                    addItem("跳过每日只能签到一次限制").apply {
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.skipDailyCheckIn
                        checkbox.setOnCheckedChangeListener { _, isChecked ->
                            AppPreferences2.skipDailyCheckIn = isChecked
                        }
                    }

                    addTitleText("更改系统音频采样率测试")
                    // Only the boolean is stored here: checked stands for 44.1K and unchecked for
                    // 48K, as the row label says.
                    addItem("更改系统音频采样率为44.1K/48K\n勾选为44.1K否则为48K").apply {
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.resampleSysEnable
                        checkbox.setOnCheckedChangeListener { _, isChecked -> AppPreferences2.resampleSysEnable = isChecked }
                    }
                    addItem("使用服务器下发的采样率").apply {
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.useServerSampleRateEnable
                        checkbox.setOnCheckedChangeListener { _, isChecked -> AppPreferences2.useServerSampleRateEnable = isChecked }
                    }
                    // An empty header adds no text, only its 12dp margins, and so works as a
                    // spacer between groups.
                    addTitleText("")
                    addItem("上传测试").setOnClickListener {
                        this@DevelopTestEntranceActivity.startActivity(Intent(this@DevelopTestEntranceActivity, TestUploadActivity::class.java))
                    }
                    addItem("Topic详情页面").setOnClickListener {
                        // Opens the topic screen with the fixed id "1".
                        TopicDetailActivity.launcher.start(this@DevelopTestEntranceActivity, "1")
                    }
                    addItem("Vocal Record 测试").setOnClickListener {
                        VocalServiceFacade.openVocalById(this@DevelopTestEntranceActivity, "1")
                    }
                    addItem("Vocal Search测试").setOnClickListener {
                        VocalServiceFacade.openVocalPage(this@DevelopTestEntranceActivity)
                    }
                    addItem("BGM Record 测试").setOnClickListener {
                        this@DevelopTestEntranceActivity.startActivity(Intent(this@DevelopTestEntranceActivity, CaptureActivity::class.java))
                    }
                    addItem("BGM Edit 测试").setOnClickListener {
                        this@DevelopTestEntranceActivity.startActivity(Intent(this@DevelopTestEntranceActivity, PickBgmActivity::class.java))
                    }
                    addItem("相册测试").setOnClickListener {
                        // Configures the picker for all MIME types with numbered selection, at
                        // most 9 picks, 360px grid cells and 0.85 thumbnail scale. The picked
                        // result comes back under request code 1.
                        PhotoAlbum.from(this@DevelopTestEntranceActivity)
                            .choose(MimeType.ofAll())
                            .countable(true)
                            .maxSelectable(9)
                            .gridExpectedSize(360)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(DefaultImageEngine())
                            .forResult(1)
                    }

                    addItem("Capture测试").setOnClickListener {
                        // Builds the capture link from SmLinks instead of a literal, so it follows
                        // the app's own link format.
                        DeepLinkHandler.openUrl(this@DevelopTestEntranceActivity, SmLinks.builder.capture())
                    }
                    addItem("Capture Preview测试").setOnClickListener {
                        DeepLinkHandler.openUrl(this@DevelopTestEntranceActivity, "sm://publish/previewcapture/?")
                    }
                    addItem("debugTrendFeedOpen").apply {
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences2.debugTrendFeedOpen
                        checkbox.setOnCheckedChangeListener { _, isChecked -> AppPreferences2.debugTrendFeedOpen = isChecked }
                    }

                    addItem("播放时长").setOnClickListener {
                        // createMessageDialog returns a nullable dialog, so it is shown only when
                        // one is created. It uses an empty title, shows the stored listen duration
                        // as its message, and has an OK listener that does nothing.
                        createMessageDialog(this@DevelopTestEntranceActivity, "", UserPreferences.purseMissionListenDuration, "ok", DialogInterface.OnClickListener {
                            _, _ ->
                        })?.show()
                    }
                    addTitleText("")
                }
            }
            // Gives the outer column the same background color as the scrolling content, so the
            // area under the top bar matches it.
            setBackgroundColorID(R.color.app_bg)
        }
    }

    /**
     * Declared on _LinearLayout so that lparams produces LinearLayout parameters. It returns the
     * header TextView: 12sp text with a 12dp margin on every side.
     */
    private fun _LinearLayout.addTitleText(text: String) = textView {
        textSize = 12f
        this.text = text
    }.lparams {
        margin = dip(12)
    }

    /**
     * Declared on ViewManager so it works inside any Anko container. It returns the
     * SwitchItemView, which lets callers attach a click listener or configure its checkbox and
     * content fields.
     */
    private fun ViewManager.addItem(text: String) = ankoView({ SwitchItemView(it) }, theme = 0) {
        title.text = text
    }

    // Reads one notification JSON per line and hands each to the push handler as if it had been received.
    fun pushTestNotifications() {
        try {
            // Reads a fixed path on shared external storage. If that file is absent, the method
            // does nothing.
            val sd = File("/storage/emulated/0/json.txt")
            if (sd.exists()) {
                val fis = FileInputStream(sd)
                val scanner = Scanner(fis)
                // Each line is parsed on its own, and the inner catch drops a malformed line
                // without stopping the lines after it.
                while (scanner.hasNextLine()) {
                    try {
                        val notificationBean = Gsons.gson.fromJson(scanner.nextLine(), NotificationBean::class.java)
                        // Joins the millisecond clock and a random int as strings. For example,
                        // 1000 and -42 give "1000-42", since the int can be negative. The value is
                        // rebuilt for each line, so two identical lines get different ids.
                        notificationBean.uniqueId = (System.currentTimeMillis().toString()) + Random().nextInt()
                        // Replaces any target user id in the JSON with the signed-in user's id.
                        notificationBean.targetUserId = UserManager.currentUserId
                        // The bean is turned back into JSON because handlePushMessage takes the
                        // message as a string.
                        val messageString = Gsons.gson.toJson(notificationBean)
                        PushManager2.handlePushMessage(messageString)
                    } catch (e: Exception) {
                    }
                }
                // The scanner is closed before the stream that it reads from.
                scanner.close()
                fis.close()
            }
        } catch (e: Exception) {

        }
    }
}
