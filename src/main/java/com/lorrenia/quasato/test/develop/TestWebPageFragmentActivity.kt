/*
 * Debug host activity that puts the web page fragment built by AppRouter for a fixed URL into the
 * web_page_test container of its layout.
 */
package com.lorrenia.quasato.test.develop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.quasato.R

class TestWebPageFragmentActivity : BaseActivity2() {
    companion object Navigator {
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, TestWebPageFragmentActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webpage_test)

        val fragment: Fragment = AppRouter.getWebPageFragment("https://www.baidu.com",false)
        // This runs on every onCreate, including after recreation, so any restored fragment in the
        // container is replaced by a new one.
        supportFragmentManager.beginTransaction().replace(R.id.web_page_test,fragment).commit()
    }
}
