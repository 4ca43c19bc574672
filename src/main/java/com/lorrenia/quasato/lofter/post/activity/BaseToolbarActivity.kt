/*
 * Sets up the shared post screen. It picks a light or dark theme from the theme_key extra,
 * inflates the layout, and fills the toolbar title and right button from extras with fallbacks.
 * Then it asks the subclass to add its function and content panels. Between onStart and onStop it
 * listens for the soft keyboard, closing the sticker panel and scrolling the editor up when the
 * keyboard appears.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.os.Build
import android.os.Bundle
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.post.panel.ContentPanelFragment
import com.lorrenia.quasato.lofter.post.panel.StickerFragment

abstract class BaseToolbarActivity : BaseActivity2() {
    val mToolbar: Toolbar by bindView(R.id.toolbar)
    val mBtnNext: TextView by bindView(R.id.btn_next)

    abstract fun addFunctionPanel(id: Int)
    abstract fun addContentPanel(id: Int)

    abstract val editor: ContentPanelFragment?

    private val mSTLoading: STProgress by lazy { STProgress(this) }

    private lateinit var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener


    override fun onCreate(savedInstanceState: Bundle?) {
        // The hardware acceleration flag is set on the window before super.onCreate, while no view
        // exists yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        super.onCreate(savedInstanceState)
        // setTheme has to run before setContentView, or the layout inflates with the previous
        // theme.
        applyTheme()
        setContentView(R.layout.activity_picasso_layout)

        val title = intent.getStringExtra("arg_title")
        val buttonText = intent.getStringExtra("arg_right_button_text")

        // A missing or empty extra falls back to the default post and send strings.
        mToolbar.title = if (title.isNullOrEmpty())
            ResourceUtils.getString3(R.string.post)
        else
            title

        mBtnNext.text = if (buttonText.isNullOrEmpty())
            ResourceUtils.getString3(R.string.send)
        else
            buttonText


        // Subclasses receive the container ids only after the layout holding them is set, and the
        // function panel comes first.
        addFunctionPanel(R.id.function_panel)
        addContentPanel(R.id.content_panel)

    }


    override fun onStart() {
        super.onStart()
        // The listener is assigned here and detached in onStop, so it is active only while the
        // screen is started. onStop depends on this assignment having happened.
        keyboardListener = KeyboardUtils.helper.attachKeyboardListenerToActivity(this,
                object : KeyboardUtils.KeyboardHeightCallback {
                    override fun onKeyboardShown(keyboardHeight: Int) {
                        // The sticker panel gives way to the soft keyboard
                        supportFragmentManager.findFragmentByTag(StickerFragment::class.java.simpleName)?.let {
                            (it as? StickerFragment)?.removeSelf()
                        }
                        editor?.scrollToTop()
                    }

                    override fun onKeyboardHidden(keyboardHeight: Int) {
                    }

                })
    }

    override fun onStop() {
        super.onStop()
        KeyboardUtils.helper.detachKeyboardListener(this, keyboardListener)
    }

    private fun applyTheme() {
        // Only the exact value dark selects the dark theme; a missing extra or any other value
        // gives light.
        val themeKey = intent.getStringExtra("theme_key") ?: "light"
        if (themeKey == "dark") {
            setTheme(R.style.AppTheme_NoActionBar_BaseTweet_Dark)
        } else {
            setTheme(R.style.AppTheme_NoActionBar_BaseTweet_Light)
        }
    }

    /**
     * The progress view is created lazily on its first show or dismiss.
     */
    protected fun showLoading() {
        mSTLoading.show()
    }

    protected fun hideLoading() {
        mSTLoading.dismiss()
    }

    companion object

}
