/*
 * Empty marker event; emitting one through postStarted finishes MigrateLoadingActivity.
 */
package com.lorrenia.chatlib.view

class MigrateStartedEvent
