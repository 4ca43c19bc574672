/*
 * Headless fragment that opens LoginDialogActivity and answers through the subject it was handed:
 * true if the user is no longer anonymous, else false, then completion, after which the subject is
 * dropped. The answer is sent when the fragment resumes after a pause, such as on return from the
 * dialog; onActivityResult only logs.
 */
package com.lorrenia.quasato.user.tourist

import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.lorrenia.framework.App
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.login.LoginDialogActivity
import com.lorrenia.quasato.user.login.phone.ClickThrottle
import io.reactivex.subjects.PublishSubject

class RxTempUserFragment : Fragment() {

    private var subject: PublishSubject<Boolean>? = null

    /**
     * Set on the first pause and never reset, so every later resume emits to any pending subject.
     */
    private var resumeRequested = false

    fun requestAnonymousLogin(emitNow: Boolean, tips: String?, subject: PublishSubject<Boolean>) {
        Log.d("RxTempUserFragment", "requestAnonymousLogin")
        this.subject = subject
        // An immediate emit clears the subject, yet the dialog below still opens unless throttled.
        if (emitNow) {
            emitResult()
        }
        // When throttled, no dialog opens and the subject waits for the next resume.
        if (ClickThrottle.isTooFrequent()) return
        val intent = Intent(App.INSTANCE, LoginDialogActivity::class.java)
        intent.putExtra("KEY_PARAMS_TIPS", tips)
        startActivityForResult(intent, 100)
        activity?.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    override fun onResume() {
        super.onResume()
        if (resumeRequested) {
            emitResult()
        }
        Log.d("RxTempUserFragment", "onResume")
    }

    override fun onPause() {
        super.onPause()
        resumeRequested = true
        Log.d("RxTempUserFragment", "onPause")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("RxTempUserFragment", "onDestroy")
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("RxTempUserFragment", "onActivityResult")
    }

    fun emitResult() {
        this.subject?.onNext(!UserManager.isAnonymous())
        this.subject?.onComplete()
        this.subject = null
    }
}
