/*
 * Orders tail-light beans so that the larger weight comes first, treating a missing weight as
 * zero. Equal weights return 0, a tie.
 */
package com.lorrenia.quasato.user.view

import com.lorrenia.quasato.user.model.PersonalLightBean

internal object WeightComparator : Comparator<PersonalLightBean> {
    override fun compare(o1: PersonalLightBean, o2: PersonalLightBean): Int {
        return compareWeight(o1, o2)
    }

    fun compareWeight(o1: PersonalLightBean, o2: PersonalLightBean) = if (o2.weight != o1.weight) {
        (o2.weight ?: 0) - (o1.weight ?: 0)
    } else 0
}
