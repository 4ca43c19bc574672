/*
 * Hosts the duet screen in the activity_just_duet_aggregation layout and makes the toolbar's
 * navigation button act as back.
 */
package com.lorrenia.quasato.activity.duet

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

class JustDuetAggregationActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_just_duet_aggregation)
        // mToolbar is looked up from the content view, so this must follow setContentView.
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }


    val mToolbar: Toolbar by bindView(R.id.toolbar)

}
