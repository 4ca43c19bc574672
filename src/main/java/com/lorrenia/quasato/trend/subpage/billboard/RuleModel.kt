/*
 * Holds the optional rule text; null or empty text hides the rule row.
 */
package com.lorrenia.quasato.trend.subpage.billboard

class RuleModel(val text: String?)
