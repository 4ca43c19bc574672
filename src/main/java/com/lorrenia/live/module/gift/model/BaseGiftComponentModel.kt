/*
 * Open, mutable holder that pairs an integer id and a gift with a selection flag.
 */
package com.lorrenia.live.module.gift.model

import com.lorrenia.live.model.GiftInfoModel

open class BaseGiftComponentModel(@JvmField var id: Int, @JvmField var gift: GiftInfoModel, @JvmField var isSelected: Boolean)
