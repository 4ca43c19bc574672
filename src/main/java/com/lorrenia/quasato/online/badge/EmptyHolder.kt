/*
 * Declares EmptyHolder, a class with no members or behavior.
 */
package com.lorrenia.quasato.online.badge

class EmptyHolder
