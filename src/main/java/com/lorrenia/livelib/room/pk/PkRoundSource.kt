/*
 * PK status listener that also reports round changes and punishment round ids.
 */
package com.lorrenia.livelib.room.pk

interface PkRoundSource : PkStatusListener {
    fun getRoundIds(): HashSet<Int> {
        return PkEventTypes.getPunishTypes()
    }

    fun onRoundChanged(roundId: Long)
}
