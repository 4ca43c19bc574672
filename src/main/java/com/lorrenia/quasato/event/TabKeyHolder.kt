/*
 * Wraps one non-null tab key string that is fixed when the instance is built.
 */
package com.lorrenia.quasato.event

class TabKeyHolder(val tabKey: String)
