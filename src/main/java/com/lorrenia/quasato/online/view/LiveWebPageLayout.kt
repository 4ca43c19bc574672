/*
 * Hosts a web page fragment in a panel that animates in above a tap-to-dismiss area. show stores
 * the fragment manager and puts a new web page fragment in the container. It then plays the enter
 * animation, whose start makes the view visible. hide clears the showing flag at once and plays
 * the exit animation; only when that ends is the view gone and the fragment removed through the
 * stored manager. Taps on the click span call hide unless setCancelable(false) was called, and
 * hideIfShowing reports whether it closed the panel.
 */
package com.lorrenia.quasato.online.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.quasato.onlinelib.R

class LiveWebPageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
    }

    /**
     * Set by show and cleared by hide before their animations run, so it reflects the requested
     * state rather than what is on screen.
     */
    private var showing = false

    private var fragmentManager: FragmentManager? = null

    private var fragment: Fragment? = null
    /**
     * Fragment tag passed to the replace transaction.
     */
    val tag = "WebPageFrameLayout"
    private var cancelable = true

    private var clickSpan: View? = null
    private var fragmentLayout: View? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.web_page_framelayout, this, true)
        // Starts hidden; the enter animation's start callback makes it visible.
        visibility = View.GONE
        orientation = VERTICAL
        clickSpan = findViewById(R.id.live_web_page_click_span)
        fragmentLayout = findViewById(R.id.live_web_page_fragment_lay)

        clickSpan?.setOnClickListener {
            if (cancelable) {
                hide()
            }
        }
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    /**
     * The manager must be given here, because addFragment and detachFragment do nothing while it
     * is null; a second show replaces the previous fragment in the container.
     */
    fun show(url: String, fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
        showing = true
        addFragment(url)
        showWithAnimation()
    }

    private fun showWithAnimation() {
        val animator = AnimationUtils.loadAnimation(context, R.anim.live_web_page_anim_enter)
        animator.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

        })
        startAnimation(animator)
    }

    fun hide() {
        showing = false
        hideWithAnimation()
    }

    fun isFragmentShowing(): Boolean {
        return showing && fragmentManager != null && fragment != null
    }

    private fun hideWithAnimation() {
        val animator = AnimationUtils.loadAnimation(context, R.anim.live_web_page_anim_exit)
        animator.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                visibility = View.GONE
                detachFragment()
            }
        })
        startAnimation(animator)
    }

    private fun detachFragment() {
        // Removal needs both a manager and a fragment; the field keeps the fragment afterwards,
        // but isFragmentShowing is false because showing was already cleared.
        fragmentManager?.let { manager ->
            fragment?.apply {
                val tran: FragmentTransaction? = manager.beginTransaction()
                tran?.remove(this)
                // commitAllowingStateLoss lets the transaction run even after the host state is
                // saved, at the cost of it being lost on restore.
                tran?.commitAllowingStateLoss()
            }
        }
    }

    private fun addFragment(url: String) {
        fragmentManager?.apply {
            // A new fragment is built on every show; a null result leaves the container unchanged
            // but still overwrites the field.
            fragment = AppRouter.getWebPageFragment(url, true)

            fragment?.let {
                this.beginTransaction().replace(
                        R.id.live_web_page_fragment_lay, it, tag)
                        .commitAllowingStateLoss()
            }

        }
    }

    /**
     * Returns true only when it started a hide, e.g. so a back press can be consumed; a panel that
     * is already hiding returns false.
     */
    fun hideIfShowing(): Boolean {
        return if (isFragmentShowing()) {
            hide()
            true
        } else {
            false
        }
    }

}
