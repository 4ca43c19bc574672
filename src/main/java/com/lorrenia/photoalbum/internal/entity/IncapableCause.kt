package com.lorrenia.photoalbum.internal.entity

/**
 * Why an item can't be picked, and how the message is shown: form 0 a toast, 1 a dialog, 2 not at all.
 */
class IncapableCause(val form: Int, val message: String?)
