/*
 * Pairs a mutable visibility flag with an optional image URL.
 */
package com.lorrenia.quasato.user.model

class PersonalAnchorBean(var isVisible: Boolean, var imageUrl: String?)
