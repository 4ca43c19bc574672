/*
 * Declares LiveStateHolder as an empty class with no members or state.
 */
package com.lorrenia.quasato.liveinterfacelib.model

class LiveStateHolder
