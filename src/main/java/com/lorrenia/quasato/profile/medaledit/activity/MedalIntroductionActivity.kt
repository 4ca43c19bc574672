/*
 * Shows one medal's image, name and description, taken from Intent extras, on a page that closes
 * on the back icon or on any tap on the detail layout. onCreate sets the layout before
 * loadMedalData touches any view.
 */
package com.lorrenia.quasato.profile.medaledit.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R

/**
 * 勋章介绍页面
 */

class MedalIntroductionActivity : BaseActivity2() {

    private val titleView by find<AppCompatTextView>(R.id.title_tv)
    private val mBack by find<AppCompatImageView>(R.id.back_iv)
    private val medalIntroductionImage by find<AppCompatImageView>(R.id.iv_medal_introduction)
    private val medalIntroductionName by find<AppCompatTextView>(R.id.tv_medal_introduction_name)
    private val medalIntroductionDescription by find<AppCompatTextView>(R.id.tv_medal_introduction_description)
    private val medalDetailLayout by find<FrameLayout>(R.id.medal_detail_layout)

    private var medalImageUrl: String? = null
    private var medalName: String? = null
    private var medalDesc: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medal_introduction)
        loadMedalData()
    }

    /**
     * 读取传入的勋章数据并显示
     */
    private fun loadMedalData() {
        // Expects three string extras, of which only the image URL is checked. A null name or
        // description leaves its text view empty.
        medalImageUrl = intent.getStringExtra("medal_image_url")
        medalName = intent.getStringExtra("medal_name")
        medalDesc = intent.getStringExtra("medal_desc")
        // When StringUtils.isEmpty reports the URL as empty, a toast is shown and finish is
        // called.
        if (StringUtils.isEmpty(medalImageUrl)) {
            ToastUtils.show("params error!")
            finish()
        }

        GlideSdk.with(this)
            .load(medalImageUrl)
            .fitCenter()
            .placeholder(0)
            .into(medalIntroductionImage)
        titleView.text = getString(R.string.medal_detail_title)
        medalIntroductionName.text = medalName
        medalIntroductionDescription.text = medalDesc
        mBack.setOnClickListener {
            finish()
        }
        // A tap anywhere on the detail layout closes the page, the same as the back icon.
        medalDetailLayout.setOnClickListener {
            finish()
        }
    }
}
