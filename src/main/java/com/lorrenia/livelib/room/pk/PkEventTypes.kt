/*
 * Lazily builds and caches three sets of PK message type codes: all types 1 to 9, punish types 4
 * to 9, and first-round types 2 to 9. Each getter fills its set on first access and then keeps
 * returning that same mutable HashSet, so a caller that adds or removes codes changes what every
 * later caller receives.
 */
package com.lorrenia.livelib.room.pk

object PkEventTypes {

    private var firstRoundTypes: HashSet<Int>? = null
    val allTypes: HashSet<Int>
        get() {
            if (allTypeSet == null) {
                allTypeSet = HashSet<Int>()
                allTypeSet?.apply {
                    add(2)
                    add(1)
                    add(3)
                    add(4)
                    add(5)
                    add(6)
                    add(7)
                    add(8)
                    add(9)
                }
            }
            return allTypeSet!!
        }

    fun getPunishTypes(): HashSet<Int> {
        if (punishTypes == null) {
            punishTypes = HashSet<Int>()
            punishTypes?.apply {
                add(4)
                add(5)
                add(6)
                add(7)
                add(8)
                add(9)
            }
        }
        return punishTypes!!
    }
    private var allTypeSet: HashSet<Int>? = null

    private var punishTypes: HashSet<Int>? = null


    /**
     * Same as allTypes without code 1; PkUpdateListener returns it as its default set of types.
     */
    fun getFirstRoundTypes(): HashSet<Int> {
        if (firstRoundTypes == null) {
            firstRoundTypes = HashSet<Int>()
            firstRoundTypes?.apply {
                add(2)
                add(3)
                add(4)
                add(5)
                add(6)
                add(7)
                add(8)
                add(9)
            }
        }
        return firstRoundTypes!!
    }
}
