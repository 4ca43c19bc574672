/*
 * Gift helpers that turn a millisecond span into an hours-minutes-seconds string through a format
 * resource, and build a one-count gift playback model from prop data and two users.
 */
package com.lorrenia.quasato.online.badge

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.live.model.GiftPropsInfo
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.onlinelib.R
import java.util.concurrent.TimeUnit

object GiftUtils {

    @JvmStatic
    fun formatCountdown(millis: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        // Hours stay whole, so minutes and seconds take only the remainder: 3,725,000 ms gives 1
        // hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1)

        return ResourceUtils.getFormattedString(R.string.user_list_ktv_family_privilege_countdown_hms, hours, minutes, seconds)
    }

    @JvmStatic
    fun buildGiftPlayModel(propInfo: GiftPropsInfo, fromUser: UserInfo, toUser: UserInfo): GiftPlayModel {
        return GiftPlayModel().apply {
            GiftInfoModel().apply {
                iconUrl = propInfo.full_icon
                playImageUrl = propInfo.full_icon
                downloadUrl = propInfo.full_bag
                img_bag = propInfo.full_bag
                type = propInfo.props_type
                propsFormat = propInfo.props_value_format
            }.let {
                // The let lambda has no receiver of its own, so count and gift are set on the
                // outer GiftPlayModel, and it is the finished GiftInfoModel.
                count = 1
                gift = it
            }
            this.fromUser = fromUser.transformToUserModel()
            this.toUser = toUser.transformToUserModel()
        }
    }
}
