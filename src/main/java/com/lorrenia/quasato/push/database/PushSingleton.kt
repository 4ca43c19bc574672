package com.lorrenia.quasato.push.database

/**
 * Names the database that holds the push queue (DBNotificationQueue); ApplicationLoader gives it
 * the name "notification".
 */
object PushSingleton
