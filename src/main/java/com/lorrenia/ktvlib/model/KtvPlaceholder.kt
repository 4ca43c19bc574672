/*
 * Declares an empty class with no state, members or behaviour.
 */
package com.lorrenia.ktvlib.model

class KtvPlaceholder
