/*
 * Declares the empty TrendChartsHelper class, which has no members or state.
 */
package com.lorrenia.quasato.trend.character

class TrendChartsHelper
