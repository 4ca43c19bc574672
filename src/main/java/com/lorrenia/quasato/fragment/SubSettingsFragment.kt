package com.lorrenia.quasato.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.AutoPlayControlActivity
import com.lorrenia.quasato.language.SelectLanguageAct

/**
 * The general settings page of SubSettingActivity: the app's language and the auto-play option.
 */
class SubSettingsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.general_sub_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.rl_settings_language).setOnClickListener {
            activity?.let { SelectLanguageAct.start(it) }
        }
        view.findViewById<View>(R.id.rl_settings_auto_play).setOnClickListener {
            activity?.let { it.startActivity(Intent(it, AutoPlayControlActivity::class.java)) }
        }
    }
}
