/*
 * Runs a single-SKU purchase screen for a result and reports the outcome through an RxJava
 * subject. launchPurchase stores the caller's subject and starts the activity with the SKU. The
 * matching activity result emits one Boolean, completes the subject and drops it, so
 * launchPurchase must be called again before each purchase.
 */
package com.lorrenia.quasato.pay.fragment

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.lorrenia.quasato.pay.ParticularSkuPurchaseAct
import io.reactivex.subjects.PublishSubject

class SkuPurchaseFragment : Fragment() {
  private var resultSubject: PublishSubject<Boolean>? = null

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      REQUEST_PURCHASE -> {
        // True only for RESULT_OK, so a cancelled or failed screen emits false.
        finishWithResult(resultCode == Activity.RESULT_OK)
      }
    }
  }

  fun launchPurchase(subject: PublishSubject<Boolean>, sku: String) {
    resultSubject = subject
    startPurchaseActivity(sku)
  }

  private fun startPurchaseActivity(product: String?) {
    startActivityForResult(Intent(activity, ParticularSkuPurchaseAct::class.java).apply {
      putExtra("product_id", product)
    }, REQUEST_PURCHASE)
  }

  private fun finishWithResult(success: Boolean) {
    resultSubject?.onNext(success)
    resultSubject?.onComplete()
    // Cleared so that a later result finds no subject and emits nothing.
    resultSubject = null
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {
    fun newInstance(): SkuPurchaseFragment {
      return SkuPurchaseFragment()
    }

    private const val REQUEST_PURCHASE = 0x1
  }
}
