package com.lorrenia.quasato.user.model

/**
 * One light (badge) after a user's name on the profile: its weight (higher shows first; the
 * server's weights are whole numbers), its kind (1000 VIP, 1001 user level, 1002 noble, 1003
 * anchor level, 1004 a server tail light, 1005 family) and the kind's data (a level, a TailLight,
 * a Family ...).
 */
class PersonalLightBean(weight: Double?, val type: Int, val obj: Any?) {
    val weight: Int? = weight?.let { Math.round(it).toInt() }
}
