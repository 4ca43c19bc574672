/*
 * Data-free type whose rows JustDuetAggregationFragment spans across all three columns.
 */
package com.lorrenia.quasato.activity.duet

class DuetDividerModel {

}
