/*
 * Immutable holder of three strings: name, position and duringTime.
 */
package com.lorrenia.quasato.profile.holder

class EducationItem(val name: String, val position: String, val duringTime: String)
