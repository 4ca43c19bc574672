/*
 * Sorts strings by their upper-cased first character, putting initials A to Z before all other
 * initials and otherwise ordering by character code.
 */
package com.lorrenia.quasato.country

class CountryComparator : Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        return compareInitials(o1, o2)
    }

    /**
     * A Char's hashCode is its code, and a one-character string hashes to that same code. So "b"
     * against "Z" gives 66 - 90 = -24, and "1x" sorts after "Z". Strings with the same initial
     * compare equal, and an empty string throws.
     */
    fun compareInitials(o1: String, o2: String): Int {
        val i1 = Character.toUpperCase(o1.get(0)).hashCode()
        val i2 = Character.toUpperCase(o2.get(0)).hashCode()

        val a1 = i1 < "A".hashCode() || i1 > "Z".hashCode()
        val a2 = i2 < "A".hashCode() || i2 > "Z".hashCode()

        if (a1 && !a2) {
            return 1
        }
        if (!a1 && a2) {
            return -1
        }

        return i1 - i2
    }
}
