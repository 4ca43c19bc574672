/*
 * Declares an empty class with no members or explicit constructors.
 */
package com.lorrenia.quasato.general.language

class ContentLanguageMarker
