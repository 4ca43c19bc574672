package com.lorrenia.quasato.profile.bean

/**
 * What this process remembers about visits to one user's profile: when the follow tip was last
 * shown there (0 for never).
 */
class ProfileVisitData {
    var lastShowFollowTipTimeMs: Long = 0L
}
