/*
 * Shows a fixed-width guide dialog built from a FamilyTitleGuideBean that is passed through
 * fragment arguments. newInstance stores the bean, onCreate reads it back, and onViewCreated
 * records the show time and show count in preferences before binding text and clicks. The skip
 * text asks for login and opens the bean's deep link only after a successful login, while the
 * close icon only dismisses.
 */
package com.lorrenia.quasato.familylib.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTitleGuideBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.functions.Consumer

class FamilyTitleGuideDialog : BaseFragment() {

    private var skipText: TextView? = null
    private var descText: TextView? = null
    private var closeButton: View? = null
    /**
     * Can be read from outside but is set only from the arguments in onCreate.
     */
    var guideBean: FamilyTitleGuideBean? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        guideBean = arguments?.getParcelable(KEY_PRIVILEGE_DATA)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_title_guide, container, false).apply {
            skipText = findViewById(R.id.tv_skip)
            descText = findViewById(R.id.tv_desc)
            closeButton = findViewById(R.id.iv_close)
            // Back presses and outside taps are both disabled, so the skip text and the close icon
            // are the only ways out.
            dialog?.run {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view creation counts as one show: both last-show timestamps are written and the
        // count goes up by one, for example from 2 to 3.
        AppPreferences2.setFamilyTitleGuideLastShowTIme(System.currentTimeMillis())
        UserPreferences.familyTitleGuideShowTime = System.currentTimeMillis()
        AppPreferences2.setFamilyTitleGuideShowCount(AppPreferences2.getFamilyTitleGuideShowCount() + 1)
        bindGuideContent()
    }

    override fun onStart() {
        super.onStart()
        // Fixed 280dp width with the height wrapping its content, applied again on each start.
        dialog?.window?.setLayout(ResourceUtils.dpToPx(280), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun bindGuideContent() {
        // The button label is replaced only by a non-empty guideButton; otherwise the layout's own
        // text stays.
        guideBean?.guideButton?.takeIf { it.isNotEmpty() }?.let {
            skipText?.text = guideBean?.guideButton
        }
        skipText?.setOnClickListener {
            RxLoginHelper(context)
                .requestLogin(false, LoginTips.loginTipsDefault).subscribe(Consumer<Boolean> {
                    if (it) {
                        DeepLinkHandler.openUrlIfNetworkAvailable(context, guideBean?.guideDeepLink)
                    }
                })
            dismiss()
        }
        descText?.text = guideBean?.guideDesc
        closeButton?.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the bean and onCreate reads it back.
         */
        private const val KEY_PRIVILEGE_DATA = "key_privilege_data"

        fun newInstance(bean: FamilyTitleGuideBean?): FamilyTitleGuideDialog {
            return FamilyTitleGuideDialog().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putParcelable(KEY_PRIVILEGE_DATA, bean)
                }
            }
        }
    }

}
