package com.lorrenia.quasato.user.tourist

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.state.StateManager
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.subjects.PublishSubject

class RxLoginHelper(context: Context?) {

    /**
     * Lazy, so the fragment is looked up or attached only on the first requestLogin that needs it.
     */
    private val mRxPermissionsFragment: RxTempUserFragment? by lazy {
        getOrCreateFragment(context)
    }

    /**
     * Falls back to the current activity when the context is not a FragmentActivity. Any failure
     * is reported and gives null, and the login request is then silently dropped.
     */
    private fun getOrCreateFragment(context: Context?): RxTempUserFragment? {
        try {
            val activity = context as? FragmentActivity
                ?: StateManager.getInstance().currentActivity() as? FragmentActivity
            val manager = activity!!.supportFragmentManager
            // Reuses a fragment under the same tag so repeated helpers on one activity share it.
            var fragment = findFragment(activity)
            if (fragment == null) {
                fragment = RxTempUserFragment()
                // Committed at once, so the fragment is attached before requestLogin starts the dialog from it.
                manager.beginTransaction().add(fragment, "RxLoginStatus").commitNow()
            }
            return fragment
        } catch (exception: Exception) {
            AppRouter.postCatchedException(exception)
        }
        return null
    }

    private fun findFragment(activity: FragmentActivity): RxTempUserFragment? {
        val manager = activity.supportFragmentManager
        return manager.findFragmentByTag("RxLoginStatus") as RxTempUserFragment?
    }

    /**
     * Emits true right away for a logged-in user. Otherwise it waits on the subject, which may
     * never emit if the fragment is missing.
     */
    fun requestLogin(emitNow: Boolean = false, tips: String? = null): Observable<Boolean> {
        val list = arrayListOf<ObservableSource<Boolean>>()
        if (UserManager.isAnonymous()) {
            val subject = PublishSubject.create<Boolean>()
            if (subject != null) {
                list.add(subject)
                mRxPermissionsFragment?.requestAnonymousLogin(emitNow, tips, subject)
            }
        } else {
            list.add(Observable.just(true))
        }
        return Observable.concat(Observable.fromIterable(list))
    }
}
