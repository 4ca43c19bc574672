/*
 * Holds 160dp as pixels, computed once on first access.
 */
package com.lorrenia.quasato.familylib.ui

import com.lorrenia.framework.utils.ResourceUtils

val cardWidth = ResourceUtils.dpToPx(160)
