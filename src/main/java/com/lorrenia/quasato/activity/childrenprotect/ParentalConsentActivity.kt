/*
 * Collects an email address, checks its format, and uploads it through ApiHolder.API while a
 * non-cancelable dialog is shown. The send button drives the path: a bad address reveals the error
 * hint, while a good one subscribes the shared uploadEmailCallback, whose onFinish closes the
 * dialog the click opened. Separately, an EmptyHolder event from CacheManager makes this screen
 * open ParentalPurchaseActivity with the target key it was started with, then close. The need_back
 * extra decides both whether the back arrow shows and whether the hardware back key is swallowed.
 */
package com.lorrenia.quasato.activity.childrenprotect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.event.EmptyHolder
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.common.view.dialog.LoadingDialog as ProgressDialog
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.model.EmailModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class ParentalConsentActivity : BaseActivity2() {
    private val mBack: ImageView by bindView(R.id.back_iv)

    private val mTxtTitle: TextView by bindView(R.id.title_tv)

    private val mErrorEmailAddressTips: TextView by bindView(R.id.error_email_address_tips)

    private val mSendEmail: TextView by bindView(R.id.parental_consent_send)

    /**
     * Read once, on first use; when the extra is missing it defaults to true, so callers that omit
     * it get a visible back arrow and a working back key.
     */
    private val isNeedBack: Boolean by lazy {
        intent.getBooleanExtra(NEED_BACK, true)
    }

    private val mSerchIv: ImageView by bindView(R.id.search_iv)

    private val mEmailAddress: EditText by bindView(R.id.parental_consent_email)
    /**
     * ProgressDialog is an import alias of LoadingDialog, so this field and progressDialog hold
     * the same type, but each keeps its own instance.
     */
    private var loadingDialog: ProgressDialog? = null

    private var progressDialog: LoadingDialog? = null

    private val uploadEmailCallback: ApiObserver<EmptyResponse> = object : ApiObserver<EmptyResponse>() {
        override fun showError(errorCode: Int, message: String?) {
        }

        override fun onSuccess(response: EmptyResponse) {
            showLoadingDialog()
        }

        // Closes the dialog that the send click opened with showProgressDialog.
        override fun onFinish() {
            dismissProgressDialog()
        }

        override fun onNetError() {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parental_consent)
        initViews()
    }

    private fun initViews() {
        mTxtTitle.text = getString(R.string.parental_consent_title)
        mBack.visibility = if (isNeedBack) View.VISIBLE else View.GONE
        mSerchIv.visibility = View.GONE
        mBack.setOnClickListener { finish() }
        // Any edit hides the error hint, so it reappears only after the next failed check on send.
        mEmailAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mErrorEmailAddressTips.visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        mSendEmail.setOnClickListener {
            val emailAddress = mEmailAddress.text.toString()
            if (StringUtils.isEmail(emailAddress)) {
                mErrorEmailAddressTips.visibility = View.GONE
                // The observer's disposable is registered with the activity, tying the upload
                // subscription to its lifetime.
                uploadEmailAddress2(emailAddress).subscribe(uploadEmailCallback).apply {
                    addDisposable(uploadEmailCallback.getDisposable())
                }
                // The dialog cannot be cancelled, so the user cannot tap send again until onFinish
                // dismisses it.
                showProgressDialog()
            } else {
                mErrorEmailAddressTips.visibility = View.VISIBLE
            }
        }

        // With the back arrow hidden, the title gets a fixed 50-pixel left margin and vertical
        // centering in place of its layout position.
        if (mBack.visibility == View.GONE){
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = 50
                addRule(RelativeLayout.CENTER_VERTICAL)
                mTxtTitle.layoutParams = this
            }
            mTxtTitle.gravity = Gravity.CENTER_VERTICAL
        }

        // Opens the purchase page once the countdown dialog has been dismissed
        addDisposable(
                CacheManager.getInstance().observe(EmptyHolder::class.java)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            LogUtils.warn("ParentalConsentActivity", " receive CountTimeDialogDissmissEvent")
                            // Falls back to 1 when the extra is missing; the key is forwarded
                            // unchanged so ParentalPurchaseActivity can choose where to go after
                            // verification.
                            val targetKey = intent.getIntExtra("purchase_success_target_key", 1)
                            ParentalPurchaseActivity.start(this, targetKey)
                            // Finishing keeps the consent screen out of the back stack behind the
                            // purchase screen.
                            finish()
                        }
        )
    }

    /**
     * Runs from the upload's onSuccess; the dialog is indeterminate and the user cannot cancel it.
     */
    private fun showLoadingDialog() {
        loadingDialog = ProgressDialog(this, false)
        loadingDialog?.let {
            it.isIndeterminate = true
            it.setCancelable(false)
            it.show()
        }
    }

    private fun showProgressDialog() {
        progressDialog = LoadingDialog(this)
        progressDialog?.setCancelable(false)
        progressDialog?.show()
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field lets the next send
     * create a fresh dialog.
     */
    private fun dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    /**
     * Wraps the address in an EmailModel and passes the API response through RxCache's
     * write-through transformer before the caller subscribes.
     */
    private fun uploadEmailAddress2(emailAddress: String): Observable<EmptyResponse> {
        val emailModel = EmailModel(emailAddress)
        return ApiHolder.API.uploadEmailAddress(emailModel)
            .compose(RxCache.getWriteThroughTransformer<EmptyResponse>())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When the back arrow is hidden, the back key is consumed so the user cannot leave this
        // screen; other keys, and back when allowed, get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isNeedBack) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun onDataReady() {}

    companion object {
        private const val NEED_BACK = "need_back"

        /**
         * Passing needBack false hides the arrow and blocks the back key; targetKey is stored
         * under the same extra name that the EmptyHolder handler reads and forwards.
         */
        fun start(context: Context, needBack: Boolean, targetKey: Int) {
            val starter = Intent(context, ParentalConsentActivity::class.java)
                    .putExtra(NEED_BACK, needBack)
                    .putExtra("purchase_success_target_key", targetKey)
            context.startActivity(starter)

        }
    }
}
