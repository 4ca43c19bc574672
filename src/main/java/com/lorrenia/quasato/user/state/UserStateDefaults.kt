/*
 * Member-less marker type, put into CacheManager when resetDismissed clears dismissed.
 */
package com.lorrenia.quasato.user.state

class UserStateDefaults
