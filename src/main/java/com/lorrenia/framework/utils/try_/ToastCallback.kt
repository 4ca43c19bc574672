/*
 * Callback interface that receives a Toast, which may be null.
 */
package com.lorrenia.framework.utils.try_

import android.widget.Toast

interface ToastCallback {
  fun onToast(toast: Toast?)
}
