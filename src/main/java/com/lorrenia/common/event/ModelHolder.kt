/*
 * Event payload wrapping one value of any type, held as Any.
 */
package com.lorrenia.common.event

class ModelHolder(val model: Any)
