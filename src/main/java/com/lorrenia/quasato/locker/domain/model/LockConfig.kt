package com.lorrenia.quasato.locker.domain.model

/**
 * The lock screen's part of the app config (ConfigBean.lockConfig). AppConfigManager hands it to
 * AppPreferences, which keeps it as JSON under "locker_config"; no caller reads a field of it.
 */
class LockConfig
