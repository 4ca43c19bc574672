/*
 * Field-less event whose instances carry nothing beyond their class.
 */
package com.lorrenia.chatlib.event

class EmptyPlaceholderEvent
