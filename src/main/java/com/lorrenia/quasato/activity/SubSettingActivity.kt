/*
 * Hosts a single settings page chosen by an integer "setting_type" extra. start() puts the type
 * into the intent. onCreate reads it, and showSetting maps codes 101 to 105 to a title and a
 * fragment placed in the sub_setting_container. Any other code finishes the activity at once.
 * finish() is overridden so that the notification-set page submits its settings before the screen
 * closes, whether the user leaves by the back icon or by another path.
 */
package com.lorrenia.quasato.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.view.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.fragment.CustomerSubSettingFragment
import com.lorrenia.quasato.fragment.NotificationSetFragment
import com.lorrenia.quasato.fragment.NotificationSettingFragment
import com.lorrenia.quasato.fragment.PrivacySettingsFragment
import com.lorrenia.quasato.fragment.SubSettingsFragment

class SubSettingActivity : BaseActivity2() {
    companion object {

        /**
         * setType should be one of 101 to 105; any other value makes the opened screen close
         * immediately.
         */
        fun start(context: Context, setType: Int) {
            val intent = Intent(context, SubSettingActivity::class.java)
            intent.putExtra("setting_type", setType)
            context.startActivity(intent)
        }
    }

    private val backIv: ImageView by bindView(R.id.back_iv)
    private val titleTv: TextView by bindView(R.id.title_tv)
    private val searchIv: ImageView by bindView(R.id.search_iv)

    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_sub_setting)
        ButterKnife.bind(this)
        // INVISIBLE rather than GONE keeps the icon's space, so the title stays in the same place.
        searchIv.visibility = View.INVISIBLE
        backIv.setOnClickListener {
            finish()
        }
        // A missing extra yields -1 and a null intent yields -100; both fall into the else branch
        // and finish.
        val sType = intent?.getIntExtra("setting_type", -1) ?: -100
        showSetting(sType)

    }

    /**
     * For example, 104 shows the setting_notify title with NotificationSettingFragment, while 105
     * shows setting_notification with NotificationSetFragment.
     */
    private fun showSetting(type: Int) {
        when (type) {
            101 -> {
                titleTv.text = ResourceUtils.getString(R.string.setting_account)
                currentFragment = PrivacySettingsFragment()
                showFragment()
            }
            102 -> {
                titleTv.text = ResourceUtils.getString(R.string.general_setting)
                currentFragment = SubSettingsFragment()
                showFragment()
            }
            103 -> {
                titleTv.text = ResourceUtils.getString(R.string.setting_customer)
                currentFragment = CustomerSubSettingFragment()
                showFragment()
            }
            104 -> {
                titleTv.text = ResourceUtils.getString(R.string.setting_notify)
                currentFragment = NotificationSettingFragment()
                showFragment()
            }
            105 -> {
                titleTv.text = ResourceUtils.getString(R.string.setting_notification)
                currentFragment = NotificationSetFragment()
                showFragment()
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * Replace swaps out any fragment already in the container; a null fragment closes the screen
     * instead.
     */
    private fun showFragment() {
        currentFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.sub_setting_container, it).commit()
        } ?: finish()
    }

    /**
     * Only a NotificationSetFragment submits its settings, and it does so before the activity
     * finishes.
     */
    override fun finish() {
        (currentFragment as? NotificationSetFragment)?.submitSettings()
        super.finish()
        // Clearing the fragment means a repeated finish() call does not submit the settings a
        // second time.
        currentFragment = null
    }
}
