/*
 * Defines a shared length of 160 dp, converted to pixels once when first initialized.
 */
package com.lorrenia.chatlib.group.detail

import com.lorrenia.framework.utils.ResourceUtils

val dimension = ResourceUtils.dpToPx(160)
