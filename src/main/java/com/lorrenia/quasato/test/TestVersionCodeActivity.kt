/*
 * Debug screen that saves a typed version name as the debug version name in AppPreferences2, shows
 * it back and closes; the toolbar's navigation button goes back.
 */
package com.lorrenia.quasato.test

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.extensions.bind
import com.lorrenia.quasato.R
import org.jetbrains.anko.u

class TestVersionCodeActivity : BaseActivity2() {
    val toolbar by bind<Toolbar>(R.id.toolbar)
    val editTextVersionName by bind<EditText>(R.id.edittext_version_name)
    val button by bind<Button>(R.id.button_done)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_version_code)

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        button.setOnClickListener {
            // A null or empty field does nothing and keeps the screen open.
            editTextVersionName.editableText?.let {
                if (it.isNotEmpty()) {
                    AppPreferences2.setDebugVersionName(it.toString())
                    // The message echoes the saved text, e.g. "update version to : 1.2.0".
                    u.f(this, "update version to : $it")
                    finish()
                }
            }
        }
    }
}
