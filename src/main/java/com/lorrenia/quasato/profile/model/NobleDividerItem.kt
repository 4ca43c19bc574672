/*
 * Empty class carrying no data, so only its type identifies it.
 */
package com.lorrenia.quasato.profile.model

class NobleDividerItem
