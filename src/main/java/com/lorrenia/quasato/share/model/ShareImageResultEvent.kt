/*
 * Carries one optional imageId, which is null when none is given.
 */
package com.lorrenia.quasato.share.model

class ShareImageResultEvent(@JvmField val imageId: String? = null)
