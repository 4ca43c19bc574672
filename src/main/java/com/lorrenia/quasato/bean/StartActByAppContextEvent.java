package com.lorrenia.quasato.bean;

/**
 * Emitted on the cache manager's bus whenever an activity is started through the application
 * context; the lock screen closes on it.
 */
public class StartActByAppContextEvent {
}
