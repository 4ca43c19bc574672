package com.lorrenia.quasato.user.checkIn

/**
 * Holds the check-in reward model that user lego factory a keys and compares: the reward's name
 * with the count received of its total.
 */
class CheckInRewardComponent {

    class CheckInRewardInfo(
        @JvmField var name: String? = null,
        @JvmField var count: Int = 0,
        @JvmField var total: Int = 0
    )
}
