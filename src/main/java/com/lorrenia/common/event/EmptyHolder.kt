/*
 * Carries no data; an instance signals only by its type.
 */
package com.lorrenia.common.event

class EmptyHolder
