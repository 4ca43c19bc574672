/*
 * Returns LottiePendantView for Lottie-type models, ImagePendantView otherwise; the caller still
 * calls show.
 */
package com.lorrenia.quasato.general.pendant

import android.content.Context
import com.lorrenia.live.model.PendantInfoModel

fun create(pendantInfoModel: PendantInfoModel, context: Context): PendantView {
    return if (pendantInfoModel.isLottieStateType()) LottiePendantView(context) else ImagePendantView(context)
}
