/*
 * Declares an empty class with no constructor parameters or members.
 */
package com.lorrenia.quasato.trend.model

class TrendTabs
