/*
 * Hosts an EditTextFragment set up from intent extras and turns its outcome into the activity
 * result. A fragment already in the container is reused rather than recreated, and the listener is
 * attached in both cases. Cancel returns RESULT_CANCELED, while confirm returns the text under the
 * result key, subject to the length limit.
 */
package com.lorrenia.ktvlib

import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.BaseFragment3
import com.lorrenia.framework.base.FragmentRegistry
import com.lorrenia.quasato.general.fragment.EditTextFragment

internal class EdittextActivity : BaseActivity2(), FragmentRegistry, EditTextFragment.EditListener {

    private lateinit var fragment: EditTextFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edittext)

    }

    override fun onContentChanged() {
        super.onContentChanged()
        val existing = supportFragmentManager.findFragmentById(R.id.stb_edittext) as? EditTextFragment
        // Missing string extras become empty strings and a missing maximum becomes 0.
        fragment = existing ?: EditTextFragment.newInstance(
                intent.getStringExtra("android.intent.extra.TITLE") ?: "",
                intent.getStringExtra("edit_content") ?: "",
                intent.getStringExtra("edit_hittext") ?: "",
                intent.getIntExtra("edit_maximum", 0)
        )
        fragment.setListener(this)
        if (existing == null) supportFragmentManager.beginTransaction()
                .add(R.id.stb_edittext, fragment)
                .commit()
    }

    override fun registerFragment(fragment: BaseFragment3) {
    }

    override fun onResult(fragment: EditTextFragment, action: Int) {
        // Action values other than 0 and 1 are ignored.
        when (action) {
            0 -> {
                setResult(RESULT_CANCELED)
                finish()
            }
            1 -> {
                // A maxLength of 0 means no limit; otherwise, for example maxLength 10 with 12
                // characters, nothing happens and the activity stays open.
                if (fragment.maxLength == 0 || (fragment.content.length) <= fragment.maxLength) {
                    val data = Intent().apply {
                        putExtra("result", fragment.content)
                    }
                    setResult(RESULT_OK, data)
                    finish()
                }
            }

        }
    }
}
