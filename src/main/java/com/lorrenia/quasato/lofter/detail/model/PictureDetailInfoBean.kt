package com.lorrenia.quasato.lofter.detail.model

/**
 * The info row of the picture detail list: the loaded picture detail shown by PictureDetailInfoBinder.
 */
class PictureDetailInfoBean(@JvmField val model: PictureDetailModel?)
