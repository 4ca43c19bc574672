/*
 * Member-less marker type, put into CacheManager once all readiness flags are true.
 */
package com.lorrenia.quasato.user.state

class UserStateConstants
