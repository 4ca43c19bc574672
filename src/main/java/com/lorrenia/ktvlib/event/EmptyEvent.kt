/*
 * A stateless class with no members, so only its type carries meaning.
 */
package com.lorrenia.ktvlib.event

class EmptyEvent
