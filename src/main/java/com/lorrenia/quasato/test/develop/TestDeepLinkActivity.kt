/*
 * Debug screen where a tester types a deep link, opens it through DeepLinkHandler, and the screen
 * closes. The entered text is saved with setCachedDeeplink, and any non-empty value from
 * getCachedDeeplink2 prefills the field on the next open. Separate buttons clear the field or
 * leave the screen.
 */
package com.lorrenia.quasato.test.develop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.view.View
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.quasato.R

class TestDeepLinkActivity : BaseActivity2() {
    private var editText: EditText? = null
    private var obj: Button? = null
    private var imageViewBack: ImageView? = null
    private var btClear: View? = null

    companion object Navigator {
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, TestDeepLinkActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deeplink_test)

        editText = findViewById(R.id.edit_deep)
        obj = findViewById(R.id.bt_skip)
        imageViewBack = findViewById(R.id.back_iv)
        btClear = findViewById(R.id.bt_clear)
        btClear?.setOnClickListener {
            editText?.setText("")
        }
        imageViewBack?.setOnClickListener {
            finish()
        }
        // Prefills only when the stored value is non-empty, so the layout's own default text stays
        // otherwise.
        if (AppPreferences2.getCachedDeeplink2().isNotEmpty()) {
            editText?.setText(AppPreferences2.getCachedDeeplink2())
        }

        obj?.setOnClickListener {
            val url = editText?.text?.toString() ?: "sm://"

            AppPreferences2.setCachedDeeplink(url)

            // The URL is read from the field again, so the opened value matches the cached one
            // whenever editText is set.
            val url2 = editText?.text.toString()

            DeepLinkHandler.openUrl(this, url2)

            // Finishes after handing off the link, so going back skips this form.
            finish()

        }
    }
}
