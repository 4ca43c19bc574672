/*
 * Declares an empty class with no members or state.
 */
package com.lorrenia.quasato.online.model

class Placeholder
