/*
 * A dialog-capable fragment base that applies the current device locale when attached, keeps the
 * "SOURCE" and "PAGE" arguments, and turns tab-host visibility hints into a single callback. Rx
 * subscriptions are collected in a composite that is created on the first add and disposed in
 * onDestroy. After its view is destroyed, the fragment hands itself to PerformanceMonitor. The
 * other lifecycle overrides only log, and only when debug is set.
 */
package com.lorrenia.framework.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.performance.PerformanceMonitor
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseFragment : AppCompatDialogFragment() {

    protected val TAG: String = javaClass.simpleName
    /**
     * Holds the "SOURCE" argument after attach. It stays "" when there are no arguments, and
     * becomes null when the bundle lacks the key.
     */
    private var source: String?= ""
    private var page:String?=""
    /**
     * Created on the first addDisposable call, so a fragment that never subscribes allocates none;
     * disposeAll accepts null.
     */
    private var disposables: CompositeDisposable? = null
    private var debug = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (debug) LogUtils.info(TAG, "onCreate")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before the arguments are read, on the context passed in, so resources resolved from
        // it follow the current locale.
        DeviceUtils3.applyCurrentLocale(context)
        arguments?.let { arg ->
            source = arg.getString("SOURCE")

            page=arg.getString("PAGE")
            if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(page)){
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (debug) LogUtils.info(TAG, "onViewCreated")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (debug) LogUtils.info(TAG, "onActivityCreated")
        // setUserVisibleHint skips the callback while the view is null, so a hint that was already
        // true before the view existed is delivered here, once.
        if (userVisibleHint) onUserVisibilityChanged(true)
    }

    /**
     * The user-visible hint that a tab host sets on its pages: told once the view is set up, then
     * on each change of the hint.
     */
    open fun onUserVisibilityChanged(visible: Boolean) {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Compared before super stores the new hint; afterwards the two values would always match.
        val changed = userVisibleHint != isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
        // For example, a hint going from false to true with a view present calls
        // onUserVisibilityChanged(true); setting true a second time calls nothing.
        if (changed && view != null) onUserVisibilityChanged(isVisibleToUser)
    }

    override fun onStart() {
        super.onStart()
        if (debug) LogUtils.info(TAG, "onStart")
    }

    override fun onResume() {
        super.onResume()
        if (debug) LogUtils.info(TAG, "onResume")
    }

    override fun onPause() {
        if (debug) LogUtils.info(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        if (debug) LogUtils.info(TAG, "onStop")
        super.onStop()
    }

    override fun onDestroyView() {
        if (debug) LogUtils.info(TAG, "onDestroyView")
        super.onDestroyView()
        // Called after super, so the fragment is handed over once its view has been torn down.
        PerformanceMonitor.getInstance().watch(this)
    }

    override fun onDestroy() {
        if (debug) LogUtils.info(TAG, "onDestroy")
        // Subscriptions end before super.onDestroy, so their callbacks no longer reach a fragment
        // that is being destroyed.
        disposeAll()
        super.onDestroy()
    }

    override fun onDetach() {
        if (debug) LogUtils.info(TAG, "onDetach")
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (debug) LogUtils.info(TAG, "onHiddenChanged $hidden")
    }


    fun getSource():String?{
        return source
    }

    /** Closes this fragment's dialog, also after the host saved its state; does nothing once detached. */
    open fun dismissDialog() {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    protected fun addDisposable(disposable: Disposable) {
        // Reuses the stored composite, or creates one and stores it before adding.
        val disposables = disposables ?: CompositeDisposable().also {
            this.disposables = it
        }
        disposables.add(disposable)
    }

    private fun disposeAll() {
        // takeIf skips a composite that is already disposed. RxJava disposes at once anything
        // added to a disposed composite, so addDisposable after onDestroy cancels immediately.
        disposables?.takeIf { !it.isDisposed }?.dispose()
    }
}
