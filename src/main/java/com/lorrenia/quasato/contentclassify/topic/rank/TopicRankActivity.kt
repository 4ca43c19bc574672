/*
 * Hosts the topic rank list: the screen picks its toolbar title from a launch extra and puts one
 * TopicRankFragment in its container. Callers start it through launch, which writes the from code
 * under FROM. initContent reads it back under the same key, so both sides must keep using that
 * constant.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R

class TopicRankActivity : BaseActivity2() {
    val mToolbar: Toolbar by ViewFinder.find(this, R.id.toolbar)
    private var fragment: TopicRankFragment? = null
    override fun getPageName(): String {
        return "hot_topic"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_rank)
        initContent()
    }

    private fun initContent() {
        // A missing extra gives the default 2, and a null intent gives null; neither equals
        // FROM_TOPIC_HOT_SEARCH, so the title falls back to hot_topic.
        val from = intent?.getIntExtra(TopicRankActivityLauncher.FROM, 2)
        mToolbar.setNavigationOnClickListener { onBackPressed() }
        mToolbar.title = when (from) {
            FROM_TOPIC_HOT_SEARCH -> ResourceUtils.getString3(R.string.topic_hot_search)
            else -> ResourceUtils.getString3(R.string.hot_topic)
        }

        // A fragment the manager already holds, such as one restored after recreation, is reused,
        // so the container does not get a second copy.
        fragment = fragment ?: supportFragmentManager.findFragmentById(R.id.fl_fragment_container) as? TopicRankFragment
        if (fragment == null) {
            fragment = TopicRankFragment.newInstance(pageName, sourceName)
            fragment?.let {
                supportFragmentManager.beginTransaction().add(R.id.fl_fragment_container, it).commit()
            }
        }
    }


    companion object TopicRankActivityLauncher {
        const val FROM_TOPIC_HOT_SEARCH = 1
        const val FROM = "from"
        fun launch(conText: Context, from: Int) {
            val intent = Intent(conText, TopicRankActivity::class.java)
            intent.putExtra(FROM, from)
            conText.startActivity(intent)
        }
    }
}
