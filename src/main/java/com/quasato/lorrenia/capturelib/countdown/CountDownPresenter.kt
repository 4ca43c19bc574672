/*
 * Countdown dialog presenter; adds nothing beyond CaptureSubPresenter.
 */
package com.quasato.lorrenia.capturelib.countdown

import com.quasato.lorrenia.capturelib.capture.CaptureSubPresenter

class CountDownPresenter : CaptureSubPresenter()
